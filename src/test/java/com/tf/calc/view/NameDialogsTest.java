/*
 * Runs the formula bar and the Go To, Go To Special, Define Name, Create Names and Select
 * Reference dialogs through their menus on the view's book. The checks look at selections, defined
 * names and recomputed cells. selected() gives the active sheet's first selected range as
 * "Sheet!Range" text, which the go-to and reference tests compare against. goTo, define and
 * createNames fill one dialog and press a button, and they leave any message box that follows to
 * closeMessage or answerMessage.
 */
package com.tf.calc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcResources;
import com.tf.calc.view.dlg.CreateNamesDialog;
import com.tf.calc.view.dlg.DefineNameDlg;
import com.tf.calc.view.dlg.GotoDialog;
import com.tf.calc.view.dlg.GotoSpecialDlg;
import com.tf.calc.view.dlg.ReferenceCheckDialog;
import com.tf.cvcalc.base.format.dlg.CVTextButton;
import com.tf.cvcalc.doc.AreaReference;

/** The formula bar and the name, go-to and reference dialogs, from their menu items. */
public class NameDialogsTest extends WindowTestSupport {
	private CalcBook book;

	@Before
	public void readBook() throws Exception {
		book = view.getBook();
	}

	private String selected() throws Exception {
		// A one-element array carries the text out of the lambda, which can only capture
		// effectively final locals.
		String[] range = new String[1];
		onEdt(() -> range[0] = view.getActiveSheet().getName() + "!" + view.getActiveSheet().getSelection().getRange(0));
		return range[0];
	}

	@Test
	public void formulaBarShowsResultsThatFollowTheirCellsAndRefusesBadFormulas() throws Exception {
		type(0, 0, "3");
		type(0, 1, "1");
		type(1, 1, "2");
		// A2 computes 3 * 2 + (1 + 2) = 9 with B3 empty; after A1 becomes 10, it follows to 10 * 2
		// + 3 = 23.
		type(1, 0, "=A1*2+SUM(B1:B3)");
		onEdt(() -> assertEquals("9", sheet.getCellText(1, 0)));
		type(0, 0, "10");
		onEdt(() -> {
			assertEquals("23", sheet.getCellText(1, 0));
			sheet.getSelection().setActiveCell(1, 0);
			view.getBookView().updateView();
			assertEquals("=A1*2+SUM(B1:B3)", view.getMainBean().getFormulaBar().getFormula());
		});
		type(4, 4, "=1+");
		// A formula that cannot be parsed is refused: its text stays in the formula bar, row 4
		// stays selected and E5 stays empty.
		assertEquals(CalcResources.getString("ID_MSG_FORMULA_HAS_ERROR"), closeMessage());
		onEdt(() -> {
			assertEquals("=1+", view.getMainBean().getFormulaBar().getFormula());
			assertEquals(4, sheet.getSelection().getStartRow());
			assertEquals("", sheet.getCellText(4, 4));
		});
	}

	/**
	 * Returns the dialog so the caller can check that it stayed open after a refusal.
	 */
	private GotoDialog goTo(String reference) throws Exception {
		clickMenu(view, "Edit", "Go To...");
		GotoDialog dialog = waitFor(GotoDialog.class);
		onEdt(() -> dialog.setReferenceText(reference));
		press(dialog, "IDC_OK");
		return dialog;
	}

	@Test
	public void goToMovesToReferencesAndNamesAndRefusesOthers() throws Exception {
		goTo("C5");
		assertEquals("Sheet1!C5", selected());
		goTo("Sheet2!B2:C3");
		assertEquals("Sheet2!B2:C3", selected());
		// The name's area must select Sheet3!A2:A4 once it is picked as the first entry in the Go
		// To list.
		onEdt(() -> book.addName("prices", new AreaReference(2, 1, 0, 3, 0)));
		clickMenu(view, "Edit", "Go To...");
		GotoDialog dialog = waitFor(GotoDialog.class);
		onEdt(() -> ((JList<?>) dialog.getControl("IDC_GOTO_GOTO_LIST")).setSelectedIndex(0));
		press(dialog, "IDC_OK");
		assertEquals("Sheet3!A2:A4", selected());
		// Both strings must be refused with the dialog left showing; each refused dialog is
		// disposed here so the next waitFor finds a new one.
		for (String bad : new String[] {"X99999999", "!!"}) {
			GotoDialog refused = goTo(bad);
			assertEquals(CalcResources.getString("ID_MSG_REFERENCE_NOT_VALID"), closeMessage());
			onEdt(() -> {
				assertTrue(refused.isShowing());
				refused.dispose();
			});
		}
	}

