/*
 * Checks the main window's sheet view: the book opens with three sheets, a formula bar and a tab
 * bar; a click shows a cell's content in the formula bar, and typed text is entered there. Mouse
 * drags and arrow keys move the selection, and a tab click switches sheets. Mouse input is
 * dispatched at the centre of a cell's or tab's bounds, and every step runs inside onEdt.
 */
package com.tf.calc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.junit.Test;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CellRange;

public class CalcSheetViewTest extends WindowTestSupport {
	/**
	 * Sends a left-button event of the given kind at the centre of the rectangle.
	 */
	private static void mouse(Component target, int id, Rectangle at) {
		target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
				at.x + at.width / 2, at.y + at.height / 2, 1, false, MouseEvent.BUTTON1));
	}

	/**
	 * Press then release, as a real click gives, selects the cell.
	 */
	private void click(int row, int col) {
		SheetPane pane = view.getBookView().getActiveSheetPane();
		mouse(pane, MouseEvent.MOUSE_PRESSED, pane.getCellBounds(row, col));
		mouse(pane, MouseEvent.MOUSE_RELEASED, pane.getCellBounds(row, col));
	}

	@Test
	public void opensABookOfThreeSheetsWithFormulaBarAndTabs() throws Exception {
		onEdt(() -> {
			CalcBook book = view.getBook();
			assertEquals(3, book.getSheetCount());
			assertEquals("Sheet3", book.getSheet(2).getName());
			assertTrue(view.getMainBean().getFormulaBar().isShowing());
			assertTrue(view.getBookView().tabBar.isShowing());
			assertTrue(view.getBookView().getActiveSheetPane().isShowing());
			// Column indexes start at 0, so 26 is the one after Z.
			assertEquals("AA", CellRange.getColumnName(26));
		});
	}

	@Test
	public void formulaBarEntersNumbersTextAndClears() throws Exception {
		onEdt(() -> {
			CalcSheet sheet = view.getActiveSheet();
			sheet.setCellValue(1, 1, "old");
			click(1, 1);
			assertEquals("old", view.getMainBean().getFormulaBar().getFormula());
			// Typing 12 enters a number in B2 and moves the active cell down to row index 2.
			type("12");
			assertEquals(12.0, sheet.getCellValue(1, 1));
			assertEquals(2, sheet.getSelection().getStartRow());
			// The text lands in B3, the new active cell.
			type("abc");
			assertEquals("abc", sheet.getCellValue(2, 1));
			click(1, 1);
			// Typing nothing into B2 clears it.
			type("");
			assertNull(sheet.getCellValue(1, 1));
		});
	}

	@Test
	public void dragSelectsARangeAndArrowsMoveTheActiveCell() throws Exception {
		onEdt(() -> {
			SheetPane pane = view.getBookView().getActiveSheetPane();
			mouse(pane, MouseEvent.MOUSE_PRESSED, pane.getCellBounds(0, 0));
			mouse(pane, MouseEvent.MOUSE_DRAGGED, pane.getCellBounds(2, 2));
			assertEquals("A1:C3", view.getActiveSheet().getSelection().getRange(0).toString());
			// From A1: right to B1, down to B2, down to B3, up to B2, left to A2, and the last
			// left stays at column A.
			for (int key : new int[] {KeyEvent.VK_RIGHT, KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_UP, KeyEvent.VK_LEFT, KeyEvent.VK_LEFT}) {
				pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
			}
			assertEquals("A2", view.getActiveSheet().getSelection().getRange(0).toString());
		});
	}

	@Test
	public void clickingATabShowsThatSheetWithItsOwnCells() throws Exception {
		onEdt(() -> {
			// Typed into Sheet1's A1 before the switch.
			type("first");
			BookView.TabBar tabs = view.getBookView().tabBar;
			mouse(tabs, MouseEvent.MOUSE_PRESSED, tabs.getTabBounds(1));
			assertEquals("Sheet2", view.getActiveSheet().getName());
			// Sheet2's A1 is empty, so the formula bar empties too.
			assertEquals("", view.getMainBean().getFormulaBar().getFormula());
			type("second");
			assertEquals("first", view.getBook().getSheet(0).getCellValue(0, 0));
			assertEquals("second", view.getBook().getSheet(1).getCellValue(0, 0));
		});
	}
}
