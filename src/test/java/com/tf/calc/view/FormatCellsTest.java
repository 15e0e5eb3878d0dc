/*
 * Drives the Format Cells dialog against a live sheet view. Each test selects a range, opens the
 * dialog from the Format menu through formatCells, and sets controls found by tab page id and
 * control id. It then presses OK and checks the stored cell formats, the merges or the painted
 * grid. The lookup helpers and ok() all go through the dialog field, so they reach only the dialog
 * opened last. Direct OK clicks run inside onEdt blocks, while ok() posts the click so that the
 * test thread can then read and close a message box with closeMessage or answerMessage.
 */
package com.tf.calc.view;

import static com.tf.cvcalc.base.format.CellFormat.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.Test;

import com.tf.calc.doc.CalcResources;
import com.tf.calc.view.dlg.FormatCellsDialog;
import com.tf.common.control.TFCheckBox;
import com.tf.common.control.TFColorChooser;
import com.tf.common.control.TFSpinControl;
import com.tf.cvcalc.base.format.dlg.FormatTabPage;
import com.tf.cvcalc.doc.CellRange;

/** Format > Cells, page by page, from its menu item. */
public class FormatCellsTest extends WindowTestSupport {
	/**
	 * Replaced by each formatCells call and read by control, placed and ok(), so a lookup made
	 * after a second formatCells reaches the new dialog and never the old one.
	 */
	private FormatCellsDialog dialog;

	/** Selects the cells and opens the dialog from the menu. */
	private void formatCells(int r1, int c1, int r2, int c2) throws Exception {
		// The selection must be in place before the menu click; the corners are inclusive, so (0,
		// 0, 1, 1) covers the four cells A1:B2 that the font test's loop checks.
		onEdt(() -> sheet.getSelection().select(r1, c1, r2, c2));
		clickMenu(view, "Format", "Cells...");
		dialog = waitFor(FormatCellsDialog.class);
	}

	/**
	 * Looks the control up in two steps: the dialog returns the tab page registered under the page
	 * id, and the page returns its control by id. The cast to T is unchecked, so a wrong type
	 * argument fails with a ClassCastException at the caller's assignment, not here.
	 */
	private <T> T control(String page, String id) {
		@SuppressWarnings("unchecked")
		T control = (T) ((FormatTabPage) dialog.getControl(page)).getControl(id);
		return control;
	}

	/** The component a page put into the layout's placeholder. */
	private <T> T placed(String page, String id) {
		// Some pages register a panel under the id and hold the working component as its first
		// child, so this unwraps getComponent(0); an empty panel makes it throw.
		@SuppressWarnings("unchecked")
		T control = (T) ((JPanel) control(page, id)).getComponent(0);
		return control;
	}

	/** Presses OK after the current step; a message box may follow. */
	private void ok() {
		// Posted with invokeLater instead of clicked in place, so a message box that OK raises
		// does not block the caller; when ok() returns, the click may not have run yet.
		EventQueue.invokeLater(((JButton) dialog.getControl("IDC_OK"))::doClick);
	}

	/** The text the grid shows in the cell. */
	private String shown(int row, int col) {
		// Builds a CellPainter only to ask for the display text, measured with the cell's own font
		// and the column width less 6 pixels, so a value wider than the column can come back
		// shortened.
		SheetPane pane = view.getBookView().getActiveSheetPane();
		return new CellPainter(pane, sheet, null).getDisplayText(row, col,
				pane.getFontMetrics(CellPainter.getFont(sheet.getCellFormat(row, col))), pane.getColumnWidth(col) - 6);
	}

