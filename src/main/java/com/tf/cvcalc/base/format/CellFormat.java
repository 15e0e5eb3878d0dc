package com.tf.cvcalc.base.format;

import java.util.Arrays;
import java.util.Objects;

/**
 * The format of a cell: its number format, font, alignment, borders, fill and protection,
 * each an int attribute by the constants below, and its font name. Colours are palette
 * indices: 56 is automatic, 57 none. A sheet's formats are shared: change a {@link #copy()}.
 */
public class CellFormat {
	/** Index in the book's format table. */
	public static final int NUMBER_FORMAT = 0;
	/** Font size in points; bold, italic, strikethrough, superscript, subscript 0 or 1. */
	public static final int FONT_SIZE = 1, BOLD = 2, ITALIC = 3, STRIKE = 4, SUPERSCRIPT = 5, SUBSCRIPT = 6;
	/** Underline: 0 none, 1 single, 2 double, 33 single and 34 double accounting. */
	public static final int UNDERLINE = 7, FONT_COLOR = 8;
	/** Horizontal 0 general, 1 left, 2 centre, 3 right, 4 fill, 5 justify, 6 centre across selection. */
	public static final int H_ALIGN = 9;
	/** Vertical 0 top, 1 centre, 2 bottom, 3 justify; indent in steps; wrap 0 or 1. */
	public static final int V_ALIGN = 10, INDENT = 11, WRAP = 12;
	/** Border sides, by style: the side's colour is at side + {@link #BORDER_COLOR}. */
	public static final int LEFT = 13, TOP = 14, RIGHT = 15, BOTTOM = 16, DIAGONAL = 17, BORDER_COLOR = 5;
	/** Diagonals drawn: 2 bottom-left to top-right, 1 top-left to bottom-right, 3 both. */
	public static final int DIAGONAL_TYPE = 23;
	/** Fill pattern code (0 none, 1 solid in the background colour) and its colours. */
	public static final int FILL_PATTERN = 24, FILL_FORE = 25, FILL_BACK = 26;
	public static final int LOCKED = 27, HIDDEN = 28, COUNT = 29;

	public static final String DEFAULT_FONT = "SansSerif";
	private static final int[] DEFAULTS = {0, 11, 0, 0, 0, 0, 0, 0, 56, 0, 2, 0, 0,
			0, 0, 0, 0, 0, 56, 56, 56, 56, 56, 0, 0, 56, 57, 1, 0};

	/** The format of a cell nobody formatted. */
	public static final CellFormat GENERAL = new CellFormat();

	private final int[] values = DEFAULTS.clone();
	private String fontName = DEFAULT_FONT;

	public int get(int attribute) {
		return values[attribute];
	}

	public void set(int attribute, int value) {
		values[attribute] = value;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String name) {
		fontName = name;
	}

	public int getNumberFormatIndex() {
		return values[NUMBER_FORMAT];
	}

	public CellFormat copy() {
		CellFormat copy = new CellFormat();
		System.arraycopy(values, 0, copy.values, 0, COUNT);
		copy.fontName = fontName;
		return copy;
	}

	public boolean equals(Object other) {
		return other instanceof CellFormat && Arrays.equals(values, ((CellFormat) other).values)
				&& Objects.equals(fontName, ((CellFormat) other).fontName);
	}

	public int hashCode() {
		return Arrays.hashCode(values);
	}
}
