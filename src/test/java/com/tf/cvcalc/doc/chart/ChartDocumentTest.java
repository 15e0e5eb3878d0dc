/*
 * Builds charts on a 4x3 table with a header row and a label column, and checks how ChartDocument
 * splits a range into series and labels. It also checks that series follow later cell edits and
 * that a ChartController copy can be edited apart and copied back. The last test checks which
 * exception each bad edit throws and what state the chart is left in afterwards.
 */
package com.tf.cvcalc.doc.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.chart.ctrl.ChartController;
import com.tf.cvcalc.doc.AreaReference;
import com.tf.cvcalc.doc.CellFormula;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.chart.exception.InvalidRangeException;
import com.tf.cvcalc.doc.chart.exception.IrregularDataException;
import com.tf.cvcalc.doc.chart.exception.SeriesCountException;
import com.tf.cvcalc.doc.chart.util.ChartDataValidator;

public class ChartDocumentTest {
	private CalcBook book;
	private CalcSheet sheet;

	@Before
	public void fill() {
		book = new CalcBook(1);
		sheet = book.getSheet(0);
		Object[][] cells = {{"Region", "Q1", "Q2"}, {"North", 10.0, 15.0}, {"South", 20.0, 25.0}, {"East", 30.0, 35.0}};
		for (int r = 0; r < cells.length; r++) {
			for (int c = 0; c < cells[r].length; c++) {
				sheet.setCellValue(r, c, cells[r][c]);
			}
		}
	}

	private String text(byte[] formula) {
		// A null formula decodes to the text "null", so a series part with no reference shows up
		// as "null" in the series string.
		return formula == null ? null : book.getFormulaManager().getDecoder().decode(formula);
	}

	/** name, values and categories of the series, as formula text. */
	private String series(ChartDocument chart, int index) {
		ChartSeries one = chart.getSeries(index);
		return text(one.getNameRef().getFormula()) + " " + text(one.getValuesRef().getFormula()) + " "
				+ text(one.getXValuesRef().getFormula());
	}

	private CellFormula formula(String text) throws Exception {
		return new CellFormula(sheet, book.getFormulaManager().getParser().parse(text));
	}

	@Test
	public void seriesFromARangeByColumnsAndByRowsTakeTheLabels() {
		// A1:C4 is taller than it is wide, so it splits by columns: two series B and C, each named
		// from row 1, with categories from column A.
		ChartDocument chart = new ChartDocument(sheet, new AreaReference(0, 0, 0, 3, 2));
		assertFalse(chart.isSeriesInRows());
		assertEquals(2, chart.getSeriesCount());
		assertEquals("=Sheet1!$C$1 =Sheet1!$C$2:$C$4 =Sheet1!$A$2:$A$4", series(chart, 1));
		// Forcing rows gives one series per data row, named from column A, with categories from
		// the header cells B1:C1.
		chart.setRange(new AreaReference(0, 0, 0, 3, 2), true);
		assertEquals(3, chart.getSeriesCount());
		assertEquals("=Sheet1!$A$4 =Sheet1!$B$4:$C$4 =Sheet1!$B$1:$C$1", series(chart, 2));
		// B2:C4 holds only numbers, so there is no name or category reference, and the controller
		// falls back to the default name "Series2" for index 1.
		chart.setRange(new AreaReference(0, 1, 1, 3, 2), false);
		assertEquals("null =Sheet1!$C$2:$C$4 null", series(chart, 1));
		assertEquals("Series2", new ChartController(chart).getSeriesName(1));
		// A1:C2 is wider than it is tall, so it splits by rows.
		assertTrue(new ChartDocument(sheet, new AreaReference(0, 0, 0, 1, 2)).isSeriesInRows());
	}

	@Test
	public void seriesFollowTheirCellsAndACopyIsEditedApart() throws Exception {
		ChartDocument chart = new ChartDocument(sheet, new AreaReference(0, 0, 0, 3, 2));
		sheet.setCellValue(0, 1, "Sales");
		sheet.setCellValue(2, 1, 22.0);
		assertEquals("Sales", chart.getSeriesName(0));
		assertEquals(List.of(10.0, 22.0, 30.0), chart.getValues(chart.getSeries(0).getValuesRef().getFormula()));
		assertEquals(List.of("North", "South", "East"), chart.getCategories());

		// The copy gets its own edits. Renaming series 0 in it leaves the chart as it was until
		// copyFrom takes the copy's state back, after which the controller has no range.
		ChartController original = new ChartController(chart), copy = original.copy();
		copy.setSeriesName(0, "Target");
		assertEquals("Sales", chart.getSeriesName(0));
		assertEquals(new CellRange(0, 0, 3, 2), original.getRange().getRange(0));
		original.copyFrom(copy);
		assertEquals("Target", chart.getSeriesName(0));
		assertNull(original.getRange());
	}

	@Test
	public void theControllerChecksTheChartItLeaves() throws Exception {
		ChartController chart = new ChartController(new ChartDocument(sheet, new AreaReference(0, 0, 0, 3, 1)));
		try {
			// A formula that is not a cell reference is refused, and the series count stays at 1.
			chart.setValues(0, formula("=1+2"));
			fail();
		} catch (InvalidRangeException e) {
			assertEquals(1, chart.getSeriesCount());
		}
		try {
			// A1:A4 holds only a label column, so the range is refused. The assertion shows the
			// chart is left with that range applied, because its series is now named from A1.
			chart.setRange(new AreaReference(0, 0, 0, 3, 0), false);
			fail();
		} catch (IrregularDataException e) {
			assertEquals("Region", chart.getSeriesName(0));
		}
		try {
			chart.setRange(null, false);
			fail();
		} catch (InvalidRangeException e) {
			assertFalse(e instanceof SeriesCountException);
		}
		try {
			// Removing the only series is refused with SeriesCountException, and the chart's range
			// is left empty.
			chart.removeSeries(0);
			fail();
		} catch (SeriesCountException e) {
			assertTrue(chart.getChartDocument().isRangeEmpty());
		}
		try {
			chart.insertSeries(0);
			fail();
		} catch (IrregularDataException e) {
			// Giving the inserted series the values B2:B4 is enough for the validator to accept
			// the chart.
			chart.setValues(0, formula("B2:B4"));
			ChartDataValidator.validate(chart.getChartDocument());
		}
	}
}
