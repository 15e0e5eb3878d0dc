package com.tf.cvcalc.base.format;

/**
 * The format of a cell.
 */
public class CellFormat {
	/** The general format, number format 0. */
	public static final CellFormat GENERAL = new CellFormat(0);

	private final int numberFormatIndex;

	public CellFormat(int numberFormatIndex) {
		this.numberFormatIndex = numberFormatIndex;
	}

	public int getNumberFormatIndex() {
		return numberFormatIndex;
	}
}
