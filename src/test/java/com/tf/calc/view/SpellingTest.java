/*
 * Runs Tools > Spelling from the menu and answers the checker's option-pane questions from the
 * test thread by polling the showing windows. The showing helper finds a shown dialog whose first
 * content component is an option pane. The answer helper polls until that pane's message array
 * begins with the prompt for the expected word, picks a suggestion if one is given, and sets the
 * answer as the pane's value. Tests check that text cells in the selection change while numbers
 * and formulas don't, and that formula bar text with focus is checked in place.
 */
package com.tf.calc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.junit.Test;

import com.tf.cvcalc.doc.CellFormula;

/** Tools > Spelling, with the checker's questions answered as a user would. */
public class SpellingTest extends WindowTestSupport {
	private void formula(int row, int col, String text) throws Exception {
		sheet.setCellValue(row, col, new CellFormula(sheet, view.getBook().getFormulaManager().getParser().parse(text)));
	}

	/** The checker's question or message that shows, or null. */
	private static JOptionPane showing() {
		for (Window window : Window.getWindows()) {
			// Only dialogs whose first content component is an option pane count, which is how the
			// checker's questions and messages are told apart from other windows.
			if (window.isShowing() && window instanceof JDialog && ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
				return (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
			}
		}
		return null;
	}

	/** Waits for the checker to stop at the word, picks the suggestion, if any, and answers. */
	private static void answer(String word, String suggestion, String answer) throws Exception {
		for (int i = 0; i < 200; i++) {
			boolean[] done = new boolean[1];
			onEdt(() -> {
				JOptionPane pane = showing();
				// The question's message is an array whose first element is the prompt; a pane
				// showing another word keeps the loop polling.
				if (pane != null && pane.getMessage() instanceof Object[] && ((Object[]) pane.getMessage())[0].equals("Not in dictionary: " + word)) {
					Object[] message = (Object[]) pane.getMessage();
					if (suggestion != null) {
						((JList<?>) ((JScrollPane) message[5]).getViewport().getView()).setSelectedValue(suggestion, false);
						assertEquals(suggestion, ((JTextField) message[3]).getText());
					}
					// The answer string is set as the pane's value, as a press of that button
					// would.
					pane.setValue(answer);
					done[0] = true;
				}
			});
			// done is set on the event thread and read here only after onEdt has returned.
			if (done[0]) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("The check did not stop at " + word);
	}

	@Test
	public void changesTheMisspelledWordsOfTheSelectedTextCells() throws Exception {
		Object[] sum = new Object[1];
		onEdt(() -> {
			sheet.setCellValue(0, 0, "teh cat");
			sheet.setCellValue(1, 0, "recieve");
			sheet.setCellValue(2, 0, "fine");
			formula(3, 0, "=1+1");
			formula(0, 1, "=A1");
			assertEquals("teh cat", sheet.getCellResult(0, 1));
			// Keeps the formula cell's value object so assertSame can show the check left it
			// untouched.
			sum[0] = sheet.getCellValue(3, 0);
			sheet.getSelection().select(0, 0, 3, 0);
			view.getBookView().updateView();
		});
		clickMenu(view, "Tools", "Spelling...");
		answer("teh", "the", "Change");
		answer("recieve", "receive", "Change");
		assertEquals("The spelling check is complete.", closeMessage());
		onEdt(() -> {
			assertEquals("the cat", sheet.getCellValue(0, 0));
			assertEquals("receive", sheet.getCellValue(1, 0));
			assertEquals("fine", sheet.getCellValue(2, 0));
			assertSame(sum[0], sheet.getCellValue(3, 0));
			// B1 is outside the selection but reads A1, so it shows the changed text.
			assertEquals("the cat", sheet.getCellResult(0, 1));
		});
	}

	@Test
	public void ignoreLeavesTheWordAndCancelKeepsTheChangesSoFar() throws Exception {
		onEdt(() -> {
			sheet.setCellValue(0, 0, "teh wrold");
			sheet.setCellValue(1, 0, "recieve");
			view.getBookView().updateView();
		});
		clickMenu(view, "Tools", "Spelling...");
		answer("teh", null, "Ignore");
		answer("wrold", "world", "Change");
		// Cancel stops before recieve is changed but keeps the earlier change to wrold.
		answer("recieve", null, "Cancel");
		onEdt(() -> {
			assertNull(showing());
			assertEquals("teh world", sheet.getCellValue(0, 0));
			assertEquals("recieve", sheet.getCellValue(1, 0));
		});
	}

	@Test
	public void aSelectionWithoutTextCellsEndsAtOnce() throws Exception {
		onEdt(() -> {
			sheet.setCellValue(0, 0, 5.0);
			sheet.setCellValue(0, 2, "teh");
			formula(0, 1, "=C1");
			// A1:B2 holds a number and a formula whose result is text, so no question is asked.
			sheet.getSelection().select(0, 0, 1, 1);
			view.getBookView().updateView();
		});
		clickMenu(view, "Tools", "Spelling...");
		assertEquals("The spelling check is complete.", closeMessage());
	}

	@Test
	public void textTypedIntoTheFormulaBarIsCheckedThere() throws Exception {
		JTextField editor = view.getMainBean().getFormulaBar().getEditor();
		onEdt(() -> {
			editor.requestFocusInWindow();
			editor.setText("my wrold");
		});
		// Waits up to 200 times 25 ms for the field to take focus, since the check works on the
		// focused formula bar.
		for (int i = 0; i < 200 && !editor.hasFocus(); i++) {
			Thread.sleep(25);
		}
		clickMenu(view, "Tools", "Spelling...");
		answer("wrold", "world", "Change");
		assertEquals("The spelling check is complete.", closeMessage());
		onEdt(() -> assertEquals("my world", editor.getText()));
	}
}
