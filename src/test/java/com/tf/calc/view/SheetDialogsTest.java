/*
 * Drives the Format and Data menu dialogs on the window opened by the shared support class, then
 * reads the active sheet's state to check the outcome. Each test clicks a menu item, waits for its
 * dialog to show, sets the controls on the event thread and presses OK. The enterSize helper does
 * this round trip for the size dialogs and returns the dialog so a caller can see whether it
 * stayed open. Undo goes through the Edit menu, so tests check both the change and its reversal.
 */
package com.tf.calc.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.Test;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcResources;
import com.tf.calc.view.dlg.GroupDialog;
import com.tf.calc.view.dlg.RowColumnSizeDialog;
import com.tf.calc.view.dlg.SheetTabColorDlg;
import com.tf.calc.view.dlg.UnhideSheetDlg;
import com.tf.common.control.ColorButtonPanel;

/** The sheet, row and column size and group dialogs, from their menu items. */
public class SheetDialogsTest extends WindowTestSupport {
	/** Selects rows 2 to 3 of columns B to C. */
	private void selectB2C3() throws Exception {
		// Bounds are zero-based (first row, first column, last row, last column), so 1,1 to 2,2
		// covers the second and third rows and columns.
		onEdt(() -> sheet.getSelection().select(1, 1, 2, 2));
	}

	/** Opens a size dialog from its menu item, types the value and presses OK. */
	private RowColumnSizeDialog enterSize(String id, String value, String... menu) throws Exception {
		clickMenu(view, menu);
		// waitFor polls the open windows until one of this class shows, so the menu click queued
		// by clickMenu must already have run.
		RowColumnSizeDialog dialog = waitFor(RowColumnSizeDialog.class);
		onEdt(() -> ((JTextField) dialog.getControl(id)).setText(value));
		// The OK click is queued rather than run and waited for, so the test thread stays free to
		// answer a message box the click may raise.
		java.awt.EventQueue.invokeLater(((JButton) dialog.getControl("IDC_OK"))::doClick);
		return dialog;
	}

	@Test
	public void hideThenUnhideBringsTheSheetBack() throws Exception {
		// Hiding the active first sheet makes the next sheet, index 1, the active one.
		clickMenu(view, "Format", "Sheet", "Hide");
		onEdt(() -> {
			CalcBook book = view.getBook();
			assertTrue(book.getSheet(0).isHidden());
			assertEquals(1, book.getActiveSheetIndex());
		});
		clickMenu(view, "Format", "Sheet", "Unhide...");
		UnhideSheetDlg dialog = waitFor(UnhideSheetDlg.class);
		onEdt(() -> {
			// The list opens with the hidden sheet already chosen, so OK alone unhides it.
			assertEquals("Sheet1", ((JList<?>) dialog.getControl("IDC_UNHIDE_SHEET_LIST")).getSelectedValue());
			((JButton) dialog.getControl("IDC_OK")).doClick();
			assertFalse(sheet.isHidden());
			assertEquals(0, view.getBook().getActiveSheetIndex());
			assertFalse(dialog.isDisplayable());
		});
	}

	@Test
	public void tabColorSetsTheChosenColourAndNoColourClearsIt() throws Exception {
		// Runs once with colour index 10 and once with the no-colour value, on the same sheet, so
		// the second pass clears what the first set.
		for (int color : new int[] {10, ColorButtonPanel.NO_COLOR}) {
			clickMenu(view, "Format", "Sheet", "Tab Color...");
			SheetTabColorDlg dialog = waitFor(SheetTabColorDlg.class);
			onEdt(() -> {
				((ColorButtonPanel) ((JPanel) dialog.getControl("IDC_SHEETTAB_COLORPANEL")).getComponent(0)).setSelectedColor(color);
				((JButton) dialog.getControl("IDC_OK")).doClick();
			});
			// No colour is stored on the sheet as -1.
			onEdt(() -> assertEquals(color == 10 ? 10 : -1, sheet.getTabColor()));
			// Gives the tab bar time to repaint before the screen pixel is read.
			Thread.sleep(300);
			// What the screen shows in the active tab's colour strip, with no other event.
			java.awt.Point[] strip = new java.awt.Point[1];
			onEdt(() -> {
				java.awt.Rectangle tab = view.getBookView().tabBar.getTabBounds(0);
				strip[0] = view.getBookView().tabBar.getLocationOnScreen();
				// Aims at the middle of the first tab, two pixels above its bottom edge.
				strip[0].translate(tab.x + tab.width / 2, tab.y + tab.height - 2);
			});
			assertEquals(color == 10 ? ColorButtonPanel.getColor(10) : java.awt.Color.WHITE,
					new java.awt.Robot().getPixelColor(strip[0].x, strip[0].y));
		}
	}

