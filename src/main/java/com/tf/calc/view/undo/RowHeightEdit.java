package com.tf.calc.view.undo;

import java.awt.Component;

import javax.swing.undo.AbstractUndoableEdit;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CellSelection;

/**
 * Undoes a change of the heights, or hidden state, of rows: it keeps both before and after.
 */
public class RowHeightEdit extends AbstractUndoableEdit {
	private final CalcSheet sheet;
	private final int firstRow;
	private final double[][] heights = new double[2][];
	private final boolean[][] hidden = new boolean[2][];

	public RowHeightEdit(Component view, CalcSheet sheet, CellSelection selection, int firstRow, int lastRow) {
		this.sheet = sheet;
		this.firstRow = firstRow;
		for (int i = 0; i < 2; i++) {
			heights[i] = new double[lastRow - firstRow + 1];
			hidden[i] = new boolean[lastRow - firstRow + 1];
		}
	}

	public void saveBefore() {
		save(0);
	}

	public void saveAfter() {
		save(1);
	}

	private void save(int when) {
		for (int i = 0; i < heights[when].length; i++) {
			heights[when][i] = sheet.getRowHeight(firstRow + i);
			hidden[when][i] = sheet.isRowHidden(firstRow + i);
		}
	}

	private void restore(int when) {
		for (int i = 0; i < heights[when].length; i++) {
			sheet.setRowHeight(firstRow + i, heights[when][i]);
			sheet.setRowHidden(firstRow + i, hidden[when][i]);
		}
	}

	public void undo() {
		super.undo();
		restore(0);
	}

	public void redo() {
		super.redo();
		restore(1);
	}

	public String getPresentationName() {
		return "Row Height";
	}
}
