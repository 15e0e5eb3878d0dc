/*
 * Tests the function-insertion flow. insertFunction picks a name from Insert > Function's list;
 * INDEX first shows a chooser of argument forms. The arguments dialog then takes text in each row,
 * and OK writes the formula into the cell. The row, field and value helpers reach into the
 * argument panel by child position, and typeArgument imitates focus moves between the formula bar
 * and a field. The last test runs FunctionParser and the reference action directly on the formula
 * bar editor or on a bare text field.
 */
package com.tf.calc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.junit.Test;

import com.tf.calc.doc.CalcResources;
import com.tf.calc.view.action.CalcActions;
import com.tf.calc.view.dlg.FunctionArgumentsDialog;
import com.tf.calc.view.dlg.InsertFunctionDlg;
import com.tf.calc.view.dlg.SelectArgumentsDlg;
import com.tf.calc.view.edit.FunctionParser;
import com.tf.cvcalc.doc.CellFormula;

/** Insert > Function, its argument forms and arguments dialogs, and the rules they rest on. */
public class FunctionDialogsTest extends WindowTestSupport {
	/** Picks the function in Insert > Function's list and presses OK. */
	private void insertFunction(int row, int col, String name) throws Exception {
		// The active cell is set and the view refreshed before the menu click, so the dialog opens
		// for that cell.
		onEdt(() -> {
			sheet.getSelection().setActiveCell(row, col);
			view.getBookView().updateView();
		});
		clickMenu(view, "Insert", "Function...");
		InsertFunctionDlg list = waitFor(InsertFunctionDlg.class);
		// Selects by equality with the name string, without scrolling the list.
		onEdt(() -> ((JList<?>) list.getControl("IDC_INSERTFUNCTION_LIST")).setSelectedValue(name, false));
		press(list, "IDC_OK");
	}

	/**
	 * Each argument row's child 3 wraps the text field as its second child, and child 5 is the
	 * label showing the argument's value; these positions follow the dialog's layout, so a change
	 * there breaks field and value.
	 */
	private static Container row(FunctionArgumentsDialog dialog, int index) {
		return (Container) ((Container) dialog.getControl("IDC_FUNCTIONARGUMENTS_ARGPANEL")).getComponent(index);
	}

	private static JTextField field(FunctionArgumentsDialog dialog, int index) {
		return (JTextField) ((Container) row(dialog, index).getComponent(3)).getComponent(1);
	}

	private static JLabel value(FunctionArgumentsDialog dialog, int index) {
		return (JLabel) row(dialog, index).getComponent(5);
	}

	/** Moves the focus, as far as the component's listeners hear, away from or to it. */
	private static void focus(JTextField field, boolean gained) {
		// Calls the listeners directly instead of requesting focus, so no window needs real focus.
		for (FocusListener listener : field.getFocusListeners()) {
			if (gained) {
				listener.focusGained(new FocusEvent(field, FocusEvent.FOCUS_GAINED));
			} else {
				listener.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
			}
		}
	}

	/** Goes from the formula bar into the argument's field, types the text and leaves it, as a user does. */
	private void typeArgument(FunctionArgumentsDialog dialog, int index, String text) throws Exception {
		onEdt(() -> {
			// The tests read the value labels right after this returns, so the final focus-lost is
			// the last event the dialog gets for the new text.
			focus(view.getMainBean().getFormulaBar().getEditor(), false);
			focus(field(dialog, index), true);
			field(dialog, index).setText(text);
			focus(field(dialog, index), false);
		});
	}

	private String formula(int row, int col) {
		Object value = sheet.getCellValue(row, col);
		// A formula cell holds tokens, which the book's decoder turns back into text starting with
		// "=". Any other value goes through String.valueOf, so an empty cell gives "null".
		return value instanceof CellFormula
				? view.getBook().getFormulaManager().getDecoder().decode(((CellFormula) value).getTokens()) : String.valueOf(value);
	}

