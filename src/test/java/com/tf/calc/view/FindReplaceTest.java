/*
 * Drives Edit > Find and Edit > Replace against FindReplaceDialog and checks the sheet's find,
 * replace and replaceAll rules directly. putPears places "pear" in A2, C5 and B9, "Pear" in D1 and
 * "pears" in E3, and each test searches these cells. openDialog keeps the dialog in a field that
 * press and findNext use. Buttons are clicked by queuing them, and findNext then reads the active
 * cell through active, so each call gives the cell the search moved to.
 */
package com.tf.calc.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

import com.tf.calc.doc.CalcResources;
import com.tf.calc.doc.SearchResult;
import com.tf.calc.view.dlg.FindReplaceDialog;

/** Edit > Find and Edit > Replace, and the search rules under them. */
public class FindReplaceTest extends WindowTestSupport {
	private FindReplaceDialog dialog;

	@Before
	public void putPears() throws Exception {
		onEdt(() -> {
			// Pairs are row then column, counted from 0, so {1, 0} is A2, {4, 2} is C5 and {8, 1}
			// is B9.
			for (int[] cell : new int[][] {{1, 0}, {4, 2}, {8, 1}}) {
				sheet.setCellValue(cell[0], cell[1], "pear");
			}
			sheet.setCellValue(0, 3, "Pear");
			sheet.setCellValue(2, 4, "pears");
		});
	}

	private void openDialog(String item, String find) throws Exception {
		clickMenu(view, "Edit", item);
		dialog = waitFor(FindReplaceDialog.class);
		onEdt(() -> ((JTextField) dialog.getControl("IDC_FIND_WHAT")).setText(find));
	}

	/** Clicks the dialog's button after the current step. */
	private void press(String id) {
		EventQueue.invokeLater(((JButton) dialog.getControl(id))::doClick);
	}

	private String active() throws Exception {
		String[] cell = new String[1];
		// The cell name is read inside onEdt and passed out through a one-element array.
		onEdt(() -> cell[0] = sheet.getSelection().getActiveCell().toString());
		return cell[0];
	}

	private String findNext() throws Exception {
		// The click is queued before active reads the cell, so the cell returned is the one the
		// click moved to.
		press("IDC_FIND_FINDNEXT");
		return active();
	}

	@Test
	public void aReplaceDialogSwitchedToFindSearchesByColumns() throws Exception {
		openDialog("Replace...", "pear");
		onEdt(() -> {
			// showFindMode turns the Replace dialog into the Find one. Search option 1 searches by
			// columns, so A2, B9, C5 and D1 come in column order A to D.
			dialog.showFindMode();
			((JComboBox<?>) dialog.getControl("IDC_FIND_SEARCH")).setSelectedIndex(1);
		});
		for (String cell : new String[] {"A2", "B9", "C5", "D1"}) {
			assertEquals(cell, findNext());
		}
	}

	@Test
	public void findNextVisitsEachMatchAndWrapsAndTheBoxesNarrowIt() throws Exception {
		openDialog("Find...", "pear");
		// By rows from A1, matching ignores case and accepts part of a word, so D1 "Pear" and E3
		// "pears" count; after B9 the search wraps back to D1.
		String[] order = {"D1", "A2", "E3", "C5", "B9", "D1"};
		for (String cell : order) {
			assertEquals(cell, findNext());
		}
		onEdt(() -> {
			((JCheckBox) dialog.getControl("IDC_FIND_MATCHCASE")).doClick();
			((JCheckBox) dialog.getControl("IDC_FIND_WHOLEWORD")).doClick();
		});
		// With match case and whole word, only the three exact "pear" cells match, in row order,
		// wrapping to A2.
		for (String cell : new String[] {"A2", "C5", "B9", "A2"}) {
			assertEquals(cell, findNext());
		}
	}

	@Test
	public void replaceThenReplaceAllChangeTheMatchesAndUndoPutsAllBack() throws Exception {
		onEdt(() -> {
			// C1 holds =A1+1, which is 2 with A1 = 1; B1 = 5 is the cell the reference is changed
			// to.
			sheet.setCellValue(0, 0, 1.0);
			sheet.setCellValue(0, 1, 5.0);
			sheet.setEditText(0, 2, "=A1+1");
			sheet.getSelection().setActiveCell(1, 0);
		});
		openDialog("Find...", "A1");
		// The Replace button of the Find dialog switches it to replace mode and shows the replace
		// field.
		press("IDC_FIND_REPLACE_BUTTON");
		onEdt(() -> {
			assertTrue(dialog.isReplaceMode() && dialog.getControl("IDC_FIND_REPLACE").isShowing());
			((JTextField) dialog.getControl("IDC_FIND_REPLACE")).setText("B1");
		});
		press("IDC_FIND_REPLACEALL");
		// Only C1's formula holds "A1", so the message counts one replacement, and C1 becomes
		// =B1+1 = 6.
		assertTrue(closeMessage().contains(" 1 "));
		onEdt(() -> assertEquals(6.0, sheet.getCellResult(0, 2)));
		onEdt(() -> {
			((JTextField) dialog.getControl("IDC_FIND_WHAT")).setText("pear");
			((JTextField) dialog.getControl("IDC_FIND_REPLACE")).setText("plum");
			sheet.getSelection().setActiveCell(1, 0);
		});
		// Replace changes the match at the active A2 and moves on to the next match, E3, whose
		// "pears" contains "pear".
		press("IDC_FIND_REPLACE_BUTTON");
		onEdt(() -> assertEquals("plum", sheet.getCellValue(1, 0)));
		assertEquals("E3", active());
		press("IDC_FIND_REPLACEALL");
		// Four cells are left to replace: C5, B9, D1, whose "Pear" matches regardless of case, and
		// E3, which keeps its "s".
		assertTrue(closeMessage().contains(" 4 "));
		onEdt(() -> assertArrayEquals(new Object[] {"plum", "plum", "plum", "plums"}, new Object[] {sheet.getCellValue(4, 2),
				sheet.getCellValue(8, 1), sheet.getCellValue(0, 3), sheet.getCellValue(2, 4)}));
		// Three undos take back the second Replace All, the single Replace and the formula Replace
		// All, which puts back D1's capital P and C1's =A1+1 with result 2.
		for (int i = 0; i < 3; i++) {
			clickMenu(view, "Edit", "Undo");
		}
		onEdt(() -> {
			assertArrayEquals(new Object[] {"pear", "pear", "Pear", "=A1+1", 2.0}, new Object[] {sheet.getCellValue(1, 0),
					sheet.getCellValue(8, 1), sheet.getCellValue(0, 3), sheet.getEditText(0, 2), sheet.getCellResult(0, 2)});
		});
	}

