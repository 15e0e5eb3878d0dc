package com.tf.calc.view.chart.ctrl;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.chart.exception.SheetNameException;
import com.tf.calc.view.chart.ui.ChartUIResourceManager;
import com.tf.cvcalc.doc.AreaReference;
import com.tf.cvcalc.doc.CellFormula;
import com.tf.cvcalc.doc.chart.ChartDocument;
import com.tf.cvcalc.doc.chart.ChartSeries;
import com.tf.cvcalc.doc.chart.exception.ChartDataException;
import com.tf.cvcalc.doc.chart.exception.InvalidRangeException;
import com.tf.cvcalc.doc.chart.exception.IrregularDataException;
import com.tf.cvcalc.doc.chart.util.ChartDataValidator;

/**
 * The edits the chart pages make to a chart: its data range and orientation, and its series
 * one by one. An edit of the range or of the series count is made, then the chart is checked
 * and what is wrong with it is thrown.
 */
public class ChartController {
	private final ChartDocument chart;

	public ChartController(ChartDocument chart) {
		this.chart = chart;
	}

	public ChartDocument getChartDocument() {
		return chart;
	}

	public CalcSheet getSheet() {
		return chart.getSheet();
	}

	/**
	 * Puts the chart alone on a new chart sheet of the name, before the chart's sheet. A name
	 * that is empty, longer than 31 characters, has one of []:*?/\ or is a sheet's already is
	 * refused.
	 */
	public void moveToNewSheet(String name) throws SheetNameException {
		CalcBook book = getSheet().getBook();
		if (!book.isNewSheetName(name)) {
			throw new SheetNameException();
		}
		CalcSheet sheet = new CalcSheet(book, name);
		sheet.setSheetType(2);
		book.insertSheet(getSheet().getSheetIndex(), sheet);
		moveTo(sheet);
	}

	/** Puts the chart on the worksheet of the name, at the same cell. */
	public void moveToSheet(String name) {
		CalcBook book = getSheet().getBook();
		moveTo(book.getSheet(book.getSheetIndex(name)));
	}

	/** Moves the chart to the sheet, selected; a chart sheet it leaves goes. */
	private void moveTo(CalcSheet sheet) {
		CalcSheet from = getSheet();
		from.getDrawingManager().removeChart(chart);
		chart.setSheet(sheet);
		sheet.getDrawingManager().addChart(chart);
		if (from.getSheetType() == 2) {
			from.getBook().removeSheet(from.getSheetIndex());
		}
	}

	/** A controller of a copy of the chart, for a dialog to edit. */
	public ChartController copy() {
		return new ChartController(chart.copy());
	}

	/** Gives the chart the data of the other's, as OK does with a dialog's copy. */
	public void copyFrom(ChartController other) {
		chart.copyFrom(other.chart);
	}

	/** Makes the series anew from the range; null is no range. */
	public void setRange(AreaReference range, boolean seriesInRows) throws InvalidRangeException, IrregularDataException {
		if (range == null) {
			throw new InvalidRangeException();
		}
		chart.setRange(range, seriesInRows);
		ChartDataValidator.validate(chart);
	}

	public void setSeriesInRows(boolean seriesInRows) throws InvalidRangeException, IrregularDataException {
		setRange(chart.getSourceRange(), seriesInRows);
	}

	public boolean isSeriesInRows() {
		return chart.isSeriesInRows();
	}

	/** The range while the series are still those made from it, else null. */
	public AreaReference getRange() {
		return chart.getRange();
	}

	public int getSeriesCount() {
		return chart.getSeriesCount();
	}

	/** The series' name, or the default name with its number. */
	public String getSeriesName(int index) {
		String name = chart.getSeriesName(index);
		return name.isEmpty() ? ChartUIResourceManager.getDefaultSeriesName() + (index + 1) : name;
	}

	public void insertSeries(int index) throws ChartDataException {
		chart.insertSeries(index);
		ChartDataValidator.validate(chart);
	}

	public void removeSeries(int index) throws ChartDataException {
		chart.removeSeries(index);
		ChartDataValidator.validate(chart);
	}

	public void setSeriesName(int index, String name) {
		edit(chart.getSeries(index).getNameRef(), null, name);
	}

	/** Names the series by a formula, such as a reference to the cell that holds its name. */
	public void setSeriesNameFormula(int index, CellFormula formula) {
		edit(chart.getSeries(index).getNameRef(), formula.getTokens(), null);
	}

	public void setXValues(int index, CellFormula formula) throws InvalidRangeException {
		edit(chart.getSeries(index).getXValuesRef(), cells(formula), null);
	}

	public void setValues(int index, CellFormula formula) throws InvalidRangeException {
		edit(chart.getSeries(index).getValuesRef(), cells(formula), null);
	}

	public void setBubbleSizes(int index, CellFormula formula) throws InvalidRangeException {
		edit(chart.getSeries(index).getBubbleSizeRef(), cells(formula), null);
	}

	/** Gives every series the categories. */
	public void setCategories(CellFormula formula) throws InvalidRangeException {
		byte[] tokens = cells(formula);
		for (int i = 0; i < chart.getSeriesCount(); i++) {
			edit(chart.getSeries(i).getXValuesRef(), tokens, null);
		}
	}

	/** The tokens of a formula that must stand for cells; null for none. */
	private byte[] cells(CellFormula formula) throws InvalidRangeException {
		if (formula != null && chart.toReference(formula.getTokens()) == null) {
			throw new InvalidRangeException();
		}
		return formula == null ? null : formula.getTokens();
	}

	private void edit(ChartSeries.Ref ref, byte[] formula, String text) {
		if (ref.set(formula, text)) {
			chart.setSeriesEdited();
		}
	}
}
