package com.tf.calc.view.edit;

import static com.tf.cvcalc.doc.ProtectionOptions.*;

import java.util.Arrays;
import java.util.List;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.ReferenceTerm;
import com.tf.calc.doc.exception.DocumentException;
import com.tf.calc.doc.formula.ReferenceAdjuster;
import com.tf.calc.view.CalcSheetView;
import com.tf.calc.view.SheetPane;
import com.tf.calc.view.undo.CellEditUndo;
import com.tf.cvcalc.ctrl.EditState;
import com.tf.cvcalc.doc.AreaReference;
import com.tf.cvcalc.doc.CellFormula;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.view.edit.CellClipboardContent;
import com.tf.cvcalc.view.edit.ClipboardManager;

/**
 * The edits of the cells of a window's selection: insert cells shifting the others right or
 * down, delete cells shifting the others left or up, whole rows and columns alike, and copy,
 * cut and paste. Bound to an edit source, an insert makes room of the source's size at the
 * active cell and pastes the source there. Formulas anywhere in the book follow the cells
 * they point at, or show #REF! when those are deleted. Each edit is one undo step.
 */
public class CellEditHelper {
	private final CalcSheetView view;
	private final CellClipboardContent source;

	public CellEditHelper(CalcSheetView view) {
		this(view, null);
	}

	public CellEditHelper(CalcSheetView view, EditSource source) {
		this.view = view;
		this.source = (CellClipboardContent) source;
	}

	public void insertCellsShiftRight() throws DocumentException {
		edit(false, true, false);
	}

	public void insertCellsShiftDown() throws DocumentException {
		edit(true, true, false);
	}

	public void deleteCellsShiftLeft() throws DocumentException {
		edit(false, false, false);
	}

	public void deleteCellsShiftUp() throws DocumentException {
		edit(true, false, false);
	}

	public void insertRows() throws DocumentException {
		edit(true, true, true);
	}

	public void insertColumns() throws DocumentException {
		edit(false, true, true);
	}

	public void deleteRows() throws DocumentException {
		edit(true, false, true);
	}

	public void deleteColumns() throws DocumentException {
		edit(false, false, true);
	}

	/** Whether the clipboard stays after the edit: only when copied cells were inserted. */
	public boolean keepsClipboard() {
		return source != null && !source.isCut();
	}

	/** Puts the selection's first range on the clipboard; cut, it is emptied when pasted. */
	public void copy(boolean cut) {
		CalcSheet sheet = view.getActiveSheet();
		ClipboardManager.instance.setContent(new CellClipboardContent(sheet, sheet.getSelection().getRange(0), cut));
	}

	/** Pastes the clipboard's cells whole at the selection, as one undo step. */
	public void paste() {
		try {
			UndoableEdit edit = paste(new PasteSpecialOption(), null);
			if (edit != null) {
				view.getBookView().getUndoSupport().postEdit(edit);
			}
		} catch (DocumentException e) {
			view.getBookView().getActiveSheetPane().handleError(e);
		}
	}

	/** cells: the clipboard's cells as taken before an edit moved them, or null to read them now. */
	private UndoableEdit paste(PasteSpecialOption option, CalcSheet.Cell[][] cells) throws DocumentException {
		PasteSpecialAction action = new PasteSpecialAction();
		if (!action.canExecute()) {
			return null;
		}
		EditParameter param = new EditParameter();
		param.put("bookView", view.getBookView());
		param.put("sheet", view.getActiveSheet());
		param.put("ranges", view.getActiveSheet().getSelection().getRanges());
		param.put("pasteSpecial", option);
		param.put("cells", cells);
		action.execute(param);
		return action.getUndoableEdit();
	}

