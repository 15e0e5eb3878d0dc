/*
 * Exercises three things: NumberFormatCode turning values into text, the FormatEditor that gathers
 * font and border changes for a selection and writes them on apply, and the sheet's merge handler.
 * Each test builds its own one-sheet book, so no format or merge carries over between tests.
 */
package com.tf.calc.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.format.NumberFormatCode;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellSelection;
import com.tf.cvcalc.doc.util.FormatEditor;

/** The rules the Format Cells jobs rest on: format codes, the editor, merging. */
public class FormatRulesTest {
	private static String format(String code, Object value) {
		return new NumberFormatCode(code).format(value);
	}

	@Test
	public void numberFormatCodes() {
		// Each pair is the text expected under one code: rounding, thousands separators, a
		// trailing comma dividing by 1000 (1234567 gives 1,235K), percent multiplying by 100, and
		// the second section applying to a negative number.
		assertEquals("3.14", format("0.00", 3.14159));
		assertEquals("1,234.50", format("#,##0.00", 1234.5));
		assertEquals("-1,234,568", format("#,##0", -1234567.5));
		assertEquals("1,235K", format("#,##0,\"K\"", 1234567.0));
		assertEquals("25%", format("0%", 0.25));
		assertEquals("12.5%", format("0.0%", 0.125));
		assertEquals("($5.00)", format("$#,##0.00_);($#,##0.00)", -5.0));
		assertEquals("1.23E+04", format("0.00E+00", 12345.0));
		assertEquals("2023-03-15", format("yyyy-mm-dd", 45000.0));
		assertEquals("15-Mar-23", format("d-mmm-yy", 45000.0));
		// 0.75 of a day is 18:00 and 5/1440 of a day is 5 minutes, so the value is 18:05, shown in
		// 12-hour form.
		assertEquals("6:05 PM", format("h:mm AM/PM", 0.75 + 5 / 1440.0));
		assertEquals("abc", format("@", "abc"));
		// The text code shows a number in its general form.
		assertEquals("12", format("@", 12.0));
		// General uses ten significant digits here; the second argument of formatGeneral limits
		// them, so 7 gives 2.666667.
		assertEquals("2.666666667", format("General", 8 / 3.0));
		assertEquals("2.666667", NumberFormatCode.formatGeneral(8 / 3.0, 7));
		// Each code must throw IllegalArgumentException, among them bare letters, an unclosed
		// quote, an unclosed bracket and one with five sections.
		for (String bad : new String[] {"abc", "0.00\"", "[Red", "0;0;0;@;0", ""}) {
			try {
				new NumberFormatCode(bad);
				fail(bad);
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void editorChangesOnlyWhatAPageChanged() {
		CalcSheet sheet = new CalcBook(1).getSheet(0);
		// A1 starts with font colour 2 and alignment 3, which no page of this edit touches, so
		// they must survive it.
		CellFormat red = new CellFormat();
		red.set(CellFormat.FONT_COLOR, 2);
		red.set(CellFormat.H_ALIGN, 3);
		sheet.setCellFormat(0, 0, red);
		// A1:B2 has outer edges plus inner lines between its rows and between its columns.
		sheet.getSelection().select(0, 0, 1, 1);
		FormatEditor editor = new FormatEditor(sheet);
		editor.setFont(false, (byte) 0, false, null, true, (short) 14, false, (byte) 0, false, false, false, false, false, false,
				true, true, false);
		editor.setBorders(true, (byte) 10, (byte) 1, true, (byte) 10, (byte) 1, true, (byte) 10, (byte) 1, true, (byte) 10, (byte) 1,
				false, (byte) 0, (byte) 0, true, (byte) 12, (byte) 2, false, (byte) 0, (byte) 0, false, (byte) 0);
		// Applying a second time must leave the same formats as applying once.
		editor.apply();
		editor.apply();
		CellFormat a1 = sheet.getCellFormat(0, 0), b2 = sheet.getCellFormat(1, 1);
		assertEquals(14, a1.get(CellFormat.FONT_SIZE));
		assertEquals(1, b2.get(CellFormat.BOLD));
		assertEquals(2, a1.get(CellFormat.FONT_COLOR));
		assertEquals(3, a1.get(CellFormat.H_ALIGN));
		// B2 had no format, so it reads the default colour 56 and alignment 0 while still taking
		// the new bold.
		assertEquals(56, b2.get(CellFormat.FONT_COLOR));
		assertEquals(0, b2.get(CellFormat.H_ALIGN));
		// Outline on the range's edges, the inner horizontal line between its rows.
		assertEquals(1, a1.get(CellFormat.TOP));
		assertEquals(1, a1.get(CellFormat.LEFT));
		// A1's bottom edge is the inner horizontal line, style 2, and the same line is B2's top,
		// which carries colour 12.
		assertEquals(2, a1.get(CellFormat.BOTTOM));
		assertEquals(12, b2.get(CellFormat.TOP + CellFormat.BORDER_COLOR));
		assertEquals(1, b2.get(CellFormat.RIGHT));
		// A1's right edge lies on the inner vertical line, which this edit leaves at 0.
		assertEquals(0, a1.get(CellFormat.RIGHT));
		// A cell's snapshot carries its format with its value.
		CalcSheet.Cell[][] copy = sheet.getCells(new CellRange(0, 0, 0, 0));
		sheet.setCellFormat(0, 0, null);
		sheet.setCells(new CellRange(0, 0, 0, 0), copy);
		assertEquals(a1, sheet.getCellFormat(0, 0));
	}

	@Test
	public void mergeKeepsTheFirstValueAndUnmergeSplits() {
		CalcSheet sheet = new CalcBook(1).getSheet(0);
		sheet.setCellValue(0, 1, "b");
		sheet.setCellValue(0, 2, 3.0);
		CellRange[] a1c1 = {new CellRange(0, 0, 0, 2)};
		// A1:C1 holds values in both B1 and C1.
		assertTrue(sheet.getMergeHandler().containsMultipleValues(a1c1));
		CellSelection selection = new CellSelection(0, 0);
		selection.setRanges(a1c1);
		FormatEditor editor = new FormatEditor(sheet);
		// merge only records its changes in the editor; apply writes them to the sheet.
		sheet.getMergeHandler().merge(selection, editor);
		editor.apply();
		editor.apply();
		// The first value of the area, "b" from B1, ends up in A1, and the other cells are
		// emptied.
		assertEquals("b", sheet.getCellValue(0, 0));
		assertNull(sheet.getCellValue(0, 2));
		// find on any cell inside the merged area returns the whole area.
		assertEquals(a1c1[0], sheet.getMergeHandler().find(0, 2));
		// Only A1 holds a value now; next, B1:B2, which touches A1:C1, must grow to A1:C2.
		assertFalse(sheet.getMergeHandler().containsMultipleValues(a1c1));
		// A range that touches a merged area grows to hold it.
		assertEquals(new CellRange(0, 0, 1, 2), sheet.getMergeHandler().getAffectedRanges(new CellRange[] {new CellRange(0, 1, 1, 1)})[0]);
		// B1 lies inside A1:C1, so unmerging from it removes the whole area and A1 no longer finds
		// a merge.
		selection.setActiveCell(0, 1);
		editor = new FormatEditor(sheet);
		sheet.getMergeHandler().unmerge(selection, editor);
		editor.apply();
		assertNull(sheet.getMergeHandler().find(0, 0));
	}
}
