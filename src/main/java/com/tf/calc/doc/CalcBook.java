package com.tf.calc.doc;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A workbook: its sheets and which one is active.
 */
public class CalcBook {
	public static final String NEW_SHEET_NAME_PREFIX = "Sheet";

	private static final Pattern NUMBER = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");

	private final List<CalcSheet> sheets = new ArrayList<>();
	private int activeSheetIndex;

	/** A new book of sheets named Sheet1, Sheet2, ... */
	public CalcBook(int sheetCount) {
		for (int i = 1; i <= sheetCount; i++) {
			sheets.add(new CalcSheet(this, NEW_SHEET_NAME_PREFIX + i));
		}
	}

	public int getSheetCount() {
		return sheets.size();
	}

	public CalcSheet getSheet(int index) {
		return sheets.get(index);
	}

	/** The index of the sheet of that name, ignoring case, or -1. */
	public int getSheetIndex(String name) {
		for (int i = 0; i < sheets.size(); i++) {
			if (sheets.get(i).getName().equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}

	/** The names of the hidden sheets, in sheet order. */
	public String[] getHiddenSheetNames() {
		return sheets.stream().filter(CalcSheet::isHidden).map(CalcSheet::getName).toArray(String[]::new);
	}

	public int getActiveSheetIndex() {
		return activeSheetIndex;
	}

	public void setActiveSheetIndex(int index) {
		activeSheetIndex = index;
	}

	public CalcSheet getActiveSheet() {
		return getSheet(activeSheetIndex);
	}

	/**
	 * The value a cell gets from the text a user typed: null for no text, a Double for a
	 * number, else the text itself.
	 */
	public Object parseCellValue(String text) {
		if (text == null || text.isEmpty()) {
			return null;
		}
		if (NUMBER.matcher(text.trim()).matches()) {
			return Double.valueOf(text.trim());
		}
		return text;
	}
}
