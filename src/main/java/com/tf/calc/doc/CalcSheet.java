package com.tf.calc.doc;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import com.tf.cvcalc.doc.CellSelection;

/**
 * A sheet of a book: its cell values and its selection.
 */
public class CalcSheet {
	private final CalcBook book;
	private String name;
	private final Map<Long, Object> cells = new HashMap<>();
	private final CellSelection selection = new CellSelection(0, 0);

	public CalcSheet(CalcBook book, String name) {
		this.book = book;
		this.name = name;
	}

	public CalcBook getBook() {
		return book;
	}

	public String getName() {
		return name;
	}

	public int getSheetIndex() {
		return book.getSheetIndex(name);
	}

	public CellSelection getSelection() {
		return selection;
	}

	private static long key(int row, int col) {
		return ((long) row << 16) | col;
	}

	/** The cell's value (a Double or a String), or null for an empty cell. */
	public Object getCellValue(int row, int col) {
		return cells.get(key(row, col));
	}

	/** Sets the cell's value; null empties it. */
	public void setCellValue(int row, int col, Object value) {
		if (value == null) {
			cells.remove(key(row, col));
		} else {
			cells.put(key(row, col), value);
		}
	}

	/** The cell's value as text: numbers without trailing zeros, "" for an empty cell. */
	public String getCellText(int row, int col) {
		Object value = getCellValue(row, col);
		if (value instanceof Double) {
			return BigDecimal.valueOf((Double) value).stripTrailingZeros().toPlainString();
		}
		return value == null ? "" : value.toString();
	}
}