	@Test
	public void numberFormatsShowInTheGridAndABadCodeKeepsTheDialogOpen() throws Exception {
		onEdt(() -> {
			sheet.setCellValue(0, 0, 1234.5);
			// 8 / 3.0 has more digits than the grid can show; the check fixes only the leading
			// digits and a length under 11, so it holds whatever rounding the painter applies.
			sheet.setCellValue(1, 0, 8 / 3.0);
			String general = shown(1, 0);
			assertTrue(general, general.startsWith("2.666") && general.length() < 11);
		});
		formatCells(0, 0, 0, 0);
		onEdt(() -> {
			// Category 6 with the code "abc" must be refused on OK with the invalid-format
			// message, and the dialog must stay open for another try.
			this.<JList<?>>control("IDC_FORMATCELLS_NUMBER", "IDC_NUMBER_CATEGORY").setSelectedIndex(6);
			this.<JTextField>control("IDC_FORMATCELLS_NUMBER", "IDC_NUMBER_CODE").setText("abc");
		});
		ok();
		assertEquals(CalcResources.getString("ID_MSG_NUMBER_FORMAT_NOT_VALID"), closeMessage());
		onEdt(() -> {
			assertTrue(dialog.isShowing());
			this.<JList<?>>control("IDC_FORMATCELLS_NUMBER", "IDC_NUMBER_CATEGORY").setSelectedIndex(1);
			this.<TFSpinControl>control("IDC_FORMATCELLS_NUMBER", "IDC_NUMBER_DECIMALS").setValue(2);
			this.<JCheckBox>control("IDC_FORMATCELLS_NUMBER", "IDC_NUMBER_SEPARATOR").setSelected(true);
			((JButton) dialog.getControl("IDC_OK")).doClick();
			// Category 1 with 2 decimals and the separator changes only what the grid paints
			// ("1,234.50"); getCellText still returns the stored "1234.5".
			assertEquals("1,234.50", shown(0, 0));
			assertEquals("1234.5", sheet.getCellText(0, 0));
		});
	}

	@Test
	public void fontShowsOnEveryCellAndReopensWithIt() throws Exception {
		formatCells(0, 0, 1, 1);
		onEdt(() -> {
			((JTabbedPane) dialog.getControl("IDC_FORMATCELLS_TABBEDPANE")).setSelectedIndex(FormatCellsDialog.TAB_FONT);
			this.<JList<?>>control("IDD_FORMATCELLS_FONT", "IDC_FONT_STYLE_LIST").setSelectedIndex(2);
			this.<JTextField>control("IDD_FORMATCELLS_FONT", "IDC_FONT_SIZE").setText("14");
			this.<TFColorChooser>control("IDD_FORMATCELLS_FONT", "IDC_FONT_COLOR").setColorIndex(2);
			((JButton) dialog.getControl("IDC_OK")).doClick();
			// cell / 2 and cell % 2 walk the 2x2 range row by row: 0 → (0,0), 1 → (0,1), 2 →
			// (1,0), 3 → (1,1).
			for (int cell = 0; cell < 4; cell++) {
				assertEquals(1, sheet.getCellFormat(cell / 2, cell % 2).get(BOLD));
				assertEquals(14, sheet.getCellFormat(cell / 2, cell % 2).get(FONT_SIZE));
				assertEquals(2, sheet.getCellFormat(cell / 2, cell % 2).get(FONT_COLOR));
			}
		});
		// Reopening on the same cells must show the font tab again and fill the size field from
		// the cells' current format.
		formatCells(0, 0, 1, 1);
		onEdt(() -> {
			assertEquals(FormatCellsDialog.TAB_FONT, ((JTabbedPane) dialog.getControl("IDC_FORMATCELLS_TABBEDPANE")).getSelectedIndex());
			assertEquals("14", this.<JTextField>control("IDD_FORMATCELLS_FONT", "IDC_FONT_SIZE").getText());
			// A size of 500 must be refused with the size message and the dialog kept open; the
			// Cancel that follows must leave the stored 14.
			this.<JTextField>control("IDD_FORMATCELLS_FONT", "IDC_FONT_SIZE").setText("500");
		});
		ok();
		assertEquals(CalcResources.getString("IDS_FONT_SIZE_MESSAGE"), closeMessage());
		onEdt(() -> {
			assertTrue(dialog.isShowing());
			((JButton) dialog.getControl("IDC_CANCEL")).doClick();
			assertEquals(14, sheet.getCellFormat(1, 1).get(FONT_SIZE));
		});
		// One undo brings B2 back to GENERAL, so the first OK was recorded as a single step over
		// all four cells and the cancelled dialog changed nothing.
		undo();
		onEdt(() -> assertEquals(GENERAL, sheet.getCellFormat(1, 1)));
	}

