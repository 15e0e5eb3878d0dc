/*
 * Drives the AutoFilter through the window. The @Before step writes a header and ten item and
 * amount rows, then turns AutoFilter on from the Data menu. Tests work B1's drop-down through pick
 * and the Top 10 dialog through top10, then read the visible amounts with shown. Sheet reads and
 * dialog controls are used inside onEdt.
 */
package com.tf.calc.view;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.MenuSelectionManager;

import org.junit.Before;
import org.junit.Test;

import com.tf.calc.view.dlg.Top10AutoFilterDialog;

/** Data > Filter > AutoFilter on a table of items and amounts, its drop-down and its Top 10 dialog. */
public class AutoFilterTest extends WindowTestSupport {
	/**
	 * Sorted high to low: 99, 80, 60, 45, 30, 18, 12, 7, 5, 3.
	 */
	private static final double[] AMOUNTS = {5, 80, 12, 45, 3, 99, 60, 7, 30, 18};

	@Before
	public void filterTable() throws Exception {
		onEdt(() -> {
			sheet.setCellValue(0, 0, "Item");
			sheet.setCellValue(0, 1, "Amount");
			for (int i = 0; i < AMOUNTS.length; i++) {
				sheet.setCellValue(i + 1, 0, "Item " + (i + 1));
				sheet.setCellValue(i + 1, 1, AMOUNTS[i]);
			}
			// A4 lies inside the table, so AutoFilter takes its whole block, A1:B11.
			sheet.getSelection().setActiveCell(3, 0);
		});
		clickMenu(view, "Data", "Filter", "AutoFilter");
		onEdt(() -> assertEquals("A1:B11", sheet.getAutoFilterRange().toString()));
	}

	/** The amounts of the rows that show. */
	private List<Object> shown() {
		List<Object> amounts = new ArrayList<>();
		for (int row = 1; row <= AMOUNTS.length; row++) {
			if (!sheet.isRowHidden(row)) {
				amounts.add(sheet.getCellValue(row, 1));
			}
		}
		return amounts;
	}

	/** Presses B1's drop-down button and picks the item of the text. */
	private void pick(String text) throws Exception {
		// A one-element array lets the lambda hand the found item out.
		JMenuItem[] item = new JMenuItem[1];
		onEdt(() -> {
			SheetPane pane = view.getBookView().getActiveSheetPane();
			Rectangle cell = pane.getCellBounds(0, 1);
			// The press lands 4 pixels inside B1's lower right corner, where the drop-down button
			// sits.
			pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_PRESSED, 0, 0, cell.x + cell.width - 4,
					cell.y + cell.height - 4, 1, false));
			// The press opened a popup menu, which heads the selected menu path.
			JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			for (Component c : menu.getComponents()) {
				// The last item with the text wins, and item[0] stays null when none matches.
				item[0] = text.equals(((JMenuItem) c).getText()) ? (JMenuItem) c : item[0];
			}
			menu.setVisible(false);
		});
		// The click is queued so the test thread stays free to wait for any dialog the item opens.
		EventQueue.invokeLater(item[0]::doClick);
		onEdt(() -> { });
	}

	/** Opens (Top 10...) from B1's drop-down, chooses Top or Bottom, types the count, chooses Items or Percent. */
	private Top10AutoFilterDialog top10(int order, String count, int kind, boolean ok) throws Exception {
		pick("(Top 10...)");
		Top10AutoFilterDialog dialog = waitFor(Top10AutoFilterDialog.class);
		onEdt(() -> {
			((JComboBox<?>) dialog.getControl("IDC_DLG_TOP10_AUTOFILTER_ORDER")).setSelectedIndex(order);
			// The count control is a container whose first child is the spinner, and the count is
			// typed into its editor field.
			JSpinner spinner = (JSpinner) ((java.awt.Container) dialog.getControl("IDC_DLG_TOP10_AUTOFILTER_ITEM_COUNT")).getComponent(0);
			((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setText(count);
			((JComboBox<?>) dialog.getControl("IDC_DLG_TOP10_AUTOFILTER_PERCENTAGE")).setSelectedIndex(kind);
			if (ok) {
				((JButton) dialog.getControl("IDC_OK")).doClick();
			}
		});
		return dialog;
	}

	@Test
	public void top10ShowsTheLargestOrSmallestAndAllShowsEveryRow() throws Exception {
		// One filter for each of the table's two columns.
		onEdt(() -> assertEquals(2, sheet.getAutoFilters().length));
		// Top 3 items are 99, 80 and 60, listed here in row order.
		top10(0, "3", 0, true);
		onEdt(() -> {
			assertEquals(asList(80.0, 99.0, 60.0), shown());
			assertTrue(sheet.getAutoFilters()[1].isFiltered());
		});
		// Bottom 20 percent of ten rows is two rows: 5 and 3.
		top10(1, "20", 1, true);
		onEdt(() -> assertEquals(asList(5.0, 3.0), shown()));
		// (All) clears column B's filter.
		pick("(All)");
		onEdt(() -> {
			assertEquals(AMOUNTS.length, shown().size());
			assertFalse(sheet.getAutoFilters()[1].isFiltered());
		});
	}

	@Test
	public void aValueShowsItsRowAndAutoFilterAgainShowsEveryRow() throws Exception {
		// Picking a value shows only the rows holding it.
		pick("45");
		onEdt(() -> assertEquals(asList(45.0), shown()));
		// Choosing AutoFilter again removes both filters.
		clickMenu(view, "Data", "Filter", "AutoFilter");
		onEdt(() -> {
			assertEquals(0, sheet.getAutoFilters().length);
			assertEquals(AMOUNTS.length, shown().size());
		});
	}

	@Test
	public void aCountThatIsNoNumberKeepsNoRowAndEscLeavesTheFilter() throws Exception {
		// A count that is no number leaves every row hidden.
		top10(0, "ten", 0, true);
		onEdt(() -> assertEquals(asList(), shown()));
		pick("(All)");
		// Without OK the dialog stays open for the Esc press below.
		Top10AutoFilterDialog dialog = top10(0, "3", 0, false);
		onEdt(() -> {
			Component combo = dialog.getControl("IDC_DLG_TOP10_AUTOFILTER_ORDER");
			// Esc closes the dialog without filtering, so every row still shows.
			combo.dispatchEvent(new KeyEvent(combo, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
			assertFalse(dialog.isShowing());
			assertEquals(AMOUNTS.length, shown().size());
		});
	}
}
