package com.tf.calc.view.edit;

import java.util.List;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.exception.DocumentException;
import com.tf.calc.doc.formula.ReferenceAdjuster;
import com.tf.calc.view.BookView;
import com.tf.calc.view.SheetPane;
import com.tf.calc.view.undo.CellEditUndo;
import com.tf.calc.view.undo.ColumnWidthEdit;
import com.tf.cvcalc.ctrl.EditState;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.doc.AreaReference;
import com.tf.cvcalc.doc.CellFormula;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.view.edit.CellClipboardContent;
import com.tf.cvcalc.view.edit.ClipboardManager;

/**
 * Pastes the clipboard's cells, or the "cells" taken from them before an edit moved them, at
 * the top left cell of the first range of "ranges" on "sheet", as the "pasteSpecial" option
 * says, in one undo step. A copied formula's relative references move along; a cut's cells
 * keep theirs, are emptied (on "sheet" with "cells", by the edit that took them) and leave the
 * clipboard. The pasted cells become the selection of "bookView". Cells the sheets' protection
 * keeps are refused, and nothing is pasted.
 */
public class PasteSpecialAction implements EditAction {
	private UndoableEdit undoableEdit;

	public boolean canExecute() {
		return ClipboardManager.instance.getContent() instanceof CellClipboardContent;
	}

	public void execute(EditParameter param) throws DocumentException {
		CellClipboardContent content = (CellClipboardContent) ClipboardManager.instance.getContent();
		BookView bookView = (BookView) param.get("bookView");
		SheetPane pane = bookView.getActiveSheetPane();
		CalcSheet sheet = (CalcSheet) param.get("sheet"), source = content.getSheet();
		PasteSpecialOption option = (PasteSpecialOption) param.get("pasteSpecial");
		CellRange from = content.getRange(), at = ((CellRange[]) param.get("ranges"))[0];
		int rows = from.getLastRow() - from.getFirstRow() + 1, cols = from.getLastColumn() - from.getFirstColumn() + 1;
		int r0 = at.getFirstRow(), c0 = at.getFirstColumn();
		CellRange to = option.transpose ? new CellRange(r0, c0, r0 + cols - 1, c0 + rows - 1) : new CellRange(r0, c0, r0 + rows - 1, c0 + cols - 1);
		if (!EditState.current.canChange(sheet, to) || content.isCut() && !EditState.current.canChange(source, from)) {
			return;
		}
		byte type = option.pasteType, op = option.operationType;
		// All, formats, all except borders and the number format kinds put whole cells in; the
		// other kinds only the cell's value, keeping the target's format.
		boolean whole = type == 0 || type == 4 || type == 7 || type == 9 || type == 10;
		CompoundEdit edit = new CompoundEdit();
		CellEditUndo cutUndo = new CellEditUndo(pane, source, from), undo = new CellEditUndo(pane, sheet, to);
		cutUndo.captureBefore();
		undo.captureBefore();
		CalcSheet.Cell[][] taken = (CalcSheet.Cell[][]) param.get("cells");
		CalcSheet.Cell[][] entries = taken != null ? taken : source.getCells(from);
		CalcSheet.Cell[][] block = sheet.getCells(to);
		Object[][] put = new Object[block.length][block[0].length];
		boolean[][] skip = new boolean[block.length][block[0].length];
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				int ti = option.transpose ? j : i, tj = option.transpose ? i : j;
				int sr = from.getFirstRow() + i, sc = from.getFirstColumn() + j, tr = r0 + ti, tc = c0 + tj;
				Object value = entries[i][j] == null ? null : entries[i][j].value(), target = sheet.getCellResult(tr, tc);
				Object result = value instanceof CellFormula ? ((CellFormula) value).getValue() : value;
				skip[ti][tj] = option.skipBlanks && value == null;
				if (skip[ti][tj]) {
					continue;
				}
				block[ti][tj] = whole ? entries[i][j] : block[ti][tj];
				put[ti][tj] = type == 4 ? sheet.getCellValue(tr, tc) : type == 3 || type == 10 ? result
						: !(value instanceof CellFormula) ? value : new CellFormula(sheet, content.isCut() ? ((CellFormula) value).getTokens()
								: ReferenceAdjuster.copy(((CellFormula) value).getTokens(), tr - sr, tc - sc));
				if (op != 11 && type != 4 && (result != null || target != null)
						&& (result == null || result instanceof Double) && (target == null || target instanceof Double)) {
					put[ti][tj] = combine(target == null ? 0 : (Double) target, result == null ? 0 : (Double) result, op);
				}
			}
		}
		if (content.isCut()) {
			if (taken == null || source != sheet) {
				source.setCells(from, new CalcSheet.Cell[rows][cols]);
			}
			ClipboardManager.instance.setContent(null);
		}
		if (type != 5 && type != 8) {
			sheet.setCells(to, block);
			for (int i = 0; i < put.length; i++) {
				for (int j = 0; j < put[i].length; j++) {
					if (!skip[i][j]) {
						sheet.setCellValue(r0 + i, c0 + j, put[i][j]);
					}
				}
			}
		}
		edit.addEdit(cutUndo);
		edit.addEdit(undo);
		if (type == 8) {
			ColumnWidthEdit widths = new ColumnWidthEdit(pane, sheet, sheet.getSelection(), c0, c0 + cols - 1);
			widths.saveBefore();
			for (int j = 0; j < cols; j++) {
				sheet.getColumnModel().setColumnWidth(c0 + j, source.getColumnModel().getOwnWidth(from.getFirstColumn() + j));
			}
			widths.saveAfter();
			edit.addEdit(widths);
		}
		cutUndo.captureAfter();
		undo.captureAfter();
		edit.end();
		undoableEdit = edit;
		sheet.getBook().getCalculator().recalculate(List.of(new AreaReference(sheet.getSheetIndex(), to),
				new AreaReference(source.getSheetIndex(), from)));
		sheet.getSelection().select(r0, c0, to.getLastRow(), to.getLastColumn());
		bookView.updateView();
	}

	/** The target's number and the pasted one by the operation: 12 add, 13 subtract, 14 multiply, 15 divide. */
	private static Object combine(double target, double value, byte op) {
		if (op == 15 && value == 0) {
			return new ErrorValue(ErrorValue.DIV0);
		}
		return op == 12 ? target + value : op == 13 ? target - value : op == 14 ? target * value : target / value;
	}

	public UndoableEdit getUndoableEdit() {
		return undoableEdit;
	}
}
