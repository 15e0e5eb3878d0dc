package com.tf.calc.view.chart.ui.dlg;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.tf.calc.view.chart.ctrl.ChartController;
import com.tf.cvcalc.view.dlg.LayoutLoader;

/**
 * A tab of a chart page. Its constructor loads its layout and binds its controls, through
 * {@link #loadResources()} and {@link #initControls()}; the layout of the chart page makes it.
 * It edits the chart of the page it is in.
 */
public abstract class ChartTabPage extends JPanel {
	private LayoutLoader layout;

	protected ChartTabPage() {
		loadResources();
		initControls();
	}

	/** Loads the layout, with {@link #loadUI}. */
	protected abstract void loadResources();

	/** Binds the controls. */
	protected void initControls() {
	}

	protected void loadUI(String uiPath, String bundle, ClassLoader loader) {
		layout = new LayoutLoader(uiPath, bundle, loader, this);
	}

	/** The control of that id in the layout, or null. */
	protected Object findControl(String id) {
		return layout.getControl(id);
	}

	/** The controller of the chart the page edits. */
	protected ChartController getController() {
		return ((ChartDialogPage) SwingUtilities.getAncestorOfClass(ChartDialogPage.class, this)).getController();
	}

	/** The dialog the page is in. */
	protected JDialog getDialog() {
		return (JDialog) SwingUtilities.getWindowAncestor(this);
	}
}
