/*
 * Tests sheet protection through the Tools > Protection menu items and checks which edits a
 * protected sheet still accepts. Protecting goes through the password dialog and then its
 * confirmation. Edits are made through the formula bar or the Insert and Delete dialogs, and a
 * refusal shows up as one of three resource messages that closeMessage returns. Clicks that may
 * open a modal message are queued on the event thread so the test thread can wait for and close
 * that message. One test sets the protection options directly to check each option bit on its own.
 */
package com.tf.calc.view;

import static com.tf.cvcalc.doc.ProtectionOptions.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

import com.tf.calc.doc.CalcResources;
import com.tf.calc.view.dlg.ConfirmPasswordDialog;
import com.tf.calc.view.dlg.DeleteInsertCellsDialog;
import com.tf.calc.view.dlg.FormatCellsDialog;
import com.tf.calc.view.dlg.SheetProtectionDlg;
import com.tf.calc.view.dlg.UnprotectSheetDialog;
import com.tf.calc.view.edit.CellEditHelper;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.doc.SheetProtection;
import com.tf.cvcalc.view.dlg.ResourceDialog;

/** Tools > Protection: protecting and unprotecting a sheet, and what a protected sheet refuses. */
public class ProtectionTest extends WindowTestSupport {
	/**
	 * Message texts the tests compare with: a refused locked cell, a refused sheet action, and a
	 * wrong password.
	 */
	private static final String PROTECTED_CELL = CalcResources.getString("ID_MSG_PROTECTED_CELL");
	private static final String PROTECTED_SHEET = CalcResources.getString("ID_MSG_PROTECTED_SHEET");
	private static final String WRONG_PASSWORD = CalcResources.getString("ID_MSG_WRONG_PASSWORD");

	/**
	 * The active sheet's protection object, read before each test and queried after the dialogs
	 * close.
	 */
	private SheetProtection protection;

	@Before
	public void readProtection() throws Exception {
		protection = sheet.getProtection();
	}

	private void unlock(int row, int col) throws Exception {
		onEdt(() -> {
			// LOCKED is set to 0 on the copy that copy() returns, which is then set back as the
			// cell's format.
			CellFormat format = sheet.getCellFormat(row, col).copy();
			format.set(CellFormat.LOCKED, 0);
			sheet.setCellFormat(row, col, format);
		});
	}

	/** Types the password into the dialog's field and presses OK, after the current step. */
	private void enter(ResourceDialog dialog, String field, String password) throws Exception {
		onEdt(() -> ((JPasswordField) dialog.getControl(field)).setText(password));
		// OK is queued because it opens a confirmation or a message, and the caller has to be free
		// to wait for it.
		EventQueue.invokeLater(((JButton) dialog.getControl("IDC_OK"))::doClick);
	}

	private SheetProtectionDlg openProtect() throws Exception {
		clickMenu(view, "Tools", "Protection", "Protect Sheet...");
		return waitFor(SheetProtectionDlg.class);
	}

	/** Protects the sheet through the dialog with the password, confirmed. */
	private void protect(String password) throws Exception {
		enter(openProtect(), "IDC_SHEETPROTECTION_PASSWORD", password);
		enter(waitFor(ConfirmPasswordDialog.class), "IDC_CONFIRMPASSWORD_PASSWORD", password);
		// The empty onEdt call waits until the queued confirmation OK has run, so protection is in
		// place when this method returns.
		onEdt(() -> { });
	}

	/** Types the text into the active cell, from the formula bar, after the current step. */
	@Override
	protected void type(int row, int col, String text) throws Exception {
		onEdt(() -> {
			sheet.getSelection().setActiveCell(row, col);
			// Firing the selection change makes the formula bar follow the newly chosen active
			// cell before its text is set.
			view.getBookView().fireSelectionChanged();
			JTextField editor = view.getMainBean().getFormulaBar().getEditor();
			editor.setText(text);
			// The entry is queued so that a protection message it opens does not block this
			// thread.
			EventQueue.invokeLater(editor::postActionEvent);
		});
	}

