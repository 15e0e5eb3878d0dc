/*
 * Drives cell-editing commands through the window's menus and dialogs, checking values, decoded
 * formulas and results, and often undoing to see the cells come back. put fills cells, parsing
 * text as formulas; select sets the selection; menu clicks an item, then runs an empty onEdt step.
 * The dialog helpers wait for their dialog, click its option buttons and OK. insertOrDelete also
 * polls isEditBlocked until the book takes edits again before any cell is read.
 */
package com.tf.calc.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;

import org.junit.Test;

import com.tf.calc.doc.CalcResources;
import com.tf.calc.view.dlg.DeleteInsertCellsDialog;
import com.tf.calc.view.dlg.FormatOptionPanel;
import com.tf.calc.view.dlg.MultiPanelDialog;
import com.tf.calc.view.dlg.PasteSpecialDialog;
import com.tf.calc.view.dlg.RangeSelectionDialog;
import com.tf.cvcalc.base.format.dlg.CVTextButton;
import com.tf.cvcalc.doc.CellFormula;
import com.tf.cvcalc.doc.CellRange;

/** Copy, cut and paste, Insert and Delete cells, Paste Special and the condition rows dialog, from their menu items. */
public class CellEditTest extends WindowTestSupport {
	/** Puts numbers, or formulas for text, into the cells from the row and column on. */
	private void put(int row, int col, Object... values) throws Exception {
		onEdt(() -> {
			for (int i = 0; i < values.length; i++) {
				// Text becomes a CellFormula parsed as a formula; other values are stored as they
				// are.
				sheet.setCellValue(row, col + i, values[i] instanceof String
						? new CellFormula(sheet, view.getBook().getFormulaManager().getParser().parse((String) values[i])) : values[i]);
			}
		});
	}

	private String formula(int row, int col) {
		// Fails with ClassCastException when the cell holds no formula.
		return view.getBook().getFormulaManager().getDecoder().decode(((CellFormula) sheet.getCellValue(row, col)).getTokens());
	}

	private void select(int r1, int c1, int r2, int c2) throws Exception {
		onEdt(() -> sheet.getSelection().select(r1, c1, r2, c2));
	}

	private void menu(String... path) throws Exception {
		clickMenu(view, path);
		onEdt(() -> { });
	}

	/** Opens Insert > Cells... or Edit > Delete..., picks the button and presses OK; waits for the edit to end. */
	private void insertOrDelete(String button, String... path) throws Exception {
		clickMenu(view, path);
		DeleteInsertCellsDialog dialog = waitFor(DeleteInsertCellsDialog.class);
		onEdt(() -> {
			((AbstractButton) dialog.getControl(button)).doClick();
			((JButton) dialog.getControl("IDC_OK")).doClick();
		});
		// The book blocks edits while an insert or delete runs, so reading cells before it clears
		// would see them unmoved.
		while (view.getBook().isEditBlocked()) {
			Thread.sleep(10);
		}
		onEdt(() -> { });
	}

	/** Opens Edit > Paste Special..., clicks the buttons and OK. */
	private void pasteSpecial(String... buttons) throws Exception {
		clickMenu(view, "Edit", "Paste Special...");
		PasteSpecialDialog dialog = waitFor(PasteSpecialDialog.class);
		onEdt(() -> {
			for (String button : buttons) {
				((AbstractButton) dialog.getControl(button)).doClick();
			}
			((JButton) dialog.getControl("IDC_OK")).doClick();
		});
	}