	@Test
	public void textThatIsNowhereIsToldAndTheDialogStaysUsable() throws Exception {
		openDialog("Replace...", "kiwi");
		press("IDC_FIND_FINDNEXT");
		// Find Next and Replace All show the same not-found message, and the dialog still finds E3
		// after both.
		assertEquals(CalcResources.getString("ID_MSG_NOT_FOUND_CELL"), closeMessage());
		press("IDC_FIND_REPLACEALL");
		assertEquals(CalcResources.getString("ID_MSG_NOT_FOUND_CELL"), closeMessage());
		onEdt(() -> ((JTextField) dialog.getControl("IDC_FIND_WHAT")).setText("pears"));
		assertEquals("E3", findNext());
		onEdt(() -> assertTrue(dialog.isShowing()));
	}

	@Test
	public void typingInACellWithTheDialogOpenMovesWhereTheSearchGoesOn() throws Exception {
		openDialog("Find...", "pear");
		// With whole word set, D1 "Pear" matches and E3 "pears" does not.
		onEdt(() -> ((JCheckBox) dialog.getControl("IDC_FIND_WHOLEWORD")).doClick());
		assertEquals("D1", findNext());
		// The cell edit is queued as one event that picks A5 and commits "x" from the formula bar,
		// as if typed while the dialog is open.
		EventQueue.invokeLater(() -> {
			sheet.getSelection().setActiveCell(4, 0);
			JTextField editor = view.getMainBean().getFormulaBar().getEditor();
			editor.setText("x");
			editor.postActionEvent();
		});
		onEdt(() -> assertFalse(dialog.isModal()));
		// The search goes on from where the edit left the cursor, so C5, in the row of A5, is
		// passed over and B9 comes next.
		assertEquals("B9", findNext());
		onEdt(() -> {
			assertTrue(dialog.isShowing());
			assertEquals("x", sheet.getCellValue(4, 0));
		});
	}

	@Test
	public void searchRules() throws Exception {
		onEdt(() -> {
			// By rows B1 comes before A2; by columns A2 before B1; back from A1 wraps to the last.
			sheet.setCellValue(0, 1, "pear");
			// The four flags after the start row and column are by columns, forward, match case
			// and whole word, as the results below show.
			assertArrayEquals(new int[] {0, 1}, sheet.find("pear", 0, 0, false, true, false, false, false));
			assertArrayEquals(new int[] {1, 0}, sheet.find("pear", 0, 0, true, true, false, false, false));
			assertArrayEquals(new int[] {8, 1}, sheet.find("pear", 0, 0, false, false, false, false, false));
			// From A2 going forward, a search for PEARS that ignores case matches E3's "pears".
			// With match case it matches nothing, and a whole-word search for "ear" matches no
			// cell.
			assertArrayEquals(new int[] {2, 4}, sheet.find("PEARS", 1, 0, false, true, false, false, false));
			assertNull(sheet.find("PEARS", 1, 0, false, true, true, false, false));
			assertNull(sheet.find("ear", 1, 0, false, true, false, true, false));
			// A replaced number stays a number; a whole word is not part of one.
			sheet.setCellValue(9, 0, 15.0);
			// Whole-word "5" is not found in 15, yet replaceAll changes that 5, and the cell then
			// holds the number 16, not text.
			assertNull(sheet.find("5", 0, 0, false, true, false, true, false));
			assertEquals(1, sheet.replaceAll(false, false, "5", "6", false));
			assertEquals(16.0, sheet.getCellValue(9, 0));
			// Replace changes only the active match, then goes on to the next.
			sheet.getSelection().setActiveCell(0, 3);
			SearchResult result = new SearchResult();
			// Starting at D1, only D1's "Pear" becomes "fig". A2 still holds "pear" and becomes
			// the active cell as the next match.
			sheet.replace(true, false, true, "pear", "fig", 0, 3, result, false);
			assertEquals("fig", sheet.getCellValue(0, 3));
			assertEquals("pear", sheet.getCellValue(1, 0));
			assertEquals("A2", sheet.getSelection().getActiveCell().toString());
			assertEquals(2, result.matchCount);
		});
	}
}
