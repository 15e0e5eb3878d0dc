/*
 * Exercises a paste special of A1:C1 (10, a blank, 30) onto a single target cell, under an
 * operation code, skip blanks and transpose. Each test calls paste for the setup and the run, then
 * reads the target cells back. JUnit builds a new instance for each test, so each test starts from
 * a fresh one-sheet book.
 */
package com.tf.calc.view.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.BookView;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.view.edit.CellClipboardContent;
import com.tf.cvcalc.view.edit.ClipboardManager;

/** The paste operations, skip blanks and transpose, on 10, a blank and 30 copied from A1:C1. */
public class PasteSpecialActionTest {
	private final CalcBook book = new CalcBook(1);
	private final CalcSheet sheet = book.getSheet(0);

	/**
	 * Rewrites A1 and C1 on every call and leaves B1 blank, then writes the target values from
	 * (row, col) to the right. The clipboard source is A1:C1, and the paste goes through
	 * PasteSpecialAction with those options.
	 */
	private void paste(int row, int col, int operation, boolean skipBlanks, boolean transpose, Object... target) throws Exception {
		sheet.setCellValue(0, 0, 10.0);
		sheet.setCellValue(0, 2, 30.0);
		for (int i = 0; i < target.length; i++) {
			sheet.setCellValue(row, col + i, target[i]);
		}
		ClipboardManager.instance.setContent(new CellClipboardContent(sheet, new CellRange(0, 0, 0, 2), false));
		PasteSpecialOption option = new PasteSpecialOption();
		option.setOperationType((byte) operation);
		option.setSkipBlanks(skipBlanks);
		option.setTranspose(transpose);
		EditParameter param = new EditParameter();
		param.put("bookView", new BookView(book));
		param.put("sheet", sheet);
		// The target is a single cell, so the paste spreads out from its top-left corner to the
		// size of the source.
		param.put("ranges", new CellRange[] {new CellRange(row, col, row, col)});
		param.put("pasteSpecial", option);
		new PasteSpecialAction().execute(param);
	}

	@Test
	public void operationsCombineWithTheTargetsNumbers() throws Exception {
		// Operation 14 is expected to give 2*10=20, then 3 against the blank source as 0, then
		// 4*30=120.
		paste(1, 0, 14, false, false, 2.0, 3.0, 4.0);
		assertEquals(20.0, sheet.getCellValue(1, 0));
		assertEquals(0.0, sheet.getCellValue(1, 1));
		assertEquals(120.0, sheet.getCellValue(1, 2));
		// Here the expected result is 2-10=-8, and a text target under the blank source ends up
		// empty.
		paste(2, 0, 13, false, false, 2.0, "x");
		assertEquals(-8.0, sheet.getCellValue(2, 0));
		assertNull(sheet.getCellValue(2, 1));
		// 5/10=0.5, and dividing by the blank source is expected to give a #DIV/0! error value.
		paste(3, 0, 15, false, false, 5.0, 3.0);
		assertEquals(0.5, sheet.getCellValue(3, 0));
		assertEquals(new ErrorValue(ErrorValue.DIV0), sheet.getCellValue(3, 1));
	}

	@Test
	public void skipBlanksKeepsTheTargetAndTransposeTurnsTheRow() throws Exception {
		// With skip blanks set, B2 keeps its own 2 instead of taking the blank from B1.
		paste(1, 0, 11, true, false, 1.0, 2.0, 3.0);
		assertEquals(10.0, sheet.getCellValue(1, 0));
		assertEquals(2.0, sheet.getCellValue(1, 1));
		// Transposed, the copied row becomes a column down from E5: 10, a blank and 30, with
		// nothing written to its right.
		paste(4, 4, 11, false, true);
		assertEquals(10.0, sheet.getCellValue(4, 4));
		assertNull(sheet.getCellValue(5, 4));
		assertEquals(30.0, sheet.getCellValue(6, 4));
		assertNull(sheet.getCellValue(4, 5));
	}
}
