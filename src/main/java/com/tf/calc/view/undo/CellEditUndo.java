package com.tf.calc.view.undo;

import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.exception.DocumentException;
import com.tf.calc.view.SheetPane;
import com.tf.cvcalc.doc.AreaReference;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellSelection;

/**
 * Undoes a change of a block of cells: it keeps what the cells held before and after, values
 * and formats, and works out again the formulas that depend on them when it puts either back.
 */
public class CellEditUndo extends AbstractUndoableEdit {
	private final CalcSheet sheet;
	private final CellRange range;
	private CalcSheet.Cell[][] before;
	private CalcSheet.Cell[][] after;

	public CellEditUndo(SheetPane pane, CalcSheet sheet, CellRange range) {
		this.sheet = sheet;
		this.range = (CellRange) range.clone();
	}

	/** For the cell at (row, col). */
	public CellEditUndo(SheetPane pane, CalcSheet sheet, int row, int col, CellSelection selection, Object source) {
		this(pane, sheet, new CellRange(row, col, row, col));
	}

	/**
	 * For a change made, of which the cells' contents before and after are known; their
	 * formats travel in the contents.
	 */
	public CellEditUndo(SheetPane pane, CalcSheet sheet, int r1, int c1, int r2, int c2, CalcSheet.Cell[][] before,
			CalcSheet.Cell[][] after, Object attributesBefore, Object attributesAfter, CellSelection selection, Object source) {
		this(pane, sheet, new CellRange(r1, c1, r2, c2));
		this.before = before;
		this.after = after;
	}

	public void captureBefore() {
		before = sheet.getCells(range);
	}

	public void captureAfter() {
		after = sheet.getCells(range);
	}

	public void undo() {
		super.undo();
		restore(before);
	}

	public void redo() {
		super.redo();
		restore(after);
	}

	private void restore(CalcSheet.Cell[][] cells) {
		sheet.setCells(range, cells);
		try {
			sheet.getBook().getCalculator().recalculate(List.of(new AreaReference(sheet.getSheetIndex(), range)));
		} catch (DocumentException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getPresentationName() {
		return "Typing";
	}
}