	@Test
	public void pasteShiftsFormulasAndCutEmptiesTheSource() throws Exception {
		// A1 = 1, B1 = A1*2, A2 = 3, B2 = 4.
		put(0, 0, 1.0, "=A1*2");
		put(1, 0, 3.0, 4.0);
		select(0, 0, 1, 1);
		menu("Edit", "Copy");
		select(4, 3, 4, 3);
		// A1:B2 lands at D5:E6, 4 rows down and 3 columns right, so A1*2 becomes D5*2 with result
		// 1 * 2 = 2.
		menu("Edit", "Paste");
		onEdt(() -> {
			assertEquals(1.0, sheet.getCellValue(4, 3));
			assertEquals("=D5*2", formula(4, 4));
			assertEquals(2.0, sheet.getCellResult(4, 4));
			assertEquals(4.0, sheet.getCellValue(5, 4));
		});
		select(0, 0, 1, 0);
		// Cutting A1:A2 and pasting at F1 puts A2's 3 in F2 and empties the source.
		menu("Edit", "Cut");
		select(0, 5, 0, 5);
		menu("Edit", "Paste");
		onEdt(() -> {
			assertNull(sheet.getCellValue(0, 0));
			assertNull(sheet.getCellValue(1, 0));
			assertEquals(3.0, sheet.getCellValue(1, 5));
		});
		// Undo reverses the cut paste: A1 is back and F1 is empty again.
		menu("Edit", "Undo");
		onEdt(() -> {
			assertEquals(1.0, sheet.getCellValue(0, 0));
			assertNull(sheet.getCellValue(0, 5));
		});
	}

	@Test
	public void insertAndDeleteMoveCellsAndTheFormulasFollow() throws Exception {
		put(1, 1, 10.0);
		put(2, 1, 20.0);
		put(3, 1, 30.0);
		put(4, 1, 40.0);
		// C1 = SUM(B2:B5) = 100 and D1 = B4.
		put(0, 2, "=SUM(B2:B5)", "=B4");
		select(1, 1, 2, 1);
		// Two cells inserted at B2:B3 push B2:B5 down to B4:B7; the formulas follow to SUM(B4:B7)
		// and B6, and the sum stays 100.
		insertOrDelete("IDC_INSERTCELLS_SHIFT_DOWN", "Insert", "Cells...");
		onEdt(() -> {
			assertNull(sheet.getCellValue(1, 1));
			assertEquals(10.0, sheet.getCellValue(3, 1));
			assertEquals(40.0, sheet.getCellValue(6, 1));
			assertEquals("=SUM(B4:B7)", formula(0, 2));
			assertEquals("=B6", formula(0, 3));
			assertEquals(100.0, sheet.getCellResult(0, 2));
		});
		menu("Edit", "Undo");
		insertOrDelete("IDC_INSERTCELLS_ROW", "Insert", "Cells...");
		onEdt(() -> assertEquals(10.0, sheet.getCellValue(3, 1)));
		menu("Edit", "Undo");
		select(1, 0, 2, 0);
		// A2:A3 are deleted with a left shift, so B2's 10 moves to A2; the SUM, whose range moved
		// only in part, keeps B2:B5.
		insertOrDelete("IDC_DELETE_SHIFTLEFT", "Edit", "Delete...");
		onEdt(() -> {
			assertEquals(10.0, sheet.getCellValue(1, 0));
			assertEquals("=SUM(B2:B5)", formula(0, 2));
		});
		menu("Edit", "Undo");
		select(1, 1, 2, 1);
		// Deleting column B moves C1's formula to B1, and its range is gone, so it shows #REF!.
		insertOrDelete("IDC_DELETE_ENTIRECOLUMN", "Edit", "Delete...");
		onEdt(() -> assertEquals("#REF!", sheet.getCellText(0, 1)));
		// Undo brings back the column, the formula and its result 100.
		menu("Edit", "Undo");
		onEdt(() -> {
			assertEquals(10.0, sheet.getCellValue(1, 1));
			assertEquals("=SUM(B2:B5)", formula(0, 2));
			assertEquals(100.0, sheet.getCellResult(0, 2));
		});
	}

