/*
 * Finds cells of one kind and makes them the sheet's selection, one single-cell range each.
 * initControls groups the three radio buttons with Blanks preselected. onOk scans the area row by
 * row and collects the matches. It then moves the active cell to the first match, disposes the
 * dialog and refreshes the book view, or shows a message and stays open when nothing matches.
 */
package com.tf.calc.view.dlg;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.CalcSheetView;
import com.tf.calc.view.util.MessageUtil;
import com.tf.cvcalc.doc.CellFormula;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellSelection;
import com.tf.cvcalc.view.dlg.ResourceDialog;

/**
 * Go To Special: selects the blank cells, the constants or the formulas of the selection, or
 * of the sheet's used cells when one cell is selected.
 */
public class GotoSpecialDlg extends ResourceDialog {
	private JRadioButton blanksRadio;
	private JRadioButton constantsRadio;
	private JRadioButton formulasRadio;

	public GotoSpecialDlg(CalcSheetView view, boolean modal) {
		super(view, modal);
	}

	protected void loadLayout() {
		loadUI("com/tf/calc/view/resources/GotoSpecialDlg.ui", "com.tf.calc.doc.resources.dlg.DlgResource",
				getClass().getClassLoader());
	}

	protected void initControls() {
		blanksRadio = (JRadioButton) getControl("IDC_GOTOSPECIAL_BLANKS");
		constantsRadio = (JRadioButton) getControl("IDC_GOTOSPECIAL_CONSTANTS");
		formulasRadio = (JRadioButton) getControl("IDC_GOTOSPECIAL_FORMULAS");
		ButtonGroup group = new ButtonGroup();
		group.add(blanksRadio);
		group.add(constantsRadio);
		group.add(formulasRadio);
		blanksRadio.setSelected(true);
	}

	protected void onOk() {
		CalcSheet sheet = getOwnerView().getActiveSheet();
		CellSelection selection = sheet.getSelection();
		// Only the selection's first range is scanned; a single cell widens the search to the used
		// range, which may be null.
		CellRange area = selection.getRange(0).isSingleCell() ? sheet.getUsedRange() : selection.getRange(0);
		List<CellRange> found = new ArrayList<>();
		if (area != null) {
			for (int row = area.getFirstRow(); row <= area.getLastRow(); row++) {
				for (int col = area.getFirstColumn(); col <= area.getLastColumn(); col++) {
					Object value = sheet.getCellValue(row, col);
					// Blanks match null values; otherwise a non-null value matches when being a
					// formula equals the Formulas choice, so Constants takes every non-formula
					// value.
					if (blanksRadio.isSelected() ? value == null
							: value != null && (value instanceof CellFormula) == formulasRadio.isSelected()) {
						found.add(new CellRange(row, col, row, col));
					}
				}
			}
		}
		// Nothing found leaves the selection unchanged and the dialog open.
		if (found.isEmpty()) {
			MessageUtil.showMessage("ID_MSG_NO_CELLS_FOUND", 1);
			return;
		}
		// The first match is the first in row order.
		selection.setActiveCell(found.get(0).getFirstRow(), found.get(0).getFirstColumn());
		selection.setRanges(found.toArray(new CellRange[0]));
		dispose();
		getOwnerView().getBookView().updateView();
	}

	protected void onCancel() {
		dispose();
	}
}
