package com.tf.cvcalc.base.format;

/**
 * A Format Cells page of fills, in the book's colours.
 */
public interface PatternPage extends FormatPage {
	/** The colours the page's indices name; set before the page paints. */
	void setFormatData(ColorPalette palette);
}
