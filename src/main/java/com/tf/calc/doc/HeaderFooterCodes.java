package com.tf.calc.doc;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

/**
 * The codes a header or footer holds for what each printed page fills in: the page number, the
 * page count, the date, the time, the file's name and the sheet's name, in the order of the
 * header and footer dialog's insert buttons.
 */
public class HeaderFooterCodes {
	private static final String[] CODES = {"&[Page]", "&[Pages]", "&[Date]", "&[Time]", "&[File]", "&[Tab]"};

	private HeaderFooterCodes() {
	}

	public static String[] getInsertCodes() {
		return CODES.clone();
	}

	/** The text with its codes filled in for the page of the sheet's pages, counted from 1. */
	public static String fill(String text, CalcSheet sheet, int page, int pages) {
		Date now = new Date();
		String path = sheet.getBook().getProperty("String Path", null);
		String[] values = {String.valueOf(page), String.valueOf(pages), DateFormat.getDateInstance(DateFormat.SHORT).format(now),
				DateFormat.getTimeInstance(DateFormat.SHORT).format(now), path == null ? "Book1" : new File(path).getName(), sheet.getName()};
		for (int i = 0; i < CODES.length; i++) {
			text = text.replace(CODES[i], values[i]);
		}
		return text;
	}
}
