package com.tf.cvcalc.doc.chart;

import java.util.ArrayList;
import java.util.List;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CellTextUtil;
import com.tf.calc.doc.formula.ReferenceAdjuster;
import com.tf.cvcalc.doc.AreaFormulas;
import com.tf.cvcalc.doc.AreaReference;
import com.tf.cvcalc.doc.CellRange;

/**
 * A chart over the cells of a sheet: the cell it sits at, the range it was made from, whether
 * its series run in rows or in columns, and its series, whose formulas are read anew each time
 * the chart is drawn.
 */
public class ChartDocument {
	private static final List<AxisGroup> AXIS_GROUPS = List.of(new AxisGroup());

	private CalcSheet sheet;
	private AreaReference range;
	private boolean seriesInRows;
	/** Whether series were edited one by one since they were made from the range. */
	private boolean seriesEdited;
	private List<ChartSeries> series = new ArrayList<>();
	private int row;
	private int column;

	public ChartDocument(CalcSheet sheet) {
		this.sheet = sheet;
	}

	/** A chart of the range, its series in rows when the range is no taller than it is wide. */
	public ChartDocument(CalcSheet sheet, AreaReference range) {
		this(sheet);
		setRange(range, range.getRange(0).getRowCount() <= range.getRange(0).getColumnCount());
	}

	public CalcSheet getSheet() {
		return sheet;
	}

	/** Puts the chart on the sheet; its formulas keep to the cells they name. */
	public void setSheet(CalcSheet sheet) {
		this.sheet = sheet;
	}

	/** After count sheets were put in at the index, or -count taken out: its range and series follow their sheets. */
	public void moveSheets(int at, int count) {
		if (range != null) {
			range.setSheet(ReferenceAdjuster.moveSheet(range.getSheet(), at, count));
		}
		for (ChartSeries one : series) {
			for (ChartSeries.Ref ref : new ChartSeries.Ref[] {one.getNameRef(), one.getValuesRef(), one.getXValuesRef(), one.getBubbleSizeRef()}) {
				ref.set(ReferenceAdjuster.moveSheets(ref.getFormula(), at, count), ref.getText());
			}
		}
	}

	/** The range the chart was made from, null for none. */
	public AreaReference getSourceRange() {
		return range;
	}

	/** The range while the series are still those made from it, else null. */
	public AreaReference getRange() {
		return seriesEdited ? null : range;
	}

	public boolean isSeriesInRows() {
		return seriesInRows;
	}

	/**
	 * Makes the series anew from the range, one per row or per column. A top row or left
	 * column without numbers holds the names and the category labels.
	 */
	public void setRange(AreaReference reference, boolean inRows) {
		range = (AreaReference) reference.clone();
		range.setAbsolute(true);
		seriesInRows = inRows;
		seriesEdited = false;
		series = new ArrayList<>();
		CellRange r = range.getRange(0);
		boolean top = r.getRowCount() > 1 && !hasNumber(r.getFirstRow(), r.getFirstRow(),
				r.getFirstColumn() + (r.getColumnCount() > 1 ? 1 : 0), r.getLastColumn());
		boolean left = r.getColumnCount() > 1 && !hasNumber(r.getFirstRow() + (r.getRowCount() > 1 ? 1 : 0), r.getLastRow(),
				r.getFirstColumn(), r.getFirstColumn());
		// A series runs along a line (its row or column); its points go across the lines.
		int firstLine = inRows ? r.getFirstRow() : r.getFirstColumn(), lastLine = inRows ? r.getLastRow() : r.getLastColumn();
		int firstPoint = inRows ? r.getFirstColumn() : r.getFirstRow(), lastPoint = inRows ? r.getLastColumn() : r.getLastRow();
		boolean names = inRows ? left : top, categories = inRows ? top : left;
		int points = firstPoint + (names ? 1 : 0);
		for (int line = firstLine + (categories ? 1 : 0); line <= lastLine; line++) {
			ChartSeries one = new ChartSeries();
			one.getNameRef().set(names ? area(line, firstPoint, firstPoint) : null, null);
			one.getValuesRef().set(area(line, points, lastPoint), null);
			one.getXValuesRef().set(categories ? area(firstLine, points, lastPoint) : null, null);
			series.add(one);
		}
	}

