package com.tf.calc.view.chart.ui.dlg;

import javax.swing.JDialog;
import javax.swing.JPanel;

import com.tf.calc.view.chart.ctrl.ChartController;
import com.tf.cvcalc.view.dlg.LayoutLoader;

/**
 * The page of a chart dialog. Its constructor loads its layout, then binds its tabs and then
 * its pages, through the hooks; the dialog then starts it with {@link #apply()} and
 * {@link #reset()}, and asks {@link #validateInput()} on OK.
 */
public abstract class ChartDialogPage extends JPanel {
	private final ChartController controller;
	private final JDialog ownerDialog;
	private LayoutLoader layout;

	/**
	 * controller: of the chart the page edits; document: of the chart the dialog gives the
	 * edits to on OK, which the page leaves alone; ownerDialog: the dialog it is in.
	 */
	protected ChartDialogPage(ChartController controller, ChartController document, JDialog ownerDialog) {
		this.controller = controller;
		this.ownerDialog = ownerDialog;
		loadLayoutResource();
		initTabs();
		initPages();
	}

	/** Loads the layout, with {@link #loadPageLayout}. */
	protected void loadLayoutResource() {
	}

	protected void initTabs() {
	}

	protected void initPages() {
	}

	protected void loadPageLayout(String uiPath, String bundle, ClassLoader loader) {
		layout = new LayoutLoader(uiPath, bundle, loader, this);
	}

	/** The component of that id in the layout, or null. */
	protected Object getPageComponent(String id) {
		return layout.getControl(id);
	}

	public ChartController getController() {
		return controller;
	}

	protected JDialog getOwnerDialog() {
		return ownerDialog;
	}

	/** Starts the page, once: it takes the chart and listens to its controls. */
	public void apply() {
	}

	/** Shows the chart's data anew. */
	public void reset() {
	}

	/** Takes the page's input, if it may be taken: whether it was; it may tell the user why not. */
	public boolean validateInput() {
		return true;
	}
}
