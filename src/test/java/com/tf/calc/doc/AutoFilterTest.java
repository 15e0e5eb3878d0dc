/*
 * Checks the Top 10 autofilter on a one-column sheet table: the test fills A1:A8 with a header,
 * numbers, text and a blank, applies top or bottom by items or percent, and reads the visible rows
 * through shownRows. Each applyTop10 call replaces the rows the previous call kept.
 */
package com.tf.calc.doc;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.tf.cvcalc.doc.CellRange;

/** The rules of the Top 10 autofilter. */
public class AutoFilterTest {
	/** The rows under the header that show. */
	private static List<Integer> shownRows(CalcSheet sheet) {
		List<Integer> rows = new ArrayList<>();
		for (int row = 1; row <= 7; row++) {
			if (!sheet.isRowHidden(row)) {
				rows.add(row);
			}
		}
		return rows;
	}

	@Test
	public void top10KeepsTheLargestOrSmallestItemsOrPercentWithTiesAndHidesTextAndBlanks() {
		CalcSheet sheet = new CalcBook(1).getSheet(0);
		// Row 0 is the header; rows 1 to 7 hold 7, text, 9, a blank, 9, 2 and 4, so five of them
		// are numbers.
		Object[] column = {"N", 7.0, "x", 9.0, null, 9.0, 2.0, 4.0};
		for (int row = 0; row < column.length; row++) {
			sheet.setCellValue(row, 0, column[row]);
		}
		sheet.setAutoFilter(new CellRange(0, 0, 7, 0));
		AutoFilter filter = sheet.getAutoFilters()[0];
		// Top 1 item keeps both rows 3 and 5, because a value tied with the cut-off value shows
		// too.
		assertTrue(filter.applyTop10(true, false, 1));
		assertEquals(asList(3, 5), shownRows(sheet));
		filter.applyTop10(false, false, 2);
		assertEquals(asList(6, 7), shownRows(sheet));
		// 60 percent of the five numbers is 3, so 9, 9 and 7 show (rows 1, 3, 5).
		filter.applyTop10(true, true, 60);
		assertEquals(asList(1, 3, 5), shownRows(sheet));
		// A count above the number of values keeps every numeric row, while the text row 2 and the
		// blank row 4 stay hidden.
		filter.applyTop10(false, false, 500);
		assertEquals(asList(1, 3, 5, 6, 7), shownRows(sheet));
		sheet.setCellValue(2, 0, 1.0);
		sheet.setCellValue(4, 0, 1.0);
		// With rows 2 and 4 now holding 1.0, every data row is numeric, and bottom 100 percent
		// must return false.
		assertFalse(filter.applyTop10(false, true, 100));
	}
}
