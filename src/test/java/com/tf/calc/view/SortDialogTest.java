/*
 * Drives Data > Sort and its Options dialog through the menu, then checks cell results, formula
 * text and undo and redo. The put helper fills cells, column reads computed results, and openSort
 * selects a range and opens the dialog. The options helper queues the Options click, waits until
 * that dialog is active, then runs the test's step and its OK in one event-thread step. OK clicks
 * that may raise a message box are queued so closeMessage can answer them; the last test calls the
 * sheet's sort directly with its keys and orders.
 */
package com.tf.calc.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;

import org.junit.Test;

import com.tf.calc.doc.CalcResources;
import com.tf.calc.view.dlg.SortDialog;
import com.tf.calc.view.dlg.SortOptionsDialog;
import com.tf.cvcalc.doc.CellFormula;
import com.tf.cvcalc.view.dlg.ResourceDialog;

/** Data > Sort and its options, from the menu item, and the sort's rules. */
public class SortDialogTest extends WindowTestSupport {
	/**
	 * A header row and five data rows; Qty repeats 3 and 5, so a second key is needed to order
	 * those ties.
	 */
	private static final Object[][] TABLE = {{"Name", "Qty", "Price"}, {"Pear", 3, 1.5}, {"Apple", 5, 0.5},
			{"Fig", 3, 2}, {"Kiwi", 8, 0.25}, {"Date", 5, 3}};

	/** Puts the rows into the sheet from (row, col) on; whole numbers become numbers. */
	private void put(int row, int col, Object[][] rows) throws Exception {
		onEdt(() -> {
			for (int r = 0; r < rows.length; r++) {
				for (int c = 0; c < rows[r].length; c++) {
					Object v = rows[r][c];
					// Integers are stored as Double, so cell results compare equal to the doubles
					// the tests expect.
					sheet.setCellValue(row + r, col + c, v instanceof Integer ? (Object) ((Integer) v).doubleValue() : v);
				}
			}
		});
	}

	/** What the column's cells from the first row to the last show. */
	private Object[] column(int col, int first, int last) {
		// Both bounds are inclusive, so rows 0 to 5 give six values.
		Object[] values = new Object[last - first + 1];
		for (int r = first; r <= last; r++) {
			// Reads the computed result, so formula cells give their value rather than their text.
			values[r - first] = sheet.getCellResult(r, col);
		}
		return values;
	}

	/** Selects the range and opens Data > Sort. */
	private SortDialog openSort(int r1, int c1, int r2, int c2) throws Exception {
		onEdt(() -> sheet.getSelection().select(r1, c1, r2, c2));
		clickMenu(view, "Data", "Sort...");
		return waitFor(SortDialog.class);
	}

	private static JComboBox<?> combo(ResourceDialog dialog, String id) {
		return (JComboBox<?>) dialog.getControl(id);
	}

	private static void click(ResourceDialog dialog, String id) {
		((AbstractButton) dialog.getControl(id)).doClick();
	}

	/** Opens Options from the dialog, lets the step see and set its controls, and presses its OK. */
	private void options(SortDialog dialog, Consumer<SortOptionsDialog> step) throws Exception {
		// Queued, since the click opens another dialog and the test thread must be free to wait
		// for it.
		EventQueue.invokeLater(((JButton) dialog.getControl("IDC_SORT_OPTIONS"))::doClick);
		SortOptionsDialog options = waitFor(SortOptionsDialog.class);
		// Waits up to 200 times 25 ms for the options dialog to become active before its controls
		// are touched.
		for (int i = 0; i < 200 && !options.isActive(); i++) {
			Thread.sleep(25);
		}
		onEdt(() -> {
			step.accept(options);
			click(options, "IDC_OK");
		});
	}

	private void menu(String item) throws Exception {
		clickMenu(view, "Edit", item);
		// The empty step returns only after the menu click queued before it has run.
		onEdt(() -> { });
	}

	@Test
	public void headerRowIsFoundRowsSortByTwoKeysAndUndoRestoresThem() throws Exception {
		put(0, 0, TABLE);
		SortDialog dialog = openSort(0, 0, 5, 2);
		onEdt(() -> {
			assertEquals(0, dialog.getHeaderRow());
			// Item 0 stands for no key, so the header names start at index 1 and Qty is at 2.
			assertEquals("Qty", combo(dialog, "IDC_SORT_SORTBY_LIST").getItemAt(2));
			combo(dialog, "IDC_SORT_SORTBY_LIST").setSelectedIndex(2);
			// Order 1 is descending, as the result below shows.
			dialog.selectSortOrder(1);
			combo(dialog, "IDC_SORT_THEN1_LIST").setSelectedIndex(1);
			click(dialog, "IDC_OK");
			// Qty descending gives Kiwi 8, then the 5s and the 3s; Name ascending orders each tie,
			// so Apple before Date and Fig before Pear.
			assertArrayEquals(new Object[] {"Name", "Kiwi", "Apple", "Date", "Fig", "Pear"}, column(0, 0, 5));
			assertArrayEquals(new Object[] {"Price", 0.25, 0.5, 3.0, 2.0, 1.5}, column(2, 0, 5));
		});
		// Undo restores the original row order and Redo reapplies the sort.
		menu("Undo");
		onEdt(() -> assertArrayEquals(new Object[] {"Name", "Pear", "Apple", "Fig", "Kiwi", "Date"}, column(0, 0, 5)));
		menu("Redo");
		onEdt(() -> assertArrayEquals(new Object[] {"Name", "Kiwi", "Apple", "Date", "Fig", "Pear"}, column(0, 0, 5)));
	}

