package com.tf.cvcalc.doc;

/**
 * A sheet's print titles, as the formula tokens of whole rows or columns: the column titles are
 * the rows repeated at the top of each printed page, the row titles the columns repeated at its
 * left; null for none.
 */
public class SheetSettings {
	private byte[] columnTitles;
	private byte[] rowTitles;

	public byte[] getColumnTitles() {
		return columnTitles;
	}

	public void setColumnTitles(byte[] tokens) {
		columnTitles = tokens;
	}

	public byte[] getRowTitles() {
		return rowTitles;
	}

	public void setRowTitles(byte[] tokens) {
		rowTitles = tokens;
	}
}