	@Test
	public void goToSpecialSelectsTheCellsOfAKind() throws Exception {
		type(0, 0, "1");
		type(2, 0, "=A1");
		onEdt(() -> sheet.getSelection().select(0, 0, 2, 0));
		// Each pair holds a radio button id and the one cell it must select within A1:A3: A2 is
		// blank and A3 holds a formula.
		for (String[] kind : new String[][] {{"IDC_GOTOSPECIAL_BLANKS", "A2"}, {"IDC_GOTOSPECIAL_FORMULAS", "A3"}}) {
			// Reset on every pass because the previous pass's Go To Special replaced the
			// selection.
			onEdt(() -> sheet.getSelection().select(0, 0, 2, 0));
			clickMenu(view, "Edit", "Go To...");
			GotoDialog dialog = waitFor(GotoDialog.class);
			press(dialog, "IDC_GOTO_SPECIAL");
			GotoSpecialDlg special = waitFor(GotoSpecialDlg.class);
			onEdt(() -> ((JRadioButton) special.getControl(kind[0])).setSelected(true));
			press(special, "IDC_OK");
			assertEquals("Sheet1!" + kind[1], selected());
		}
	}

	private DefineNameDlg define(String name, String refersTo, String button) throws Exception {
		clickMenu(view, "Insert", "Name", "Define...");
		DefineNameDlg dialog = waitFor(DefineNameDlg.class);
		onEdt(() -> {
			((JTextField) dialog.getControl("IDC_DEFINENAME_INWORKBOOK_TEXT")).setText(name);
			((CVTextButton) dialog.getControl("IDC_DEFINENAME_REFERTO_TEXT")).setText(refersTo);
		});
		press(dialog, button);
		return dialog;
	}

	@Test
	public void defineNameAddsNamesFormulasUseAndDeletesThem() throws Exception {
		type(0, 1, "4");
		type(1, 1, "5");
		DefineNameDlg dialog = define("myname", "=Sheet1!$B$1:$B$2", "IDC_DEFINENAME_ADD");
		onEdt(() -> {
			// findName gives the name's index, 0 for the first, and -1 when absent, as the later
			// checks rely on.
			assertEquals(0, book.findName("myname", 0));
			assertEquals(1, ((JList<?>) dialog.getControl("IDC_DEFINENAME_INWORKBOOK_LIST")).getModel().getSize());
		});
		press(dialog, "IDC_OK");
		type(3, 3, "=SUM(myname)");
		// SUM over myname, B1:B2, gives 4 + 5 = 9.
		onEdt(() -> assertEquals("9", sheet.getCellText(3, 3)));

		DefineNameDlg invalid = define("1abc", "=A1", "IDC_DEFINENAME_ADD");
		// "1abc" is refused and the dialog stays open, so that same dialog then deletes myname,
		// and the formula using it turns to #NAME?.
		assertEquals(CalcResources.getString("ID_MSG_NAME_IS_NOT_VALID"), closeMessage());
		onEdt(() -> {
			assertEquals(-1, book.findName("1abc", 0));
			((JList<?>) invalid.getControl("IDC_DEFINENAME_INWORKBOOK_LIST")).setSelectedIndex(0);
			((JButton) invalid.getControl("IDC_DEFINENAME_DELETE")).doClick();
			assertEquals(-1, book.findName("myname", 0));
			assertEquals("#NAME?", sheet.getCellText(3, 3));
			invalid.dispose();
		});
		// The first undo brings the deleted name back, and with it the 9; the second removes the
		// added name again.
		clickMenu(view, "Edit", "Undo");
		onEdt(() -> assertEquals("9", sheet.getCellText(3, 3)));
		clickMenu(view, "Edit", "Undo");
		onEdt(() -> assertEquals(-1, book.findName("myname", 0)));

		DefineNameDlg other = define("Sheet2!other", "=Sheet1!$A$1", "IDC_DEFINENAME_ADD");
		onEdt(() -> {
			JList list = (JList) other.getControl("IDC_DEFINENAME_INWORKBOOK_LIST");
			// A name entered with a sheet prefix is listed under its bare name, as the renderer's
			// first label shows.
			Container row = (Container) list.getCellRenderer().getListCellRendererComponent(list, "other", 0, false, false);
			assertEquals("other", ((JLabel) row.getComponent(0)).getText());
			other.dispose();
		});
	}