	/** Whether a cell of the source range's sheet in the rows and columns holds a number. */
	private boolean hasNumber(int r1, int r2, int c1, int c2) {
		CalcSheet cells = getBook().getSheet(range.getSheet());
		for (int r = r1; r <= r2; r++) {
			for (int c = c1; c <= c2; c++) {
				if (cells.getCellResult(r, c) instanceof Double) {
					return true;
				}
			}
		}
		return false;
	}

	/** The tokens of the source range's cells from point p1 to p2 of the line. */
	private byte[] area(int line, int p1, int p2) {
		return seriesInRows ? AreaFormulas.createFormula(getBook(), range.getSheet(), line, p1, line, p2)
				: AreaFormulas.createFormula(getBook(), range.getSheet(), p1, line, p2, line);
	}

	private CalcBook getBook() {
		return sheet.getBook();
	}

	/** Marks the series as edited one by one: they are no longer those of the range. */
	public void setSeriesEdited() {
		seriesEdited = true;
	}

	public int getSeriesCount() {
		return series.size();
	}

	public ChartSeries getSeries(int index) {
		return series.get(index);
	}

	/** Adds a series with no formulas at the index. */
	public void insertSeries(int index) {
		series.add(index, new ChartSeries());
		seriesEdited = true;
	}

	public void removeSeries(int index) {
		series.remove(index);
		seriesEdited = true;
	}

	public List<AxisGroup> getAxisGroups() {
		return AXIS_GROUPS;
	}

	public AxisGroup getAxisGroup(int index) {
		return AXIS_GROUPS.get(index);
	}

	/** Whether the chart has no series to show. */
	public boolean isRangeEmpty() {
		return series.isEmpty();
	}

	/** Whether the chart may not be edited, as on a protected sheet; sheets here are not protected. */
	public boolean isLocked() {
		return false;
	}

	/** The reference the tokens stand for, on the chart's sheet when they name none; null when none. */
	public AreaReference toReference(byte[] formula) {
		return getBook().getFormulaManager().getRangeDecoder().toReference(formula, sheet.getSheetIndex());
	}

	/** The values of the cells the formula refers to, row by row; none for no formula or no reference. */
	public List<Object> getValues(byte[] formula) {
		AreaReference cells = formula == null ? null : toReference(formula);
		return cells == null ? List.of() : getBook().getFormulaManager().getEvaluator().values(cells);
	}

	/** The series' name: the result of its name formula, or its text; "" for none. */
	public String getSeriesName(int index) {
		ChartSeries.Ref name = series.get(index).getNameRef();
		if (name.getFormula() != null) {
			return CellTextUtil.toText(getBook().getFormulaManager().getEvaluator().evaluate(name.getFormula(), sheet.getSheetIndex()));
		}
		return name.getText() == null ? "" : name.getText();
	}

	/** The category labels: the X values of the first series that has them. */
	public List<Object> getCategories() {
		for (ChartSeries one : series) {
			if (one.getXValuesRef().getFormula() != null) {
				return getValues(one.getXValuesRef().getFormula());
			}
		}
		return List.of();
	}

	/** Takes the range, orientation and series of the other chart. */
	public void copyFrom(ChartDocument other) {
		range = other.range == null ? null : (AreaReference) other.range.clone();
		seriesInRows = other.seriesInRows;
		seriesEdited = other.seriesEdited;
		series = new ArrayList<>();
		for (ChartSeries one : other.series) {
			series.add(one.copy());
		}
	}

	/** A chart like this one, at the same place, to edit apart from it. */
	public ChartDocument copy() {
		ChartDocument copy = new ChartDocument(sheet);
		copy.copyFrom(this);
		copy.setAnchor(row, column);
		return copy;
	}

	/** Places the chart's top left corner at the cell. */
	public void setAnchor(int row, int column) {
		this.row = row;
		this.column = column;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}
}
