/*
 * Gives SizeEdit the column model's own widths and hidden flags for a run of columns, and puts
 * saved ones back through the model; the view and selection passed in are not kept.
 */
package com.tf.calc.view.undo;

import java.awt.Component;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.ColumnModel;
import com.tf.cvcalc.doc.CellSelection;

/**
 * Undoes a change of the widths, or hidden state, of columns.
 */
public class ColumnWidthEdit extends SizeEdit {
	private final ColumnModel columns;

	public ColumnWidthEdit(Component view, CalcSheet sheet, CellSelection selection, int firstColumn, int lastColumn) {
		super(firstColumn, lastColumn);
		this.columns = sheet.getColumnModel();
	}

	double getSize(int col) {
		return columns.getOwnWidth(col);
	}

	boolean isHidden(int col) {
		return columns.isHidden(col);
	}

	void restore(int col, double width, boolean hide) {
		// The width is cast to short, so any fraction is dropped.
		columns.setColumnWidth(col, (short) width);
		columns.setHidden(col, hide);
	}

	public String getPresentationName() {
		return "Column Width";
	}
}