	@Test
	public void sumFromTheListPutsItsFormulaInTheCellAndCancelLeavesTheCell() throws Exception {
		// Fills B1:B4 with 1 to 4, whose sum of 10 the result label and the cell must both show.
		for (int i = 0; i < 4; i++) {
			type(i, 1, String.valueOf(i + 1));
		}
		insertFunction(4, 1, "SUM");
		FunctionArgumentsDialog cancelled = waitFor(FunctionArgumentsDialog.class);
		typeArgument(cancelled, 0, "B1:B4");
		press(cancelled, "IDC_CANCEL");
		onEdt(() -> {
			// Cancel after typing an argument closes the dialog, writes nothing to B5, keeps row 4
			// active and leaves the formula bar empty.
			assertFalse(cancelled.isDisplayable());
			assertEquals(null, sheet.getCellValue(4, 1));
			assertEquals(4, sheet.getSelection().getStartRow());
			assertEquals("", view.getMainBean().getFormulaBar().getFormula());
		});

		insertFunction(4, 1, "SUM");
		FunctionArgumentsDialog dialog = waitFor(FunctionArgumentsDialog.class);
		onEdt(() -> assertEquals(2, ((Container) dialog.getControl("IDC_FUNCTIONARGUMENTS_ARGPANEL")).getComponentCount()));
		typeArgument(dialog, 0, "B1:B4");
		onEdt(() -> {
			// The value label shows the range's values as an array separated by semicolons.
			assertEquals("{1;2;3;4}", value(dialog, 0).getText());
			assertEquals("10", ((JLabel) dialog.getControl("IDC_FUNCTIONARGUMENTS_FORMULARESULT2")).getText());
		});
		press(dialog, "IDC_OK");
		onEdt(() -> {
			assertEquals("=SUM(B1:B4)", formula(4, 1));
			assertEquals("10", sheet.getCellText(4, 1));
		});
	}

	@Test
	public void indexTakesTheArgumentsOfTheFormPicked() throws Exception {
		for (int i = 0; i < 6; i++) {
			// Fills A1:B3 row by row with 10 to 60; e.g. i = 3 puts 40 in B2, the value
			// INDEX(A1:B3,2,2) returns.
			type(i / 2, i % 2, String.valueOf(10 * (i + 1)));
		}
		insertFunction(0, 3, "INDEX");
		SelectArgumentsDlg forms = waitFor(SelectArgumentsDlg.class);
		onEdt(() -> {
			// The forms list sits in a scroll pane, so it is unwrapped through the viewport;
			// picking the first of INDEX's two forms gives three argument rows.
			JList<?> list = (JList<?>) ((JScrollPane) forms.getControl("IDC_SELECTARGUMENTS_ARGUMENTS")).getViewport().getView();
			assertEquals(2, list.getModel().getSize());
			list.setSelectedIndex(0);
		});
		press(forms, "IDC_OK");
		FunctionArgumentsDialog dialog = waitFor(FunctionArgumentsDialog.class);
		onEdt(() -> assertEquals(3, ((Container) dialog.getControl("IDC_FUNCTIONARGUMENTS_ARGPANEL")).getComponentCount()));
		String[] args = {"A1:B3", "2", "2"};
		for (int i = 0; i < args.length; i++) {
			typeArgument(dialog, i, args[i]);
		}
		press(dialog, "IDC_OK");
		onEdt(() -> {
			assertEquals("=INDEX(A1:B3,2,2)", formula(0, 3));
			assertEquals("40", sheet.getCellText(0, 3));
		});
	}

	@Test
	public void anArgumentInErrorShowsItAndAnUnknownFunctionIsRefused() throws Exception {
		insertFunction(0, 0, "SUM");
		FunctionArgumentsDialog dialog = waitFor(FunctionArgumentsDialog.class);
		typeArgument(dialog, 0, "1+");
		onEdt(() -> {
			// An incomplete argument shows #VALUE! in red beside its field.
			assertEquals("#VALUE!", value(dialog, 0).getText());
			assertEquals(Color.RED, value(dialog, 0).getForeground());
		});
		press(dialog, "IDC_OK");
		// OK with an argument in error shows the formula-error message, and the dialog still
		// closes.
		assertEquals(CalcResources.getString("ID_MSG_FORMULA_HAS_ERROR"), closeMessage());
		onEdt(() -> assertFalse(dialog.isDisplayable()));

		// An unknown function name in the formula bar makes Insert > Function show the
		// unsupported-function message.
		onEdt(() -> view.getMainBean().getFormulaBar().getEditor().setText("=FOO("));
		clickMenu(view, "Insert", "Function...");
		assertEquals(CalcResources.getString("IDSM_FUNCTION_UNSUPPORTED"), closeMessage());
	}