	private void createNames(int r1, int c1, int r2, int c2, boolean top, boolean left) throws Exception {
		onEdt(() -> sheet.getSelection().select(r1, c1, r2, c2));
		clickMenu(view, "Insert", "Name", "Create...");
		CreateNamesDialog dialog = waitFor(CreateNamesDialog.class);
		onEdt(() -> {
			((JCheckBox) dialog.getControl("IDC_CREATENAMES_TOP")).setSelected(top);
			((JCheckBox) dialog.getControl("IDC_CREATENAMES_LEFT")).setSelected(left);
		});
		press(dialog, "IDC_OK");
	}

	private String refersTo(String name) throws Exception {
		String[] text = new String[1];
		onEdt(() -> text[0] = book.getFormulaManager().getDecoder().decode(book.getDefinedName(book.findName(name, 0)).getTokens()));
		return text[0];
	}

	@Test
	public void createNamesNamesRowsAndColumnsAfterTheirLabels() throws Exception {
		type(0, 1, "Qty");
		type(0, 2, "Price");
		type(1, 0, "apple");
		type(2, 0, "pear");
		createNames(0, 0, 2, 2, true, true);
		// An empty onEdt call lets the work queued by OK run before the names are read.
		onEdt(() -> { });
		// With both edges as labels, "Qty" in B1 names the data cells below it, B2:B3, and "pear"
		// in A3 names those to its right, B3:C3.
		assertEquals("=Sheet1!$B$2:$B$3", refersTo("Qty"));
		assertEquals("=Sheet1!$B$3:$C$3", refersTo("pear"));

		// Qty already exists, so the dialog asks to replace it; answering Yes points it at B2
		// alone.
		createNames(0, 1, 1, 1, true, false);
		assertTrue(answerMessage(JOptionPane.YES_OPTION).startsWith("Qty"));
		onEdt(() -> { });
		assertEquals("=Sheet1!$B$2", refersTo("Qty"));

		// A one-row selection labelled only from its top has no cells under the labels, so it is
		// refused.
		createNames(0, 1, 0, 2, true, false);
		assertEquals(CalcResources.getString("ID_MSG_SELECTION_NOT_VALID"), closeMessage());
	}

	@Test
	public void referenceCheckSelectsAValidReferenceAndRefusesAnInvalidOne() throws Exception {
		clickMenu(view, "Edit", "Select Reference...");
		ReferenceCheckDialog dialog = waitFor(ReferenceCheckDialog.class);
		// "B2:" lacks the range's end and is refused with the dialog kept open; "B2:D4" then
		// closes the dialog and becomes the selection.
		onEdt(() -> ((JTextField) dialog.getControl("IDC_INPUT_TEXT")).setText("B2:"));
		press(dialog, "IDC_OK");
		assertEquals(CalcResources.getString("ID_MSG_WRONG_REFERENCE"), closeMessage());
		onEdt(() -> {
			assertTrue(dialog.isShowing());
			((JTextField) dialog.getControl("IDC_INPUT_TEXT")).setText("B2:D4");
		});
		press(dialog, "IDC_OK");
		onEdt(() -> assertFalse(dialog.isDisplayable()));
		assertEquals("Sheet1!B2:D4", selected());
	}
}
