package com.tf.cvcalc.view.dlg;

import javax.swing.JLabel;
import javax.swing.JPanel;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.view.CalcSheetView;
import com.tf.cvcalc.base.format.dlg.CVTextButton;
import com.tf.cvcalc.doc.SheetSettings;

/**
 * The Sheet page of the page setup dialog: the print area and the print titles, each a field
 * with a button to pick it on the sheet. The dialog's OK checks it with {@link #validateAll()}
 * and then applies it with {@link #applyChanges()}.
 */
public abstract class PrintTitlesBase extends JPanel {
	protected CVTextButton printAreaButton, columnTitlesButton, rowTitlesButton;
	protected JLabel printAreaLabel, columnTitlesLabel, rowTitlesLabel;
	protected JPanel printAreaPanel, columnTitlesPanel, rowTitlesPanel, printTitlesPanel;
	private final PageSetupDialogBase dialog;

	/** The settings and book are those the subclass reads and writes. */
	protected PrintTitlesBase(CalcSheetView view, PageSetupDialogBase dialog, SheetSettings settings, CalcBook book) {
		this.dialog = dialog;
		LayoutLoader layout = new LayoutLoader("com/tf/calc/view/resources/PrintTitles.ui", "com.tf.calc.doc.resources.dlg.DlgResource",
				getClass().getClassLoader(), this);
		printAreaButton = (CVTextButton) layout.getControl("IDC_PRINTTITLES_AREA");
		columnTitlesButton = (CVTextButton) layout.getControl("IDC_PRINTTITLES_COLUMNS");
		rowTitlesButton = (CVTextButton) layout.getControl("IDC_PRINTTITLES_ROWS");
		printAreaLabel = (JLabel) layout.getControl("IDC_PRINTTITLES_AREA_LABEL");
		columnTitlesLabel = (JLabel) layout.getControl("IDC_PRINTTITLES_COLUMNS_LABEL");
		rowTitlesLabel = (JLabel) layout.getControl("IDC_PRINTTITLES_ROWS_LABEL");
		printAreaPanel = (JPanel) layout.getControl("IDC_PRINTTITLES_AREA_PANEL");
		columnTitlesPanel = (JPanel) layout.getControl("IDC_PRINTTITLES_COLUMNS_PANEL");
		rowTitlesPanel = (JPanel) layout.getControl("IDC_PRINTTITLES_ROWS_PANEL");
		printTitlesPanel = (JPanel) layout.getControl("IDC_PRINTTITLES_PANEL");
	}

	public PageSetupDialogBase getDialog() {
		return dialog;
	}

	/** Whether the entries are right; the subclass tells the user of the first that is not. */
	protected boolean validateAll() {
		return true;
	}

	protected void applyChanges() {
	}
}