	/**
	 * Inserts (or deletes) along rows (or columns) at each selected range; entire: whole rows
	 * (columns), as far as the sheet's protection allows; no option allows shifting cells.
	 */
	private void edit(boolean rows, boolean insert, boolean entire) throws DocumentException {
		CalcSheet sheet = view.getActiveSheet();
		if (!EditState.current.allows(sheet, !entire ? 0 : rows ? insert ? INSERT_ROWS : DELETE_ROWS : insert ? INSERT_COLUMNS : DELETE_COLUMNS)) {
			return;
		}
		CompoundEdit undo = new CompoundEdit();
		CalcSheet.Cell[][] copied = source == null ? null : source.getSheet().getCells(source.getRange());
		if (source != null && source.isCut() && source.getSheet() == sheet) {
			// Emptied before the shift, the cut's cells are empty where the shift moves them.
			CellEditUndo cutUndo = new CellEditUndo(view.getBookView().getActiveSheetPane(), sheet, source.getRange());
			cutUndo.captureBefore();
			sheet.setCells(source.getRange(), new CalcSheet.Cell[copied.length][copied[0].length]);
			cutUndo.captureAfter();
			undo.addEdit(cutUndo);
		}
		for (CellRange range : sheet.getSelection().getRanges()) {
			if (source != null) {
				CellRange size = source.getRange();
				range = new CellRange(range.getFirstRow(), range.getFirstColumn(), range.getFirstRow() + size.getLastRow()
						- size.getFirstRow(), range.getFirstColumn() + size.getLastColumn() - size.getFirstColumn());
			}
			int a1 = rows ? range.getFirstRow() : range.getFirstColumn(), a2 = rows ? range.getLastRow() : range.getLastColumn();
			shift(sheet, rows, a1, insert ? a2 - a1 + 1 : a1 - a2 - 1, entire ? 0 : rows ? range.getFirstColumn() : range.getFirstRow(),
					entire ? rows ? CellRange.MAX_COLUMN : CellRange.MAX_ROW : rows ? range.getLastColumn() : range.getLastRow(), undo);
		}
		if (source != null) {
			undo.addEdit(paste(new PasteSpecialOption(), copied));
		}
		undo.end();
		view.getBookView().getUndoSupport().postEdit(undo);
	}

	/**
	 * Moves the cells from index at on, along the rows (or columns), within the columns (or
	 * rows) x1 to x2, by count: room for count new ones, or over -count deleted ones. Then the
	 * formulas of the book follow.
	 */
	private void shift(CalcSheet sheet, boolean rows, int at, int count, int x1, int x2, CompoundEdit undo) throws DocumentException {
		SheetPane pane = view.getBookView().getActiveSheetPane();
		CellRange used = sheet.getUsedRange();
		int max = rows ? CellRange.MAX_ROW : CellRange.MAX_COLUMN;
		int end = used == null ? at : Math.max(at, rows ? used.getLastRow() : used.getLastColumn());
		int xEnd = used == null ? x1 : Math.max(x1, Math.min(x2, rows ? used.getLastColumn() : used.getLastRow()));
		CellRange block = rect(rows, at, Math.min(max, end + Math.max(count, 0)), x1, xEnd);
		CellEditUndo blockUndo = new CellEditUndo(pane, sheet, block);
		blockUndo.captureBefore();
		int first = count > 0 ? at : at - count, last = Math.min(end, max - Math.max(count, 0));
		CalcSheet.Cell[][] moved = first <= last ? sheet.getCells(rect(rows, first, last, x1, xEnd)) : null;
		sheet.setCells(block, new CalcSheet.Cell[block.getLastRow() - block.getFirstRow() + 1][block.getLastColumn() - block.getFirstColumn() + 1]);
		if (moved != null) {
			sheet.setCells(rect(rows, first + count, last + count, x1, xEnd), moved);
		}
		CalcBook book = sheet.getBook();
		int index = sheet.getSheetIndex();
		for (int s = 0; s < book.getSheetCount(); s++) {
			CalcSheet other = book.getSheet(s);
			for (ReferenceTerm term : other.getFormulaCells()) {
				byte[] tokens = term.getFormula().getTokens();
				byte[] adjusted = ReferenceAdjuster.shift(tokens, s, index, rows, at, count, x1, x2);
				if (!Arrays.equals(tokens, adjusted)) {
					int row = term.getRow(), col = term.getColumn();
					CellEditUndo cellUndo = new CellEditUndo(pane, other, new CellRange(row, col, row, col));
					cellUndo.captureBefore();
					other.setCellValue(row, col, new CellFormula(other, adjusted));
					cellUndo.captureAfter();
					if (other != sheet || !block.contains(row, col)) {
						undo.addEdit(cellUndo);
					}
				}
			}
		}
		blockUndo.captureAfter();
		undo.addEdit(blockUndo);
		book.getCalculator().recalculate(List.of(new AreaReference(index, block)));
	}

	private static CellRange rect(boolean rows, int a1, int a2, int x1, int x2) {
		return rows ? new CellRange(a1, x1, a2, x2) : new CellRange(x1, a1, x2, a2);
	}
}
