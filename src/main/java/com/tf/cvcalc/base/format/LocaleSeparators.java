package com.tf.cvcalc.base.format;

/**
 * The separators of formula text: between arguments, and between the columns and the rows of
 * an array.
 */
public class LocaleSeparators {
	public static final char ROW_SEPARATOR = ';';

	public char getArgumentSeparator() {
		return ',';
	}

	public char getColumnSeparator() {
		return ',';
	}
}
