package com.tf.calc.doc.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CellTextUtil;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.DataRow;

/**
 * The rules of a sort: how values rank, and whether a range's first line is a header.
 */
public class SortUtil {
	private SortUtil() {
	}

	/** The lines that hold a value. */
	public static DataRow[] filterRows(DataRow[] rows, CellRange range, boolean topToBottom) {
		return Arrays.stream(rows).filter(row -> !row.isBlank()).toArray(DataRow[]::new);
	}

	/**
	 * Whether the lines are alike, so none is a header: false when the first line holding a value
	 * holds text only and a later line holds a number or a truth value where it holds text.
	 */
	public static boolean checkRows(DataRow[] rows, CellRange range, CalcSheet sheet, DataRow[] valid, boolean topToBottom) {
		boolean numbersUnderText = false;
		for (int at = 0; valid.length > 1 && at < valid[0].size(); at++) {
			Object top = valid[0].getValue(at);
			if (top != null && !(top instanceof String)) {
				return true;
			}
			for (int i = 1; i < valid.length && top != null; i++) {
				numbersUnderText |= valid[i].getValue(at) instanceof Double || valid[i].getValue(at) instanceof Boolean;
			}
		}
		return !numbersUnderText;
	}

	/** The first row under the header, the first line holding a value; 0 when there is no data under it. */
	public static int getVerticalHeader(CellRange range, CalcSheet sheet, DataRow[] valid) {
		return valid.length > 1 ? valid[0].getIndex() + 1 : 0;
	}

	/** The first column right of the header, the first line holding a value; 0 when there is no data beside it. */
	public static int getHorizontalHeader(CellRange range, CalcSheet sheet, DataRow[] valid) {
		return getVerticalHeader(range, sheet, valid);
	}

	/** Whether the range's first row seems a header over the rows under it. */
	public static boolean hasHeader(CalcSheet sheet, CellRange range) {
		DataRow[] rows = sheet.getCellData().getLines(range, true).toArray(new DataRow[0]);
		return !checkRows(rows, range, sheet, filterRows(rows, range, true), true);
	}

	/**
	 * The order of lines by their value at the place, none for a negative place: numbers, then
	 * text, truth values and errors, blanks last either way; text in the custom order first, if
	 * one is given, then alphabetically, lower case before upper case when case counts.
	 */
	public static Comparator<DataRow> order(int at, boolean ascending, boolean caseSensitive, String[] customOrder) {
		List<String> custom = new ArrayList<>();
		for (String item : customOrder == null ? new String[0] : customOrder) {
			custom.add(item.trim().toLowerCase());
		}
		return (a, b) -> {
			Object x = at < 0 ? null : a.getValue(at), y = at < 0 ? null : b.getValue(at);
			if (x == null || y == null) {
				return x == null ? (y == null ? 0 : 1) : -1;
			}
			String textX = CellTextUtil.toText(x), textY = CellTextUtil.toText(y);
			int c = Integer.compare(rank(x, custom), rank(y, custom));
			if (c == 0 && x instanceof Double) {
				c = ((Double) x).compareTo((Double) y);
			} else if (c == 0) {
				c = textX.compareToIgnoreCase(textY);
				c = c != 0 || !caseSensitive ? c : -textX.compareTo(textY);
			}
			return ascending ? c : -c;
		};
	}

	/** Numbers 0, then the custom order's items by place, then other text, truth values and errors. */
	private static int rank(Object value, List<String> custom) {
		int place = custom.indexOf(CellTextUtil.toText(value).toLowerCase());
		return value instanceof Double ? 0 : place >= 0 ? 1 + place
				: custom.size() + (value instanceof String ? 1 : value instanceof Boolean ? 2 : 3);
	}
}
