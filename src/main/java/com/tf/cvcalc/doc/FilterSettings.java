package com.tf.cvcalc.doc;

/**
 * The book's record of the autofilter it has on: the sheet and the range, header row included.
 */
public class FilterSettings {
	public final int sheet;
	public final CellRange range;

	public FilterSettings(int sheet, CellRange range) {
		this.sheet = sheet;
		this.range = range;
	}
}
