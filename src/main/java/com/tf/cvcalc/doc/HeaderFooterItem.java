package com.tf.cvcalc.doc;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.HeaderFooterCodes;

/**
 * A piece of a header or footer section in one font, by its index in the book's font table;
 * its text may hold the codes of {@link HeaderFooterCodes}.
 */
public class HeaderFooterItem {
	private final String text;
	private final int formatIndex;

	public HeaderFooterItem(String text, int formatIndex) {
		this.text = text;
		this.formatIndex = formatIndex;
	}

	public int getFormatIndex() {
		return formatIndex;
	}

	/** The item's text as typed, or filled in as the first page of the active sheet shows it. */
	public static String toText(CalcBook book, HeaderFooterItem item, boolean filled) {
		return filled ? HeaderFooterCodes.fill(item.text, book.getActiveSheet(), 1, 1) : item.text;
	}
}