	/**
	 * Picks the button in Insert > Cells... or Edit > Delete... and presses OK; waits for the
	 * edit to end, closing the message it shows, if any, and gives that message.
	 */
	private String insertOrDelete(String button, boolean refused, String... path) throws Exception {
		clickMenu(view, path);
		DeleteInsertCellsDialog dialog = waitFor(DeleteInsertCellsDialog.class);
		onEdt(() -> {
			((AbstractButton) dialog.getControl(button)).doClick();
			// Queued for the same reason: a refused insert or delete opens a modal message.
			EventQueue.invokeLater(((JButton) dialog.getControl("IDC_OK"))::doClick);
		});
		String message = refused ? closeMessage() : null;
		onEdt(() -> { });
		// Polls with no time limit until the book stops blocking edits, that is, until the insert
		// or delete has run.
		while (view.getBook().isEditBlocked()) {
			Thread.sleep(10);
		}
		onEdt(() -> { });
		return message;
	}

	@Test
	public void aPasswordProtectedSheetRefusesItsLockedCellsOnly() throws Exception {
		unlock(1, 1);
		protect("abc");
		type(0, 0, "x");
		// A1 is still locked, so typing into it is refused.
		assertEquals(PROTECTED_CELL, closeMessage());
		// B2 was unlocked before protecting, so the typed 5 is accepted.
		type(1, 1, "5");
		onEdt(() -> {
			assertTrue(protection.isProtected());
			assertNull(sheet.getCellValue(0, 0));
			assertEquals(5.0, sheet.getCellValue(1, 1));
		});
	}

	@Test
	public void aWrongConfirmationOrCancelLeavesTheSheetUnprotected() throws Exception {
		SheetProtectionDlg dialog = openProtect();
		enter(dialog, "IDC_SHEETPROTECTION_PASSWORD", "abc");
		enter(waitFor(ConfirmPasswordDialog.class), "IDC_CONFIRMPASSWORD_PASSWORD", "abd");
		// "abd" does not match "abc", so the confirmation fails and the sheet stays unprotected.
		assertEquals(WRONG_PASSWORD, closeMessage());
		onEdt(() -> {
			JPasswordField field = (JPasswordField) dialog.getControl("IDC_SHEETPROTECTION_PASSWORD");
			assertTrue(dialog.isShowing());
			// The password field keeps its three characters, all selected so they can be retyped
			// over.
			assertEquals(3, field.getSelectionEnd() - field.getSelectionStart());
			assertFalse(protection.isProtected());
			EventQueue.invokeLater(((JButton) dialog.getControl("IDC_OK"))::doClick);
		});
		ConfirmPasswordDialog confirm = waitFor(ConfirmPasswordDialog.class);
		// Cancelling the confirmation returns to the protect dialog and protects nothing.
		onEdt(() -> ((JButton) confirm.getControl("IDC_CANCEL")).doClick());
		onEdt(() -> {
			assertTrue(dialog.isShowing());
			assertFalse(protection.isProtected());
			dialog.dispose();
		});
	}

	@Test
	public void unprotectTakesTheRightPasswordOnly() throws Exception {
		protect("abc");
		clickMenu(view, "Tools", "Protection", "Unprotect Sheet...");
		// A wrong password leaves the sheet protected.
		enter(waitFor(UnprotectSheetDialog.class), "IDC_UNPROTECTSHEET_PASSWORD", "abd");
		assertEquals(WRONG_PASSWORD, closeMessage());
		onEdt(() -> assertTrue(protection.isProtected()));
		clickMenu(view, "Tools", "Protection", "Unprotect Sheet...");
		enter(waitFor(UnprotectSheetDialog.class), "IDC_UNPROTECTSHEET_PASSWORD", "abc");
		type(0, 0, "x");
		onEdt(() -> {
			assertFalse(protection.isProtected());
			assertEquals("x", sheet.getCellValue(0, 0));
		});
	}

	@Test
	public void formattingAllowedStillRefusesInsertingRowsAndNoPasswordUnprotectsAtOnce() throws Exception {
		onEdt(() -> sheet.setCellValue(0, 0, 1.0));
		SheetProtectionDlg dialog = openProtect();
		onEdt(() -> {
			((AbstractButton) dialog.getControl("IDC_SHEETPROTECTION_CELLFORMAT")).doClick();
			((JButton) dialog.getControl("IDC_OK")).doClick();
		});
		clickMenu(view, "Format", "Cells...");
		FormatCellsDialog format = waitFor(FormatCellsDialog.class);
		// Format > Cells opens its dialog instead of a refusal, because formatting is allowed.
		onEdt(format::dispose);
		// Inserting a row is still refused, and A1 keeps its value.
		assertEquals(PROTECTED_SHEET, insertOrDelete("IDC_INSERTCELLS_ROW", true, "Insert", "Cells..."));
		onEdt(() -> {
			assertTrue(protection.isProtected());
			assertEquals(1.0, sheet.getCellValue(0, 0));
		});
		clickMenu(view, "Tools", "Protection", "Unprotect Sheet...");
		// With no password set, the menu item unprotects at once, with no dialog.
		onEdt(() -> assertFalse(protection.isProtected()));
	}