	@Test
	public void alignmentAndMergingOneCellOfSeveral() throws Exception {
		onEdt(() -> {
			sheet.setCellValue(0, 0, "first");
			sheet.setCellValue(0, 1, "second");
		});
		formatCells(1, 1, 1, 1);
		onEdt(() -> {
			this.<JComboBox<?>>control("IDC_FORMATCELLS_ALIGNMENT", "IDC_FORMATCELLS_ALIGNMENT_HORIZONTAL_LIST").setSelectedIndex(3);
			this.<JComboBox<?>>control("IDC_FORMATCELLS_ALIGNMENT", "IDC_FORMATCELLS_ALIGNMENT_VERTICAL_LIST").setSelectedIndex(1);
			this.<TFSpinControl>control("IDC_FORMATCELLS_ALIGNMENT", "IDC_FORMATCELLS_ALIGNMENT_INDENT_SPIN").setValue(2);
			this.<TFCheckBox>control("IDC_FORMATCELLS_ALIGNMENT", "IDC_FORMATCELLS_ALIGNMENT_WRAPTEXT").doClick();
			((JButton) dialog.getControl("IDC_OK")).doClick();
			// Pairs by position with attributes: horizontal index 3, vertical index 1, indent 2,
			// and one click on wrap giving 1; the two arrays must keep the same length and order.
			int[] expected = {3, 1, 2, 1};
			int[] attributes = {H_ALIGN, V_ALIGN, INDENT, WRAP};
			for (int i = 0; i < attributes.length; i++) {
				assertEquals(expected[i], sheet.getCellFormat(1, 1).get(attributes[i]));
			}
		});
		// A1 and B1 both hold values, so merging A1:C1 asks for confirmation; answering OK keeps
		// only "first" in A1, clears B1, and makes the merge findable from C1.
		formatCells(0, 0, 0, 2);
		onEdt(() -> this.<TFCheckBox>control("IDC_FORMATCELLS_ALIGNMENT", "IDC_FORMATCELLS_ALIGNMENT_MERGECELLS").doClick());
		ok();
		assertEquals(CalcResources.getString("ID_MSG_SELECTION_CONTAINS_MULTIPLE_DATA"), answerMessage(JOptionPane.OK_OPTION));
		onEdt(() -> {
			assertEquals("first", sheet.getCellValue(0, 0));
			assertNull(sheet.getCellValue(0, 1));
			assertNotNull(sheet.getMergeHandler().find(0, 2));
		});
		// A1 lies in the merge, so reopening on it alone shows the merge box in state 1; clicking
		// it again and pressing OK removes the merge.
		formatCells(0, 0, 0, 0);
		onEdt(() -> {
			TFCheckBox merge = control("IDC_FORMATCELLS_ALIGNMENT", "IDC_FORMATCELLS_ALIGNMENT_MERGECELLS");
			assertEquals(1, merge.getCheckState());
			merge.doClick();
			((JButton) dialog.getControl("IDC_OK")).doClick();
			assertNull(sheet.getMergeHandler().find(0, 2));
		});
	}

