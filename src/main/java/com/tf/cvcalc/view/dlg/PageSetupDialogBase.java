package com.tf.cvcalc.view.dlg;

import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import com.tf.calc.view.CalcSheetView;
import com.tf.common.control.TFSpinControl;
import com.tf.cvcalc.doc.HeaderFooterDoc;
import com.tf.cvcalc.doc.PageSetup;

/**
 * The page setup dialog of the active sheet: its Page (orientation, scale, paper), Margins,
 * Header/Footer and Sheet (the titles panel) pages, and two action buttons, Print... and Print
 * Preview. The constructor loads the layout, finds the controls ({@link #findControls()}), shows
 * the sheet's settings and runs {@link #initActions()}; the titles panel is made as the dialog
 * is first laid out. OK applies every page when the titles panel's entries are right.
 */
public abstract class PageSetupDialogBase extends ResourceDialog {
	/** The active sheet's header as the dialog opens: an empty one when it has none. */
	protected final HeaderFooterDoc document;
	private JRadioButton portrait, landscape;
	private TFSpinControl scale;
	private JComboBox<String> paper;
	private TFSpinControl[] margins;
	private PrintTitlesBase titles;

	protected PageSetupDialogBase(CalcSheetView view, boolean modal) {
		super(view, modal);
		PageSetup setup = getSetup();
		document = setup.getHeader() != null ? setup.getHeader() : new HeaderFooterDoc(view.getBook());
		(setup.isLandscape() ? landscape : portrait).setSelected(true);
		scale.setValue(setup.getScale());
		paper.setSelectedIndex(setup.getPaperSize());
		for (int i = 0; i < margins.length; i++) {
			margins[i].setValue(setup.getMargin(i));
		}
		initActions();
		initExtraActions();
	}

	private PageSetup getSetup() {
		return getSheetView().getActiveSheet().getPageSetup();
	}

	public CalcSheetView getSheetView() {
		return getOwnerView();
	}

	protected void loadLayout() {
		loadUI("com/tf/calc/view/resources/PageSetupDlg.ui", "com.tf.calc.doc.resources.dlg.DlgResource", getClass().getClassLoader());
	}

	protected void initControls() {
		findControls();
	}

	/** Finds the pages' controls. */
	@SuppressWarnings("unchecked")
	protected void findControls() {
		portrait = (JRadioButton) getControl("IDC_PAGESETUP_PORTRAIT");
		landscape = (JRadioButton) getControl("IDC_PAGESETUP_LANDSCAPE");
		ButtonGroup orientation = new ButtonGroup();
		orientation.add(portrait);
		orientation.add(landscape);
		scale = (TFSpinControl) getControl("IDC_PAGESETUP_SCALE");
		scale.setMinimum(10);
		scale.setMaximum(400);
		paper = (JComboBox<String>) getControl("IDC_PAGESETUP_PAPER");
		for (String name : getString("IDS_PAGESETUP_PAPERS").split(",")) {
			paper.addItem(name);
		}
		margins = new TFSpinControl[6];
		for (int i = 0; i < margins.length; i++) {
			margins[i] = (TFSpinControl) getControl("IDC_PAGESETUP_MARGIN_" + i);
			margins[i].setMaximum(20);
		}
	}

	protected void addListeners() {
		((JButton) getControl("IDC_PAGESETUP_PRINT")).addActionListener(this);
		((JButton) getControl("IDC_PAGESETUP_PREVIEW")).addActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == getControl("IDC_PAGESETUP_PRINT")) {
			onFirstAction();
		} else if (e.getSource() == getControl("IDC_PAGESETUP_PREVIEW")) {
			onSecondAction();
		} else {
			super.actionPerformed(e);
		}
	}

	/** The titles panel goes into the Sheet page as the dialog is first laid out. */
	public void addNotify() {
		if (titles == null) {
			titles = createTitlesPanel();
			((JPanel) getControl("IDC_PAGESETUP_SHEET")).add(titles);
		}
		super.addNotify();
	}

	protected void onOk() {
		if (applySettings()) {
			dispose();
		}
	}

	protected void onCancel() {
		dispose();
	}

	/** Applies every page when the titles panel's entries are right; gives whether it did. */
	public boolean applySettings() {
		if (!titles.validateAll()) {
			return false;
		}
		applyChanges();
		return true;
	}

	/** Writes the pages into the sheet's page setup and applies the titles panel. */
	public void applyChanges() {
		PageSetup setup = getSetup();
		setup.setLandscape(landscape.isSelected());
		setup.setScale((int) scale.getValue());
		setup.setPaperSize(paper.getSelectedIndex());
		for (int i = 0; i < margins.length; i++) {
			setup.setMargin(i, margins[i].getValue());
		}
		titles.applyChanges();
		notifyModified();
	}

	/** Tells that the settings changed. */
	protected void notifyModified() {
	}

	/** Sets up the actions, before either action button can be pressed. */
	protected abstract void initActions();

	protected abstract void initExtraActions();

	protected abstract PrintTitlesBase createTitlesPanel();

	/** Print... */
	protected abstract void onFirstAction();

	/** Print Preview */
	protected abstract void onSecondAction();
}
