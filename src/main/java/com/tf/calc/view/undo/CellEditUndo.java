package com.tf.calc.view.undo;

import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.exception.DocumentException;
import com.tf.calc.view.SheetPane;
import com.tf.cvcalc.doc.AreaReference;
import com.tf.cvcalc.doc.CellRange;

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