	@Test
	public void aFormulaMovesWithItsRowAndKeepsReadingItsOwnRow() throws Exception {
		put(0, 0, new Object[][] {{"Name", "Qty", "Price", "Total"}, {"Pear", 3, 2}, {"Apple", 5, 1}, {"Kiwi", 8, 3}});
		for (int row = 1; row <= 3; row++) {
			// type queues each entry, so all three formulas are in place before openSort's step
			// runs.
			type(row, 3, "=B" + (row + 1) + "*C" + (row + 1));
		}
		SortDialog dialog = openSort(0, 0, 3, 3);
		onEdt(() -> {
			combo(dialog, "IDC_SORT_SORTBY_LIST").setSelectedIndex(2);
			dialog.selectSortOrder(1);
			click(dialog, "IDC_OK");
			// Qty descending moves Kiwi (8 * 3 = 24) up, then Apple (5 * 1) and Pear (3 * 2); the
			// moved formula in row 2 now reads row 2.
			assertArrayEquals(new Object[] {"Total", 24.0, 5.0, 6.0}, column(3, 0, 3));
			assertEquals("=B2*C2", sheet.getEditText(1, 3));
		});
	}

	@Test
	public void noHeaderRowSortsTheFirstRowWithTheRest() throws Exception {
		put(0, 0, TABLE);
		SortDialog dialog = openSort(0, 0, 5, 2);
		onEdt(() -> {
			// Without a header the list names columns by letter, and row 0 is sorted as data.
			click(dialog, "IDC_SORT_NOHEADERROW");
			assertEquals("(Column A)", combo(dialog, "IDC_SORT_SORTBY_LIST").getItemAt(1));
			combo(dialog, "IDC_SORT_SORTBY_LIST").setSelectedIndex(1);
			dialog.selectSortOrder(0);
			click(dialog, "IDC_OK");
			// Ascending text order puts "Name" between Kiwi and Pear.
			assertArrayEquals(new Object[] {"Apple", "Date", "Fig", "Kiwi", "Name", "Pear"}, column(0, 0, 5));
		});
	}

	@Test
	public void optionsSortLeftToRightByCaseAndCustomOrderAndAreKept() throws Exception {
		put(0, 0, new Object[][] {{3, 1, 2}, {"c", "a", "b"}});
		put(0, 4, new Object[][] {{"Wed"}, {"mon"}, {"Mon"}, {"Sun"}});
		SortDialog dialog = openSort(0, 0, 1, 2);
		// Left to right sorts columns by a row, so the key list offers rows instead of columns.
		options(dialog, o -> click(o, "IDC_SORTOPTIONS_LEFTTORIGHT"));
		onEdt(() -> {
			assertEquals("Row 1", combo(dialog, "IDC_SORT_SORTBY_LIST").getSelectedItem());
			click(dialog, "IDC_OK");
			// Row 1's values 3, 1, 2 become 1, 2, 3, and row 2 moves with its columns from c, a, b
			// to a, b, c.
			assertArrayEquals(new Object[] {1.0, 2.0, 3.0, "a", "b", "c"},
					new Object[] {sheet.getCellResult(0, 0), sheet.getCellResult(0, 1), sheet.getCellResult(0, 2),
						sheet.getCellResult(1, 0), sheet.getCellResult(1, 1), sheet.getCellResult(1, 2)});
		});
		SortDialog second = openSort(0, 4, 3, 4);
		options(second, o -> {
			// The left-to-right choice from the first sort is still set when Options opens again.
			assertTrue(((AbstractButton) o.getControl("IDC_SORTOPTIONS_LEFTTORIGHT")).isSelected());
			click(o, "IDC_SORTOPTIONS_TOPTOBOTTOM");
			click(o, "IDC_SORTOPTIONS_CASE");
			combo(o, "IDC_SORTOPTIONS_CUSTOMORDER_LIST").setSelectedItem("Sun,Mon,Tue,Wed,Thu,Fri,Sat");
		});
		onEdt(() -> {
			click(second, "IDC_OK");
			// The custom weekday order puts Sun first and Wed last; with case on, mon sorts ahead
			// of Mon.
			assertArrayEquals(new Object[] {"Sun", "mon", "Mon", "Wed"}, column(4, 0, 3));
		});
		SortDialog third = openSort(0, 4, 3, 4);
		options(third, o -> {
			// The custom order, case and direction chosen last time are kept for the next dialog.
			assertEquals(1, combo(o, "IDC_SORTOPTIONS_CUSTOMORDER_LIST").getSelectedIndex());
			assertTrue(((AbstractButton) o.getControl("IDC_SORTOPTIONS_CASE")).isSelected());
			assertTrue(((AbstractButton) o.getControl("IDC_SORTOPTIONS_TOPTOBOTTOM")).isSelected());
		});
		// The third dialog is closed without sorting.
		onEdt(third::dispose);
	}