	@Test
	public void eachOptionBitAllowsItsJobAndUnlockedCellsAloneChange() throws Exception {
		onEdt(() -> {
			sheet.setCellValue(0, 0, 2.0);
			sheet.setCellValue(1, 0, 1.0);
			// Options 0 allows nothing, so every menu in the list below must refuse with the
			// protected-sheet message.
			protection.setOptions(0);
			protection.setProtected(true);
		});
		for (String[] menu : new String[][] {{"Format", "Cells..."}, {"Format", "Row", "Height..."},
				{"Format", "Column", "Width..."}, {"Data", "Sort..."}, {"Insert", "Chart"}}) {
			clickMenu(view, menu);
			assertEquals(String.join(">", menu), PROTECTED_SHEET, closeMessage());
		}
		// Only inserting rows and sorting are allowed now.
		onEdt(() -> protection.setOptions(INSERT_ROWS | SORT));
		// Deleting rows and shifting cells down both stay refused.
		assertEquals(PROTECTED_SHEET, insertOrDelete("IDC_DELETE_ENTIREROW", true, "Edit", "Delete..."));
		assertEquals(PROTECTED_SHEET, insertOrDelete("IDC_INSERTCELLS_SHIFT_DOWN", true, "Insert", "Cells..."));
		insertOrDelete("IDC_INSERTCELLS_ROW", false, "Insert", "Cells...");
		onEdt(() -> {
			// Inserting a row above A1 moves its 2 down to A2.
			assertEquals(2.0, sheet.getCellValue(1, 0));
			sheet.getSelection().select(1, 0, 2, 0);
		});
		clickMenu(view, "Data", "Sort...");
		// Sorting is allowed as an action, but the selected cells are locked, so it is refused as
		// a protected cell.
		assertEquals(PROTECTED_CELL, closeMessage());
		// Replace passes locked cells by; paste goes into unlocked cells only.
		unlock(3, 0);
		unlock(5, 0);
		onEdt(() -> {
			sheet.setCellValue(5, 0, 2.0);
			// Of the cells holding 2, only unlocked A6 is replaced; the count returned is 1.
			assertEquals(1, sheet.replaceAll(false, false, "2", "7", false));
			assertEquals(7.0, sheet.getCellValue(5, 0));
			assertEquals(2.0, sheet.getCellValue(1, 0));
			sheet.getSelection().setActiveCell(1, 0);
			new CellEditHelper(view).copy(false);
			sheet.getSelection().setActiveCell(3, 0);
			new CellEditHelper(view).paste();
			assertEquals(2.0, sheet.getCellValue(3, 0));
			sheet.getSelection().setActiveCell(4, 0);
			// Pasting into locked A5 shows a message, so it is queued for the message to be closed
			// below.
			EventQueue.invokeLater(new CellEditHelper(view)::paste);
		});
		assertEquals(PROTECTED_CELL, closeMessage());
		onEdt(() -> assertNull(sheet.getCellValue(4, 0)));
	}

	@Test
	public void onlyUnlockedCellsSelectableMovesTheActiveCellToTheNextUnlockedOne() throws Exception {
		unlock(0, 1);
		unlock(4, 3);
		onEdt(() -> sheet.getSelection().setActiveCell(2, 2));
		SheetProtectionDlg dialog = openProtect();
		onEdt(() -> {
			((AbstractButton) dialog.getControl("IDC_SHEETPROTECTION_LOCKEDCELL")).doClick();
			((JButton) dialog.getControl("IDC_OK")).doClick();
			// Only unlocked cells can be selected, so the active cell C3 moves on to the next
			// unlocked one, D5, passing over B1, which comes before it.
			assertEquals(4, sheet.getSelection().getStartRow());
			assertEquals(3, sheet.getSelection().getStartColumn());
		});
	}
}
