package com.tf.cvcalc.doc;

import com.tf.calc.doc.CalcSheet;

/**
 * One line of a range, a row or a column: where it is, the values its cells show and its cells
 * as the sheet copies them.
 */
public class DataRow {
	private final int index;
	private final Object[] values;
	private final CalcSheet.Cell[][] cells;

	public DataRow(int index, Object[] values, CalcSheet.Cell[][] cells) {
		this.index = index;
		this.values = values;
		this.cells = cells;
	}

	/** The row or column of the line. */
	public int getIndex() {
		return index;
	}

	/** The value of the line's cell at the place, null for a blank cell. */
	public Object getValue(int at) {
		return values[at];
	}

	/** The number of the line's cells. */
	public int size() {
		return values.length;
	}

	/** Whether the line's cells are all blank. */
	public boolean isBlank() {
		for (Object value : values) {
			if (value != null) {
				return false;
			}
		}
		return true;
	}

	/** The line's cells, as {@code CalcSheet.getCells} gives them. */
	public CalcSheet.Cell[][] getCells() {
		return cells;
	}
}