	@Test
	public void sortByNoneAndTwoRangesShowTheirMessagesAndKeepTheDialogAndUndo() throws Exception {
		put(0, 0, TABLE);
		SortDialog dialog = openSort(0, 0, 5, 2);
		// Index 0 means no sort key, which OK rejects with a message.
		onEdt(() -> combo(dialog, "IDC_SORT_SORTBY_LIST").setSelectedIndex(0));
		EventQueue.invokeLater(() -> click(dialog, "IDC_OK"));
		assertEquals(CalcResources.getString("ID_MSG_SORT_REFERENCE_IS_NOT_VALID"), closeMessage());
		onEdt(() -> {
			combo(dialog, "IDC_SORT_SORTBY_LIST").setSelectedIndex(1);
			// Adding a second range makes the selection a multiple one, which OK also rejects.
			sheet.getSelection().addRange(8, 8);
		});
		EventQueue.invokeLater(() -> click(dialog, "IDC_OK"));
		assertEquals(CalcResources.getString("ID_MSG_MULTIPLE_SELECTION_NOT_VALID"), closeMessage());
		onEdt(() -> {
			assertTrue(dialog.isShowing());
			assertEquals("Pear", sheet.getCellValue(1, 0));
			// The failed sorts leave the undo group closed: the next sort is undone on its own.
			sheet.getSelection().select(1, 0, 5, 2);
			// Sorting rows 1 to 5 by Name ascending puts Apple first.
			click(dialog, "IDC_OK");
			assertEquals("Apple", sheet.getCellValue(1, 0));
		});
		menu("Undo");
		onEdt(() -> assertEquals("Pear", sheet.getCellValue(1, 0)));
	}

	@Test
	public void sortRanksNumbersTextAndBlanksUsesThreeKeysAndMovesFormulas() throws Exception {
		put(0, 0, new Object[][] {{"b"}, {10}, {null}, {"a"}, {2}});
		put(0, 2, new Object[][] {{1, "x", 3, "r1"}, {1, "x", 1, "r2"}, {0, "y", 5, "r3"}, {1, "w", 9, "r4"}});
		put(0, 7, new Object[][] {{3}, {1}, {2}});
		put(0, 10, new Object[][] {{10}});
		onEdt(() -> {
			// The formula is parsed and set directly, so it is in place within this step without
			// the formula bar.
			sheet.setCellValue(0, 8, new CellFormula(sheet, view.getBook().getFormulaManager().getParser().parse("=K1+1")));
			sheet.setCellValue(1, 10, new CellFormula(sheet, view.getBook().getFormulaManager().getParser().parse("=H1")));
			sheet.getSelection().select(0, 0, 4, 0);
			// The key is column A and -1 leaves the second and third keys unused.
			sheet.sort(0, true, -1, true, -1, true, true, false, null);
			// Ascending puts numbers before text and the blank last.
			assertArrayEquals(new Object[] {2.0, 10.0, "a", "b", null}, column(0, 0, 4));
			sheet.sort(0, false, -1, true, -1, true, true, false, null);
			// Descending puts text before numbers, but the blank still goes last.
			assertArrayEquals(new Object[] {"b", "a", 10.0, 2.0, null}, column(0, 0, 4));
			sheet.getSelection().select(0, 2, 3, 5);
			// Keys C, D and E: C 0 puts r3 first, D w then x orders the C 1 rows, and E 1 before 3
			// breaks the x tie, giving r3, r4, r2, r1.
			sheet.sort(2, true, 3, true, 4, true, true, false, null);
			assertArrayEquals(new Object[] {"r3", "r4", "r2", "r1"}, column(5, 0, 3));
			// The formula moved from I1 to I3 reads K3, as a paste there would; K2 reads the new H1.
			assertEquals(3.0, sheet.getCellResult(1, 10));
			// The selection covers the formula column I, so each formula moves with its row.
			sheet.getSelection().select(0, 7, 2, 8);
			sheet.sort(7, true, -1, true, -1, true, true, false, null);
			assertEquals("=K3+1", sheet.getEditText(2, 8));
			// K3 is empty, so the moved formula gives 0 + 1.
			assertEquals(1.0, sheet.getCellResult(2, 8));
			// After the sort H1 holds 1, which K2 reads.
			assertEquals(1.0, sheet.getCellResult(1, 10));
		});
	}
}
