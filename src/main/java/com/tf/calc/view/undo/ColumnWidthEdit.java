package com.tf.calc.view.undo;

import java.awt.Component;

import javax.swing.undo.AbstractUndoableEdit;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.ColumnModel;
import com.tf.cvcalc.doc.CellSelection;

/**
 * Undoes a change of the widths, or hidden state, of columns: it keeps both before and after.
 */
public class ColumnWidthEdit extends AbstractUndoableEdit {
	private final ColumnModel columns;
	private final int firstColumn;
	private final int[][] widths = new int[2][];
	private final boolean[][] hidden = new boolean[2][];

	public ColumnWidthEdit(Component view, CalcSheet sheet, CellSelection selection, int firstColumn, int lastColumn) {
		this.columns = sheet.getColumnModel();
		this.firstColumn = firstColumn;
		for (int i = 0; i < 2; i++) {
			widths[i] = new int[lastColumn - firstColumn + 1];
			hidden[i] = new boolean[lastColumn - firstColumn + 1];
		}
	}

	public void saveBefore() {
		save(0);
	}

	public void saveAfter() {
		save(1);
	}

	private void save(int when) {
		for (int i = 0; i < widths[when].length; i++) {
			widths[when][i] = columns.getColumnWidth(firstColumn + i);
			hidden[when][i] = columns.isHidden(firstColumn + i);
		}
	}

	private void restore(int when) {
		for (int i = 0; i < widths[when].length; i++) {
			columns.setColumnWidth(firstColumn + i, (short) widths[when][i]);
			columns.setHidden(firstColumn + i, hidden[when][i]);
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
		return "Column Width";
	}
}
