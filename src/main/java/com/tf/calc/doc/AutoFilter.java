package com.tf.calc.doc;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntPredicate;

import com.tf.cvcalc.doc.CellRange;

/**
 * The autofilter of one column of a sheet's autofilter range: which rows under the header it
 * lets show. A row shows when the filter of every column lets it; the others are hidden.
 */
public class AutoFilter {
	private final CalcSheet sheet;
	private final int column;
	/** Whether the filter lets a row show; null lets every row show. */
	private IntPredicate criterion;
	private boolean filtered;

	AutoFilter(CalcSheet sheet, int column) {
		this.sheet = sheet;
		this.column = column;
	}

	public int getColumn() {
		return column;
	}

	/** Whether the column's button shows that it filters. */
	public boolean isFiltered() {
		return filtered;
	}

	public void setFiltered(boolean filtered) {
		this.filtered = filtered;
	}

	/** The column's values under the header as text, each once: numbers first, smallest first, then text. */
	public List<String> getValues() {
		Map<String, Object> values = new HashMap<>();
		CellRange range = sheet.getAutoFilterRange();
		for (int row = range.getFirstRow() + 1; row <= range.getLastRow(); row++) {
			if (sheet.getCellValue(row, column) != null) {
				values.put(sheet.getCellText(row, column), sheet.getCellResult(row, column));
			}
		}
		List<String> texts = new ArrayList<>(values.keySet());
		texts.sort(Comparator.comparing((String text) -> !(values.get(text) instanceof Double))
				.thenComparingDouble(text -> values.get(text) instanceof Double ? (Double) values.get(text) : 0)
				.thenComparing(String.CASE_INSENSITIVE_ORDER));
		return texts;
	}

	/** Lets show only the rows whose cell shows the text; gives whether the column now filters. */
	public boolean applyValue(String text) {
		return apply(row -> sheet.getCellText(row, column).equals(text));
	}

	/** Lets every row show that no other column's filter hides; gives whether the column filters: false. */
	public boolean showAll() {
		return apply(null);
	}

	/**
	 * Lets show the rows whose number is among the largest (top) or smallest itemCount numbers
	 * of the column, or itemCount percent of them, with the rows that tie with the last one;
	 * rows with text or nothing are hidden. Gives whether the column now filters.
	 */
	public boolean applyTop10(boolean top, boolean isPercent, int itemCount) {
		List<Double> numbers = new ArrayList<>();
		CellRange range = sheet.getAutoFilterRange();
		for (int row = range.getFirstRow() + 1; row <= range.getLastRow(); row++) {
			if (sheet.getCellResult(row, column) instanceof Double) {
				numbers.add((Double) sheet.getCellResult(row, column));
			}
		}
		numbers.sort(top ? Comparator.<Double>reverseOrder() : Comparator.<Double>naturalOrder());
		int count = Math.min(numbers.size(), isPercent ? (int) Math.ceil(numbers.size() * itemCount / 100.0) : itemCount);
		double last = count > 0 ? numbers.get(count - 1) : top ? Double.POSITIVE_INFINITY : Double.NEGATIVE_INFINITY;
		return apply(row -> {
			Object value = sheet.getCellResult(row, column);
			return value instanceof Double && (top ? (Double) value >= last : (Double) value <= last);
		});
	}

	/**
	 * Makes the criterion this column's and hides the rows some column's filter lets not show;
	 * gives whether this column's own filter hides a row.
	 */
	private boolean apply(IntPredicate criterion) {
		this.criterion = criterion;
		CellRange range = sheet.getAutoFilterRange();
		boolean filters = false;
		for (int row = range.getFirstRow() + 1; row <= range.getLastRow(); row++) {
			boolean hide = false;
			for (AutoFilter filter : sheet.getAutoFilters()) {
				hide |= filter.criterion != null && !filter.criterion.test(row);
			}
			sheet.setRowHidden(row, hide);
			filters |= criterion != null && !criterion.test(row);
		}
		return filters;
	}
}