	@Test
	public void insertFunctionInAFormulaEditsTheCallAtTheCaret() throws Exception {
		for (int i = 0; i < 3; i++) {
			type(i, 0, String.valueOf(i + 1));
		}
		type(4, 0, "=1+SUM(A1:A3)*2");
		onEdt(() -> {
			sheet.getSelection().setActiveCell(4, 0);
			view.getBookView().updateView();
			// Caret 8 sits inside "SUM(A1:A3)" (characters 3 to 12 of "=1+SUM(A1:A3)*2"), so the
			// dialog opens on that call with its argument. OK replaces only the call, giving 1 + 3
			// * 2 = 7.
			view.getMainBean().getFormulaBar().getEditor().setCaretPosition(8);
		});
		clickMenu(view, "Insert", "Function...");
		FunctionArgumentsDialog dialog = waitFor(FunctionArgumentsDialog.class);
		onEdt(() -> assertEquals("A1:A3", field(dialog, 0).getText()));
		typeArgument(dialog, 0, "A1:A2");
		press(dialog, "IDC_OK");
		onEdt(() -> {
			assertEquals("=1+SUM(A1:A2)*2", formula(4, 0));
			assertEquals("7", sheet.getCellText(4, 0));
		});
	}

	@Test
	public void insertFunctionKeepsTheCaseOfTextAroundAndInTheCall() throws Exception {
		type(0, 0, "=\"n: \"&IF(1>0,\"yes\",\"no\")");
		onEdt(() -> {
			sheet.getSelection().setActiveCell(0, 0);
			view.getBookView().updateView();
			// Caret 9 sits just before IF's parenthesis; OK with nothing changed must write the
			// call back with "yes", "no" and the "n: " prefix in their original case.
			view.getMainBean().getFormulaBar().getEditor().setCaretPosition(9);
		});
		clickMenu(view, "Insert", "Function...");
		FunctionArgumentsDialog dialog = waitFor(FunctionArgumentsDialog.class);
		press(dialog, "IDC_OK");
		onEdt(() -> {
			assertEquals("=\"n: \"&IF(1>0,\"yes\",\"no\")", formula(0, 0));
			assertEquals("n: yes", sheet.getCellText(0, 0));
		});
	}

	/** The calls FunctionParser finds in the formula with the caret at the position. */
	private List<Object> calls(String formula, int caret) throws Exception {
		List<Object> calls = new ArrayList<>();
		// The parser is given only the view, so the editor's text and caret are set first; the
		// result is copied out so the caller can read it after the EDT task.
		onEdt(() -> {
			JTextField editor = view.getMainBean().getFormulaBar().getEditor();
			editor.setText(formula);
			editor.setCaretPosition(caret);
			calls.addAll(new FunctionParser(view).getFunctionArgs());
		});
		return calls;
	}

	@Test
	public void functionParserFindsTheCallsAroundTheCaretAndF4CyclesAReference() throws Exception {
		String nested = "=IF(SUM(A1,B2)>1,MAX(C1:C3),\"(x,\")";
		// Each call comes back as its name followed by its argument texts, outermost first. Caret
		// 9 is in SUM within IF, so both are found, and the comma inside the string "(x," does not
		// split an argument.
		assertEquals(List.of(List.of("IF", "SUM(A1,B2)>1", "MAX(C1:C3)", "\"(x,\""), List.of("SUM", "A1", "B2")), calls(nested, 9));
		// Caret 24 lies inside MAX(C1:C3), which comes second after IF.
		assertEquals(List.of("MAX", "C1:C3"), calls(nested, 24).get(1));
		// Caret 1 sits before the call, yet the call is still found and its name comes back
		// upper-cased.
		assertEquals(List.of(List.of("SUM", "A1")), calls("=1+sum(A1)", 1));
		// An unclosed call with a trailing comma yields an empty last argument.
		assertEquals(List.of(List.of("FOO", "A1", "")), calls("=FOO(A1,", 8));
		assertTrue(FunctionParser.isFunctionFormula("=2*ABS(1)"));
		// Text inside quotes does not count: "ABS(" in a string literal makes no function formula.
		assertFalse(FunctionParser.isFunctionFormula("=\"ABS(\"&A1"));

		JTextField field = new JTextField("=A1+B2");
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			field.setCaretPosition(2);
			CalcActions.REFERENCE_ACTION.actionPerformed(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, null));
			texts.add(field.getText());
		}
		// Four presses with the caret in A1 cycle it through $A$1, A$1 and $A1 and back to A1,
		// leaving B2 untouched.
		assertEquals(List.of("=$A$1+B2", "=A$1+B2", "=$A1+B2", "=A1+B2"), texts);
	}
}