	@Test
	public void rowHeightSetsHidesAndUndoes() throws Exception {
		selectB2C3();
		// Rows keep the default height of 15 outside the selection; rows 1 and 2 take 30.
		enterSize("IDC_ROWHEIGHT_ROWHEIGHT_SPIN", "30", "Format", "Row", "Height...");
		onEdt(() -> assertArrayEquals(new double[] {15, 30, 30, 15},
				new double[] {sheet.getRowHeight(0), sheet.getRowHeight(1), sheet.getRowHeight(2), sheet.getRowHeight(3)}, 0));
		undo();
		onEdt(() -> assertEquals(15, sheet.getRowHeight(2), 0));
		// A height of 0 hides the selected rows rather than storing a zero height.
		enterSize("IDC_ROWHEIGHT_ROWHEIGHT_SPIN", "0", "Format", "Row", "Height...");
		onEdt(() -> assertTrue(sheet.isRowHidden(1) && sheet.isRowHidden(2) && !sheet.isRowHidden(3)));
		undo();
		onEdt(() -> assertFalse(sheet.isRowHidden(1)));
	}

	@Test
	public void columnWidthAndStandardWidthSetTheWidths() throws Exception {
		selectB2C3();
		enterSize("IDC_COLUMNWIDTH_COLUMNWIDTH_SPIN", "20", "Format", "Column", "Width...");
		// (20 characters + 5/7) * 7 pixels, rounded
		onEdt(() -> assertEquals(145, sheet.getColumnModel().getWidth(2)));
		undo();
		// Undo returns the column to the default width of 64 pixels.
		onEdt(() -> assertEquals(64, sheet.getColumnModel().getWidth(2)));
		// A width of 0 hides columns B and C; column D, index 3, stays shown.
		enterSize("IDC_COLUMNWIDTH_COLUMNWIDTH_SPIN", "0", "Format", "Column", "Width...");
		onEdt(() -> assertTrue(sheet.getColumnModel().isHidden(1) && !sheet.getColumnModel().isHidden(3)));
		enterSize("IDC_STANDARDWIDTH_STANDARDWIDTH_SPIN", "10", "Format", "Column", "Standard Width...");
		// Column F was never set, so it takes the standard width: (10 + 5/7) * 7 = 75 pixels.
		onEdt(() -> assertEquals(75, sheet.getColumnModel().getWidth(5)));
	}

	@Test
	public void sizeThatIsNotANumberOrOutOfRangeShowsTheMessageAndKeepsTheDialog() throws Exception {
		// Each case holds the field, the text typed, the message key expected, and the menu and
		// item that open the dialog.
		String[][] cases = {
			{"IDC_ROWHEIGHT_ROWHEIGHT_SPIN", "abc", "ID_MSG_ROWCOL_MUST_BE_NUMBER", "Row", "Height..."},
			{"IDC_ROWHEIGHT_ROWHEIGHT_SPIN", "409.6", "ID_MSG_ROW_HEIGHT_BETWEEN_0_AND_409", "Row", "Height..."},
			{"IDC_COLUMNWIDTH_COLUMNWIDTH_SPIN", "-1", "ID_MSG_COL_WIDTH_BETWEEN_0_AND_255", "Column", "Width..."},
			{"IDC_STANDARDWIDTH_STANDARDWIDTH_SPIN", "256", "ID_MSG_COL_WIDTH_BETWEEN_0_AND_255", "Column", "Standard Width..."},
		};
		for (String[] c : cases) {
			RowColumnSizeDialog dialog = enterSize(c[0], c[1], "Format", c[3], c[4]);
			// closeMessage waits for the message box, answers it and returns its text.
			assertEquals(CalcResources.getString(c[2]), closeMessage());
			onEdt(() -> {
				assertTrue(dialog.isShowing());
				// Disposing the rejected dialog keeps the next pass's waitFor from finding it
				// instead of the new one.
				dialog.dispose();
			});
		}
		// None of the rejected values reached the sheet, so the defaults remain.
		onEdt(() -> {
			assertEquals(15, sheet.getRowHeight(0), 0);
			assertEquals(64, sheet.getColumnModel().getWidth(0));
		});
	}

	@Test
	public void groupGroupsTheSelectedRowsAndUndoRemovesTheGroup() throws Exception {
		selectB2C3();
		clickMenu(view, "Data", "Group...");
		GroupDialog dialog = waitFor(GroupDialog.class);
		onEdt(() -> {
			((JRadioButton) dialog.getControl("IDC_ROW")).setSelected(true);
			((JButton) dialog.getControl("IDC_OK")).doClick();
			// Only the selected rows 1 and 2 join the group at level 1; row 3 and the columns stay
			// at level 0.
			assertEquals(1, sheet.getOutlineSheet().getRowLevel(2));
			assertEquals(0, sheet.getOutlineSheet().getRowLevel(3));
			assertEquals(0, sheet.getOutlineSheet().getColumnLevel(1));
		});
		undo();
		onEdt(() -> assertEquals(0, sheet.getOutlineSheet().getRowLevel(2)));
	}
}