	@Test
	public void aClickInMergedCellsSelectsThemWithTheFirstActive() throws Exception {
		// Merges H8:J8. A press at the centre of I8 must select the whole merge, and typed text
		// must land in H8, the first cell, while I8 stays empty.
		formatCells(7, 0, 7, 2);
		onEdt(() -> {
			this.<TFCheckBox>control("IDC_FORMATCELLS_ALIGNMENT", "IDC_FORMATCELLS_ALIGNMENT_MERGECELLS").doClick();
			((JButton) dialog.getControl("IDC_OK")).doClick();
			SheetPane pane = view.getBookView().getActiveSheetPane();
			Rectangle b8 = pane.getCellBounds(7, 1);
			pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_PRESSED, 0, 0, b8.x + b8.width / 2, b8.y + b8.height / 2, 1, false));
			assertEquals(new CellRange(7, 0, 7, 2), sheet.getSelection().getActiveRange());
			type("x");
			assertEquals("x", sheet.getCellValue(7, 0));
			assertNull(sheet.getCellValue(7, 1));
		});
	}

	@Test
	public void enterAndTheArrowKeysStepOverMergedCells() throws Exception {
		// Merges H8:H10; after typing in H8 the active cell is row 10, the first row past the
		// merge, not row 8 inside it.
		formatCells(7, 0, 9, 0);
		onEdt(() -> {
			this.<TFCheckBox>control("IDC_FORMATCELLS_ALIGNMENT", "IDC_FORMATCELLS_ALIGNMENT_MERGECELLS").doClick();
			((JButton) dialog.getControl("IDC_OK")).doClick();
			sheet.getSelection().setActiveCell(7, 0);
			type("x");
			assertEquals(new CellRange(10, 0, 10, 0), sheet.getSelection().getActiveRange());
			SheetPane pane = view.getBookView().getActiveSheetPane();
			// From I9 (row 8, column 1) a left arrow enters the merge and selects all of H8:H10,
			// with the start row at 7, the merge's top.
			sheet.getSelection().setActiveCell(8, 1);
			pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED));
			assertEquals(new CellRange(7, 0, 9, 0), sheet.getSelection().getActiveRange());
			assertEquals(7, sheet.getSelection().getStartRow());
		});
	}

	@Test
	public void bordersOutlineThenARedThickBottomThenInsideThenNone() throws Exception {
		String page = "IDC_FORMATCELLS_BORDER";
		formatCells(0, 0, 1, 1);
		onEdt(() -> {
			((JTabbedPane) dialog.getControl("IDC_FORMATCELLS_TABBEDPANE")).setSelectedIndex(3);
			this.<JButton>placed(page, "IDC_FORMATCELLS_BORDER_OUTLINE_CONTROL").doClick();
			// The thick line: the sixth style of the second column.
			JComponent styles = placed(page, "IDC_FORMATCELLS_BORDER_LINE_STYLE");
			// x at three quarters of the width falls in the right half; y steps five equal rows
			// down from 13, e.g. a height of 150 gives (150 - 24) / 6 = 21 and y = 13 + 105 = 118.
			styles.dispatchEvent(new MouseEvent(styles, MouseEvent.MOUSE_PRESSED, 0, 0, styles.getWidth() * 3 / 4,
					13 + 5 * ((styles.getHeight() - 24) / 6), 1, false));
			this.<TFColorChooser>control(page, "IDC_FORMATCELLS_BORDER_CONTROL_COLORCHOOSER").setColorIndex(2);
			// After Outline has set 1 on the outer edges, this button with the new style and
			// colour rewrites only the range's bottom edge: A2's bottom becomes 3 while A1's inner
			// bottom stays 0.
			this.<AbstractButton>placed(page, "IDC_FORMATCELLS_BORDER_BORDER_2").doClick();
			((JButton) dialog.getControl("IDC_OK")).doClick();
			assertEquals(1, sheet.getCellFormat(0, 1).get(TOP));
			assertEquals(1, sheet.getCellFormat(1, 0).get(LEFT));
			assertEquals(1, sheet.getCellFormat(1, 1).get(RIGHT));
			assertEquals(0, sheet.getCellFormat(0, 0).get(BOTTOM));
			assertEquals(3, sheet.getCellFormat(1, 0).get(BOTTOM));
			// The colour of the bottom edge is read as the attribute BOTTOM + BORDER_COLOR and
			// must hold the chosen colour index 2.
			assertEquals(2, sheet.getCellFormat(1, 1).get(BOTTOM + BORDER_COLOR));
			// The grid draws the bottom edge red.
			SheetPane pane = view.getBookView().getActiveSheetPane();
			Rectangle a2 = pane.getCellBounds(1, 0);
			// Paints the pane into a 200x100 image and samples A2's lower edge 20 pixels in, so A2
			// must lie within the first 200x100 pixels of the pane or getRGB throws.
			BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
			Graphics g = image.getGraphics();
			g.setClip(0, 0, 200, 100);
			pane.paint(g);
			assertEquals(Color.RED.getRGB(), image.getRGB(a2.x + 20, a2.y + a2.height));
		});
		formatCells(0, 0, 1, 1);
		onEdt(() -> {
			// Inside on the same range adds the inner lines only: A1 gets a bottom and B2 a left.
			this.<JButton>placed(page, "IDC_FORMATCELLS_BORDER_INSIDE_CONTROL").doClick();
			((JButton) dialog.getControl("IDC_OK")).doClick();
			assertEquals(1, sheet.getCellFormat(0, 0).get(BOTTOM));
			assertEquals(1, sheet.getCellFormat(1, 1).get(LEFT));
		});
		formatCells(0, 0, 1, 1);
		onEdt(() -> {
			this.<JButton>placed(page, "IDC_FORMATCELLS_BORDER_NONE_CONTROL").doClick();
			((JButton) dialog.getControl("IDC_OK")).doClick();
			// Relies on LEFT to BOTTOM being consecutive ints so the loop visits each side; None
			// must clear all of them on both corners.
			for (int side = LEFT; side <= BOTTOM; side++) {
				assertEquals(0, sheet.getCellFormat(0, 0).get(side));
				assertEquals(0, sheet.getCellFormat(1, 1).get(side));
			}
		});
	}

	@Test
	public void patternFillsAndNoColorClears() throws Exception {
		String page = "IDC_FORMATCELLS_PATTERNS";
		formatCells(0, 0, 0, 0);
		onEdt(() -> {
			// Setting only a background colour also sets FILL_PATTERN to 1.
			this.<TFColorChooser>control(page, "IDC_FORMATCELLS_PATTERNS_BACKGROUND_CONTROL").setColorIndex(5);
			((JButton) dialog.getControl("IDC_OK")).doClick();
			assertEquals(5, sheet.getCellFormat(0, 0).get(FILL_BACK));
			assertEquals(1, sheet.getCellFormat(0, 0).get(FILL_PATTERN));
		});
		formatCells(0, 0, 0, 0);
		onEdt(() -> {
			JPanel chooser = placed(page, "IDC_FORMATCELLS_PATTERNS_PATTERN_PANEL");
			((AbstractButton) ((JPanel) chooser.getComponent(1)).getComponent(2)).doClick();
			this.<TFColorChooser>control(page, "IDC_FORMATCELLS_PATTERNS_COLOR_CONTROL").setColorIndex(4);
			((JButton) dialog.getControl("IDC_OK")).doClick();
			assertEquals(20, sheet.getCellFormat(0, 0).get(FILL_PATTERN));
			assertEquals(4, sheet.getCellFormat(0, 0).get(FILL_FORE));
			assertEquals(5, sheet.getCellFormat(0, 0).get(FILL_BACK));
		});
		formatCells(0, 0, 0, 0);
		onEdt(() -> {
			// Background index 57 resets FILL_PATTERN to 0 while FILL_BACK still stores 57.
			this.<TFColorChooser>control(page, "IDC_FORMATCELLS_PATTERNS_BACKGROUND_CONTROL").setColorIndex(57);
			((JButton) dialog.getControl("IDC_OK")).doClick();
			assertEquals(0, sheet.getCellFormat(0, 0).get(FILL_PATTERN));
			assertEquals(57, sheet.getCellFormat(0, 0).get(FILL_BACK));
		});
	}

	@Test
	public void uncheckingLockedIsKept() throws Exception {
		formatCells(1, 1, 1, 1);
		onEdt(() -> {
			// One click unchecks Lock for B2 only; A1, outside the selection, still reads LOCKED =
			// 1.
			this.<TFCheckBox>control("IDC_FORMATCELLS_PROTECTION", "IDC_FORMATCELLS_PROTECTION_LOCK").doClick();
			((JButton) dialog.getControl("IDC_OK")).doClick();
			assertEquals(0, sheet.getCellFormat(1, 1).get(LOCKED));
			assertEquals(1, sheet.getCellFormat(0, 0).get(LOCKED));
		});
	}
}