	@Test
	public void insertCopiedCellsMakesRoomForThem() throws Exception {
		put(0, 0, 1.0, 2.0);
		put(2, 0, 5.0, 6.0);
		select(0, 0, 0, 1);
		menu("Edit", "Copy");
		select(2, 0, 2, 0);
		// A1:B1 is inserted at row 3, so the old 5 and 6 move down a row.
		insertOrDelete("IDC_INSERTCELLS_SHIFT_DOWN", "Insert", "Copied Cells...");
		onEdt(() -> {
			assertEquals(1.0, sheet.getCellValue(2, 0));
			assertEquals(2.0, sheet.getCellValue(2, 1));
			assertEquals(6.0, sheet.getCellValue(3, 1));
		});
	}

	@Test
	public void insertCopiedCellsOverTheCopiedCellsTakesThemBeforeTheShift() throws Exception {
		put(20, 0, 1.0, 2.0, 3.0);
		select(20, 1, 20, 2);
		menu("Edit", "Copy");
		select(20, 0, 20, 0);
		// B21:C21 (2, 3) is inserted at A21 with a right shift; the copied values are taken before
		// the shift, so the row reads 2, 3, 1, 2, 3.
		insertOrDelete("IDC_INSERTCELLS_SHIFT_RIGHT", "Insert", "Copied Cells...");
		onEdt(() -> {
			Object[] row = new Object[5];
			for (int c = 0; c < row.length; c++) {
				row[c] = sheet.getCellValue(20, c);
			}
			assertArrayEquals(new Object[] {2.0, 3.0, 1.0, 2.0, 3.0}, row);
		});
	}

	@Test
	public void insertCutCellsEmptiesThemWhereTheShiftMovedThem() throws Exception {
		put(19, 3, 1.0, 2.0, 3.0);
		select(19, 4, 19, 5);
		menu("Edit", "Cut");
		select(19, 3, 19, 3);
		// The cut E20:F20 (2, 3) is inserted at D20; the 1 moves right to F20, and the cut cells,
		// which the shift carried to G20:H20, are emptied.
		insertOrDelete("IDC_INSERTCELLS_SHIFT_RIGHT", "Insert", "Copied Cells...");
		Object[][] row = new Object[1][5];
		// The same read runs before and after the undo; the array carries its values out of the
		// lambda.
		Step read = () -> {
			for (int c = 0; c < 5; c++) {
				row[0][c] = sheet.getCellValue(19, 3 + c);
			}
		};
		onEdt(read);
		assertArrayEquals(new Object[] {2.0, 3.0, 1.0, null, null}, row[0]);
		undo();
		onEdt(read);
		assertArrayEquals(new Object[] {1.0, 2.0, 3.0, null, null}, row[0]);
	}

	@Test
	public void pasteSpecialPastesValuesOrAddsThem() throws Exception {
		put(0, 0, 10.0, "=A1*2");
		put(2, 3, 1.0, 2.0);
		select(0, 0, 0, 1);
		menu("Edit", "Copy");
		select(0, 3, 0, 3);
		// Only the value of B1's formula, 20, lands in E1.
		pasteSpecial("IDC_PASTESPECIAL_VALUES");
		onEdt(() -> assertEquals(20.0, sheet.getCellValue(0, 4)));
		select(2, 3, 2, 3);
		// Add sums into the target: D3 becomes 1 + 10 = 11 and E3 becomes 2 + 20 = 22.
		pasteSpecial("IDC_PASTESPECIAL_ADD");
		onEdt(() -> {
			assertEquals(11.0, sheet.getCellValue(2, 3));
			assertEquals(22.0, sheet.getCellValue(2, 4));
		});
	}

