package com.tf.calc.view.undo;

import javax.swing.undo.CompoundEdit;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.UndoHelper;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellSelection;

/**
 * Undoes a sort: a group of one change of the selected range's cells, added as the cells are
 * kept before the sort; the group ends before the sort's result is kept.
 */
public class SortUndoableEdit extends CompoundEdit {
	private final String name;
	private final CalcSheet sheet;
	private final CellRange range;
	private CellEditUndo cells;

	public SortUndoableEdit(String name, UndoHelper helper, CalcSheet sheet, CellSelection selection) {
		this.name = name;
		this.sheet = sheet;
		this.range = selection.getActiveRange();
	}

	public void storeBeforeState() {
		cells = new CellEditUndo(null, sheet, range);
		cells.captureBefore();
		addEdit(cells);
	}

	public void storeAfterState() {
		cells.captureAfter();
	}

	public String getPresentationName() {
		return name;
	}
}
