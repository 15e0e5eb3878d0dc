package com.tf.calc.doc;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.util.CellType;
import com.tf.cvcalc.doc.CellFormula;
import com.tf.cvcalc.doc.MergeHandler;

import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellSelection;

/**
 * A sheet of a book: its cell values and formats, its merged cells, its selection, its row and
 * column sizes, its outline and how its tab shows.
 */
public class CalcSheet {
	public static final double DEFAULT_ROW_HEIGHT = 15;

	private final CalcBook book;
	private String name;
	private final Map<Long, Object> cells = new HashMap<>();
	private final Map<Long, CellFormat> formats = new HashMap<>();
	private final MergeHandler mergeHandler = new MergeHandler(this);
	private final CellSelection selection = new CellSelection(0, 0);
	/** Row heights in points, of the rows that have their own. */
	private final Map<Integer, Double> rowHeights = new HashMap<>();
	private final BitSet hiddenRows = new BitSet();
	private final ColumnModel columnModel = new ColumnModel();
	private final OutlineSheet outlineSheet = new OutlineSheet();
	private boolean sizesChanged;
	private boolean hidden;
	private int tabColor = -1;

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

	/** The cell's value (a Double, a String or a CellFormula), or null for an empty cell. */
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

	/** A cell's value and format, as a block copy holds them. */
	public record Cell(Object value, CellFormat format) {
	}

	/**
	 * What the range's cells hold, row by row, to be put back with {@link #setCells}: the one
	 * place that reads and writes a block of cells whole, as undo, sort and the clipboard do.
	 * An empty cell of the general format is null.
	 */
	public Cell[][] getCells(CellRange range) {
		Cell[][] copy = new Cell[range.getLastRow() - range.getFirstRow() + 1][range.getLastColumn() - range.getFirstColumn() + 1];
		for (int r = 0; r < copy.length; r++) {
			for (int c = 0; c < copy[r].length; c++) {
				long key = key(range.getFirstRow() + r, range.getFirstColumn() + c);
				if (cells.containsKey(key) || formats.containsKey(key)) {
					copy[r][c] = new Cell(cells.get(key), formats.get(key));
				}
			}
		}
		return copy;
	}

	/** Puts what {@link #getCells} gave into the range's cells. */
	public void setCells(CellRange range, Cell[][] copy) {
		for (int r = 0; r < copy.length; r++) {
			for (int c = 0; c < copy[r].length; c++) {
				Cell cell = copy[r][c];
				setCellValue(range.getFirstRow() + r, range.getFirstColumn() + c, cell == null ? null : cell.value());
				setCellFormat(range.getFirstRow() + r, range.getFirstColumn() + c, cell == null ? null : cell.format());
			}
		}
	}

	/** The cell's value, or its formula's result, as text; "" for an empty cell. */
	public String getCellText(int row, int col) {
		return CellTextUtil.toText(getCellValue(row, col));
	}

	/** The cell's value, or its formula's result for a formula cell. */
	public Object getCellResult(int row, int col) {
		Object value = getCellValue(row, col);
		return value instanceof CellFormula ? ((CellFormula) value).getValue() : value;
	}

	/** Whether the cell holds text, or a formula whose result is text. */
	public boolean isTextCell(int row, int col) {
		return getCellResult(row, col) instanceof String;
	}

	/** What the cell holds, or its formula gives. */
	public CellType getCellType(int row, int col) {
		return CellType.of(getCellResult(row, col));
	}

	public double getCellNumber(int row, int col) {
		return (Double) getCellResult(row, col);
	}

	public boolean getCellBoolean(int row, int col) {
		return (Boolean) getCellResult(row, col);
	}

	/** The code of the cell's error. */
	public byte getCellError(int row, int col) {
		return ((ErrorValue) getCellResult(row, col)).getCode();
	}

	/** The cell's format, shared: change a copy and set it. */
	public CellFormat getCellFormat(int row, int col) {
		return formats.getOrDefault(key(row, col), CellFormat.GENERAL);
	}

	/** Gives the cell the format; null gives it the general format. */
	public void setCellFormat(int row, int col, CellFormat format) {
		if (format == null || format.equals(CellFormat.GENERAL)) {
			formats.remove(key(row, col));
		} else {
			formats.put(key(row, col), format);
		}
	}

	/** The sheet's merged cells. */
	public MergeHandler getMergeHandler() {
		return mergeHandler;
	}

	/** The smallest range that holds every cell with content, or null when the sheet is empty. */
	public CellRange getUsedRange() {
		CellRange used = null;
		for (long key : cells.keySet()) {
			int row = (int) (key >> 16), col = (int) (key & 0xFFFF);
			used = used == null ? new CellRange(row, col, row, col)
					: new CellRange(Math.min(row, used.getFirstRow()), Math.min(col, used.getFirstColumn()),
							Math.max(row, used.getLastRow()), Math.max(col, used.getLastColumn()));
		}
		return used;
	}

	/** The sheet's formula cells. */
	public List<ReferenceTerm> getFormulaCells() {
		List<ReferenceTerm> formulas = new ArrayList<>();
		for (Map.Entry<Long, Object> cell : cells.entrySet()) {
			if (cell.getValue() instanceof CellFormula) {
				formulas.add(new ReferenceTerm(this, (CellFormula) cell.getValue(), (int) (cell.getKey() >> 16),
						(int) (cell.getKey() & 0xFFFF)));
			}
		}
		return formulas;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	/** The tab's colour index, -1 for none. */
	public int getTabColor() {
		return tabColor;
	}

	public void setTabColor(int color) {
		tabColor = color;
	}

	/** Called before a change to the sheet's own settings; there is nothing to prepare. */
	public void beginEdit() {
	}

	/** The row's height in points. */
	public double getRowHeight(int row) {
		return rowHeights.getOrDefault(row, DEFAULT_ROW_HEIGHT);
	}

	public void setRowHeight(int row, double points) {
		rowHeights.put(row, points);
		sizesChanged = true;
	}

	/** Gives the selected rows the height in points, and shows them. */
	public void setRowHeight(double points) {
		for (CellRange range : selection.getRanges()) {
			for (int row = range.getFirstRow(); row <= range.getLastRow(); row++) {
				setRowHeight(row, points);
			}
		}
		setRowsHidden(selection, false);
	}

	public boolean isRowHidden(int row) {
		return hiddenRows.get(row);
	}

	public void setRowHidden(int row, boolean hide) {
		hiddenRows.set(row, hide);
		sizesChanged = true;
	}

	public void setRowsHidden(CellSelection ranges, boolean hide) {
		for (CellRange range : ranges.getRanges()) {
			hiddenRows.set(range.getFirstRow(), range.getLastRow() + 1, hide);
		}
		sizesChanged = true;
	}

	public ColumnModel getColumnModel() {
		return columnModel;
	}

	public OutlineSheet getOutlineSheet() {
		return outlineSheet;
	}

	/** Whether row or column sizes changed since the last call, so the view must be laid out again. */
	public boolean needsRevalidate() {
		boolean changed = sizesChanged || columnModel.changed;
		sizesChanged = columnModel.changed = false;
		return changed;
	}
}
