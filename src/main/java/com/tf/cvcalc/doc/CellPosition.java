package com.tf.cvcalc.doc;

/**
 * A cell's row and column; a negative row stands for no cell.
 */
public class CellPosition {
	private final int row;
	private final int column;

	public CellPosition(int row, int column) {
		this.row = row;
		this.column = column;
	}

	public boolean isInvalid() {
		return row < 0;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}
}