	@Test
	public void insertingAcrossTheAutoFilterIsRefused() throws Exception {
		put(4, 0, 5.0);
		// The selection A5:A6 lies inside the filter range A1:B11, so the insert must be refused
		// and A5 keep its value.
		onEdt(() -> sheet.setAutoFilter(new CellRange(0, 0, 10, 1)));
		select(4, 0, 5, 0);
		clickMenu(view, "Insert", "Cells...");
		DeleteInsertCellsDialog dialog = waitFor(DeleteInsertCellsDialog.class);
		// OK is queued so the test thread can read and close the message that follows.
		EventQueue.invokeLater(((JButton) dialog.getControl("IDC_OK"))::doClick);
		assertEquals(CalcResources.getString("ID_MSG_CANNOT_EDIT_AUTOFILTER_RANGE"), closeMessage());
		onEdt(() -> assertEquals(5.0, sheet.getCellValue(4, 0)));
	}

	/** The components of the type in the container, in order. */
	private static <T extends Component> List<T> find(Container container, Class<T> type, List<T> found) {
		// Depth first: each component comes before its children.
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				find((Container) c, type, found);
			}
		}
		return found;
	}

	@Test
	public void conditionRowsGrowToThreeAndARangeButtonTakesCellsFromTheGrid() throws Exception {
		clickMenu(view, "Format", "Conditional Formatting...");
		MultiPanelDialog dialog = waitFor(MultiPanelDialog.class);
		onEdt(() -> {
			JButton add = find(dialog, JButton.class, new ArrayList<>()).stream().filter(b -> b.getText().startsWith("Add")).findAny().get();
			// Two clicks make three condition rows, at which Add turns off.
			add.doClick();
			add.doClick();
			assertFalse(add.isEnabled());
			assertEquals(3, find(dialog, FormatOptionPanel.class, new ArrayList<>()).size());
			FormatOptionPanel third = find(dialog, FormatOptionPanel.class, new ArrayList<>()).get(2);
			List<JComboBox> combos = find(third, JComboBox.class, new ArrayList<>());
			List<CVTextButton> texts = find(third, CVTextButton.class, new ArrayList<>());
			// After these picks in the third row, only its second text field shows of fields 1 to
			// 3.
			combos.get(1).setSelectedIndex(2);
			combos.get(0).setSelectedIndex(1);
			combos.get(0).setSelectedIndex(0);
			assertTrue(texts.get(1).isVisible());
			assertFalse(texts.get(2).isVisible() || texts.get(3).isVisible());
			// The first text field's own button hides the dialog so a range can be dragged on the
			// grid.
			find(find(dialog, CVTextButton.class, new ArrayList<>()).get(0), JButton.class, new ArrayList<>()).get(0).doClick();
			assertFalse(dialog.isShowing());
			SheetPane pane = view.getBookView().getActiveSheetPane();
			Rectangle b2 = pane.getCellBounds(1, 1), c3 = pane.getCellBounds(2, 2);
			pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_PRESSED, 0, 0, b2.x + 2, b2.y + 2, 1, false));
			// Dragging from B2 to C3 fills the chooser with the absolute range $B$2:$C$3.
			pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_DRAGGED, 0, 0, c3.x + 2, c3.y + 2, 0, false));
		});
		RangeSelectionDialog chooser = waitFor(RangeSelectionDialog.class);
		onEdt(() -> assertEquals("=$B$2:$C$3", chooser.getText()));
		// The chooser's first button closes it and brings back the conditions dialog.
		EventQueue.invokeLater(find(chooser, JButton.class, new ArrayList<>()).get(0)::doClick);
		assertTrue(waitFor(MultiPanelDialog.class).isShowing());
		onEdt(() -> assertFalse(chooser.isShowing()));
		// The Paste button opens the Paste Special dialog, which must come up at its preferred
		// size.
		EventQueue.invokeLater(find(dialog, JButton.class, new ArrayList<>()).stream().filter(b -> b.getText().startsWith("Paste")).findAny().get()::doClick);
		PasteSpecialDialog paste = waitFor(PasteSpecialDialog.class);
		onEdt(() -> {
			assertEquals(paste.getPreferredSize(), paste.getSize());
			paste.dispose();
			dialog.dispose();
		});
	}
}
