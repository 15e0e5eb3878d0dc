package com.tf.calc.doc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.tf.calc.doc.event.SheetChangeNotifier;
import com.tf.calc.doc.event.SheetEditEvent;
import com.tf.calc.doc.event.SheetEditListener;
import com.tf.calc.doc.exception.DocumentException;
import com.tf.calc.doc.formula.FormulaException;
import com.tf.calc.doc.formula.ReferenceAdjuster;
import com.tf.calc.doc.exception.SortException;
import com.tf.calc.doc.util.SortUtil;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.doc.AreaReference;
import com.tf.cvcalc.doc.CellFormula;
import com.tf.cvcalc.doc.DrawingManager;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.util.CellType;
import com.tf.cvcalc.doc.CellPosition;
import com.tf.cvcalc.doc.MergeHandler;
import com.tf.cvcalc.doc.SheetProtection;
import com.tf.cvcalc.doc.PageSetup;
import com.tf.cvcalc.doc.SheetSettings;

import com.tf.cvcalc.doc.CellComment;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellSelection;
import com.tf.cvcalc.doc.DataRow;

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
	private final DrawingManager drawingManager = new DrawingManager();
	private boolean sizesChanged;
	private boolean hidden;
	private int tabColor = -1;
	/** 0 for a worksheet, 2 for a chart sheet, which shows its one chart instead of cells. */
	private int sheetType;
	private boolean headersVisible = true;
	private boolean gridlinesVisible = true;
	private boolean zerosVisible = true;
	/** The gridlines' palette index; 56, automatic, is the grid's own colour. */
	private int gridlineColor = 56;
	/** The autofilter's range, header row included; an empty range (row -1) when it is off. */
	private CellRange autoFilterRange = new CellRange(-1, -1, -1, -1);
	private AutoFilter[] autoFilters = {};
	/** Told of each change a replace makes, to group it for undo; or null. */
	private SheetEditListener editListener;
	private final SheetChangeNotifier changeNotifier = new SheetChangeNotifier();
	private final SheetProtection protection = new SheetProtection(this);
	private final PageSetup pageSetup = new PageSetup();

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

	public void setName(String name) {
		this.name = name;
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
		book.setModified(true);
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

	/** The sheet's cells, read line by line. */
	public SheetData getCellData() {
		return new SheetData(this);
	}

	/** The cells the cell covers: its merged area, or the cell alone. */
	public CellRange getCellRange(int row, int col) {
		CellRange area = mergeHandler.find(row, col);
		return area != null ? area : new CellRange(row, col, row, col);
	}

	/** Whether a list's header is its top row: the sheet runs top to bottom. */
	public boolean isHeaderAtTop() {
		return true;
	}

	/** Whether a list's header is its left column: the sheet runs left to right. */
	public boolean isHeaderAtLeft() {
		return true;
	}

	/**
	 * Sorts the rows (top to bottom) or the columns (left to right) of the selected range by up
	 * to three keys, each a column or a row of the sheet, -1 for none; a custom order ranks the
	 * first key's text by place in it (see {@link SortUtil#order}). A formula moves with its
	 * line as a paste writes it: its relative references move along.
	 */
	public void sort(int key1, boolean asc1, int key2, boolean asc2, int key3, boolean asc3, boolean topToBottom,
			boolean caseSensitive, String[] customOrder) throws SortException {
		if (selection.getCount() > 1) {
			throw new SortException("MULTIPLE_SELECTION");
		}
		CellRange range = selection.getActiveRange();
		List<DataRow> lines = getCellData().getLines(range, topToBottom);
		if (lines.stream().allMatch(DataRow::isBlank)) {
			throw new SortException("NO_LIST");
		}
		int first = topToBottom ? range.getFirstColumn() : range.getFirstRow();
		lines.sort(SortUtil.order(key1 - first, asc1, caseSensitive, customOrder)
				.thenComparing(SortUtil.order(key2 - first, asc2, caseSensitive, null))
				.thenComparing(SortUtil.order(key3 - first, asc3, caseSensitive, null)));
		int start = topToBottom ? range.getFirstRow() : range.getFirstColumn();
		for (int i = 0; i < lines.size(); i++) {
			Cell[][] line = lines.get(i).getCells();
			int moved = start + i - lines.get(i).getIndex();
			for (Cell[] cells : line) {
				for (int c = 0; c < cells.length; c++) {
					if (cells[c] != null && cells[c].value() instanceof CellFormula) {
						cells[c] = new Cell(new CellFormula(this, ReferenceAdjuster.copy(((CellFormula) cells[c].value()).getTokens(),
								topToBottom ? moved : 0, topToBottom ? 0 : moved)), cells[c].format());
					}
				}
			}
			setCells(SheetData.getLine(range, start + i, topToBottom), line);
		}
		try {
			book.getCalculator().recalculate(List.of(new AreaReference(getSheetIndex(), range)));
		} catch (DocumentException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The objects drawn over the sheet's cells. */
	public DrawingManager getDrawingManager() {
		return drawingManager;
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

	/** The cell's content as a user types it: a formula's text, else its value's text. */
	public String getEditText(int row, int col) {
		Object value = getCellValue(row, col);
		return value instanceof CellFormula ? book.getFormulaManager().getDecoder().decode(((CellFormula) value).getTokens())
				: getCellText(row, col);
	}

	/** Sets the cell from the text a user typed: a formula when it starts with "=". */
	public void setEditText(int row, int col, String text) throws FormulaException {
		setCellValue(row, col, text.length() > 1 && text.startsWith("=")
				? new CellFormula(this, book.getFormulaManager().getParser().parse(text)) : book.parseCellValue(text));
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
		book.setModified(true);
		if (format == null || format.equals(CellFormat.GENERAL)) {
			formats.remove(key(row, col));
		} else {
			formats.put(key(row, col), format);
		}
	}

	public SheetProtection getProtection() {
		return protection;
	}

	/** The first unlocked cell from (row, col) on, by rows, wrapping; an invalid position when every cell is locked. */
	public CellPosition findUnlockedCell(int row, int col) {
		long start = key(row, col), span = 1L << 32, best = span, found = -1;
		for (Map.Entry<Long, CellFormat> format : formats.entrySet()) {
			long d = (format.getKey() - start + span) % span;
			if (format.getValue().get(CellFormat.LOCKED) == 0 && d < best) {
				best = d;
				found = format.getKey();
			}
		}
		return found < 0 ? new CellPosition(-1, -1) : new CellPosition((int) (found >> 16), (int) (found & 0xFFFF));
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

	/**
	 * The range around the cell up to blank rows and columns: the cell grows by each row or
	 * column beside it that holds something.
	 */
	public CellRange getCurrentRegion(int row, int col) {
		int r1 = row, c1 = col, r2 = row, c2 = col;
		for (boolean grown = true; grown;) {
			int[] old = {r1, c1, r2, c2};
			r1 -= r1 > 0 && !isBlank(r1 - 1, c1 - 1, r1 - 1, c2 + 1) ? 1 : 0;
			r2 += r2 < CellRange.MAX_ROW && !isBlank(r2 + 1, c1 - 1, r2 + 1, c2 + 1) ? 1 : 0;
			c1 -= c1 > 0 && !isBlank(r1 - 1, c1 - 1, r2 + 1, c1 - 1) ? 1 : 0;
			c2 += c2 < CellRange.MAX_COLUMN && !isBlank(r1 - 1, c2 + 1, r2 + 1, c2 + 1) ? 1 : 0;
			grown = !Arrays.equals(old, new int[] {r1, c1, r2, c2});
		}
		return new CellRange(r1, c1, r2, c2);
	}

	/** Whether no cell of the rows and columns, both ends included, holds anything. */
	private boolean isBlank(int r1, int c1, int r2, int c2) {
		for (int row = r1; row <= r2; row++) {
			for (int col = c1; col <= c2; col++) {
				if (getCellValue(row, col) != null) {
					return false;
				}
			}
		}
		return true;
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

	public int getSheetType() {
		return sheetType;
	}

	public void setSheetType(int type) {
		sheetType = type;
	}

	/** The tab's colour index, -1 for none. */
	public int getTabColor() {
		return tabColor;
	}

	public void setTabColor(int color) {
		tabColor = color;
	}

	public boolean isRowColumnHeaderVisible() {
		return headersVisible;
	}

	public void setRowColumnHeaderVisible(boolean visible) {
		headersVisible = visible;
	}

	public boolean isGridlineVisible() {
		return gridlinesVisible;
	}

	public void setGridlineVisible(boolean visible) {
		gridlinesVisible = visible;
	}

	/** Whether cells of the value 0 show it; else they show blank. */
	public boolean isZeroValueVisible() {
		return zerosVisible;
	}

	public void setZeroValueVisible(boolean visible) {
		zerosVisible = visible;
	}

	public int getGridlineColorIndex() {
		return gridlineColor;
	}

	public void setGridlineColorIndex(byte index) {
		gridlineColor = index;
	}

	/** Automatic gives the gridlines the grid's own colour, index 56. */
	public void setGridlineColorAutomatic(boolean automatic) {
		gridlineColor = automatic ? 56 : gridlineColor;
	}

	/** The sheet's cell comments: none, as no comment can be added yet. */
	public List<CellComment> getComments() {
		return List.of();
	}

	/** Called before a change to the sheet's own settings; there is nothing to prepare. */
	public void beginEdit() {
	}

	/** Called after a run of cell edits, as the spell check makes; edits are written at once, so there is nothing left to write. */
	public void flushEdits() {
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

	/** The autofilter's range, header row included; never null, an empty range when the sheet has none. */
	public CellRange getAutoFilterRange() {
		return autoFilterRange;
	}

	/** The autofilter of each column of the range, from its first column; none when it is off. */
	public AutoFilter[] getAutoFilters() {
		return autoFilters;
	}

	/** Turns the autofilter on over the range, whose first row is the header, with every row shown. */
	public void setAutoFilter(CellRange range) {
		removeAutoFilter();
		autoFilterRange = range;
		autoFilters = new AutoFilter[range.getLastColumn() - range.getFirstColumn() + 1];
		for (int i = 0; i < autoFilters.length; i++) {
			autoFilters[i] = new AutoFilter(this, range.getFirstColumn() + i);
		}
	}

	/** Turns the autofilter off and shows the rows it hid. */
	public void removeAutoFilter() {
		for (int row = autoFilterRange.getFirstRow() + 1; row <= autoFilterRange.getLastRow(); row++) {
			setRowHidden(row, false);
		}
		autoFilterRange = new CellRange(-1, -1, -1, -1);
		autoFilters = new AutoFilter[0];
	}

	/** How the sheet prints. */
	public PageSetup getPageSetup() {
		return pageSetup;
	}

	/** The sheet's print titles: those of its page setup. */
	public SheetSettings getSheetSettings() {
		return pageSetup;
	}

	/** The tokens of the sheet's print area, its own Print_Area name; null when it has none. */
	public byte[] getPrintArea() {
		int index = book.findName("Print_Area", getSheetIndex());
		return index >= 0 && book.getDefinedName(index).getSheetIndex() == getSheetIndex() ? book.getDefinedName(index).getTokens() : null;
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

	public void setEditListener(SheetEditListener listener) {
		editListener = listener;
	}

	public void clearEditListener() {
		editListener = null;
	}

	public SheetChangeNotifier getChangeNotifier() {
		return changeNotifier;
	}

	/** The row a search goes on from: the active cell's. */
	public int getSearchRow() {
		return selection.getStartRow();
	}

	public int getSearchColumn() {
		return selection.getStartColumn();
	}

	/**
	 * The next cell from (row, col), by rows or by columns, forward or back, whose content as
	 * typed holds the text; the search wraps, and the cell itself comes last, or first when
	 * fromCurrent. Gives {row, col}, or null when no cell holds it.
	 */
	public int[] find(String text, int row, int col, boolean byColumns, boolean forward, boolean matchCase,
			boolean wholeWord, boolean fromCurrent) {
		long span = 1L << 32, start = byColumns ? key(col, row) : key(row, col), best = 2 * span;
		int[] found = null;
		for (long k : cells.keySet()) {
			int r = (int) (k >> 16), c = (int) (k & 0xFFFF);
			long d = (byColumns ? key(c, r) : k) - start;
			d = forward ? d : -d;
			d += d < 0 || d == 0 && !fromCurrent ? span : 0;
			if (d < best && indexOf(getEditText(r, c), text, 0, matchCase, wholeWord) >= 0) {
				best = d;
				found = new int[] {r, c};
			}
		}
		return found;
	}

	/** Where the text stands in the content from the index, as a whole word when asked; -1 for nowhere. */
	private static int indexOf(String content, String text, int from, boolean matchCase, boolean wholeWord) {
		for (int i = from; !text.isEmpty() && i + text.length() <= content.length(); i++) {
			if (content.regionMatches(!matchCase, i, text, 0, text.length())
					&& !(wholeWord && (isWordChar(content, i - 1) || isWordChar(content, i + text.length())))) {
				return i;
			}
		}
		return -1;
	}

	private static boolean isWordChar(String text, int i) {
		return i >= 0 && i < text.length() && Character.isLetterOrDigit(text.charAt(i));
	}

	/**
	 * Replace: when the cell at (row, col) holds the text and its protection lets it change,
	 * replaces it there; then makes the next cell, by rows, that holds it the active cell. The
	 * result counts both. fromCurrent: the next cell may be (row, col) itself.
	 */
	public void replace(boolean forward, boolean matchCase, boolean wholeWord, String find, String replace, int row,
			int col, SearchResult result, boolean fromCurrent) throws FormulaException, DocumentException {
		if (indexOf(getEditText(row, col), find, 0, matchCase, wholeWord) >= 0 && !protection.isLocked(getCellRange(row, col))) {
			replaceCell(row, col, find, replace, matchCase, wholeWord);
			result.matchCount++;
		}
		int[] next = find(find, row, col, false, forward, matchCase, wholeWord, fromCurrent);
		if (next != null) {
			selection.setActiveCell(next[0], next[1]);
			result.matchCount++;
		}
	}

	/**
	 * Replaces the text in every cell of the sheet that holds it and may change, as one grouped
	 * change, and gives how many cells changed. all: the retry after an error, which replaces
	 * the same.
	 */
	public int replaceAll(boolean matchCase, boolean wholeWord, String find, String replace, boolean all)
			throws FormulaException, DocumentException {
		List<Long> matches = new ArrayList<>();
		for (long k : cells.keySet()) {
			int row = (int) (k >> 16), col = (int) (k & 0xFFFF);
			if (indexOf(getEditText(row, col), find, 0, matchCase, wholeWord) >= 0 && !protection.isLocked(getCellRange(row, col))) {
				matches.add(k);
			}
		}
		SheetEditEvent group = new SheetEditEvent(this, getUsedRange(), null, null);
		if (editListener != null && !matches.isEmpty()) {
			editListener.beginEdit(group);
		}
		for (long k : matches) {
			replaceCell((int) (k >> 16), (int) (k & 0xFFFF), find, replace, matchCase, wholeWord);
		}
		if (editListener != null && !matches.isEmpty()) {
			editListener.endEdit(group);
		}
		return matches.size();
	}

	/** Replaces the text in the cell, tells the listeners and works out the formulas again. */
	private void replaceCell(int row, int col, String find, String replace, boolean matchCase, boolean wholeWord)
			throws FormulaException, DocumentException {
		String content = getEditText(row, col);
		StringBuilder text = new StringBuilder();
		int at = 0;
		for (int i = indexOf(content, find, 0, matchCase, wholeWord); i >= 0; i = indexOf(content, find, at, matchCase, wholeWord)) {
			text.append(content, at, i).append(replace);
			at = i + find.length();
		}
		CellRange cell = new CellRange(row, col, row, col);
		Cell[][] before = getCells(cell);
		setEditText(row, col, text.append(content.substring(at)).toString());
		SheetEditEvent change = new SheetEditEvent(this, cell, before, getCells(cell));
		if (editListener != null) {
			editListener.recordEdit(change);
		}
		changeNotifier.fire(change);
		book.getCalculator().recalculate(List.of(new AreaReference(getSheetIndex(), cell)));
	}
}
