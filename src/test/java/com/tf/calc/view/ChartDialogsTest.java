/*
 * Drives the chart dialogs through the same menus and controls a user would, after insertChart has
 * built a four-row table and put a chart of it on the sheet. Controls are looked up by component
 * name with find. Text buttons are filled through type, which fakes the focus events the dialogs
 * listen for. Chart contents are checked by building a fresh chart from a ChartPreview with data.
 * Clicks after which the test must close a message or wait for a dialog to come back are queued
 * with EventQueue.invokeLater, leaving the test thread free to call closeMessage or waitFor before
 * going on inside onEdt.
 */
package com.tf.calc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.jfree.chart.plot.CategoryPlot;
import org.jfree.data.category.CategoryDataset;
import org.junit.Before;
import org.junit.Test;

import com.tf.calc.view.chart.ui.ChartUIResourceManager;
import com.tf.calc.view.chart.ui.dlg.ChartPreview;
import com.tf.calc.view.dlg.ChartSeriesDlg;
import com.tf.calc.view.dlg.RangeSelectionDialog;
import com.tf.calc.view.dlg.TabPageChartDataRange;
import com.tf.calc.view.dlg.TabPageChartSeries;
import com.tf.cvcalc.base.format.dlg.CVTextButton;

public class ChartDialogsTest extends WindowTestSupport {
	/** Regions down A2:A4, quarters across B1:C1, a chart of A1:C4 inserted from the menu. */
	@Before
	public void insertChart() throws Exception {
		onEdt(() -> {
			Object[][] cells = {{"Region", "Q1", "Q2"}, {"North", 10.0, 15.0}, {"South", 20.0, 25.0}, {"East", 30.0, 35.0}};
			for (int r = 0; r < cells.length; r++) {
				for (int c = 0; c < cells[r].length; c++) {
					sheet.setCellValue(r, c, cells[r][c]);
				}
			}
			// select(0, 0, 3, 2) spans rows 0 to 3 and columns 0 to 2, so the header row and the
			// region column are inside the chart's range.
			sheet.getSelection().select(0, 0, 3, 2);
		});
		clickMenu(view, "Insert", "Chart");
	}

	/**
	 * Depth-first search by component name that returns the first match, or null when there is
	 * none. A matching child is returned before its own children are searched, and name must not
	 * be null because name.equals is called on it.
	 */
	private static Component find(Container container, String name) {
		for (Component child : container.getComponents()) {
			Component found = name.equals(child.getName()) ? child : child instanceof Container ? find((Container) child, name) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Types the text into the text button's field, which the user went into; leave: and out of it. */
	private static void type(Container dialog, String id, String text, boolean leave) {
		// Child 1 of a CVTextButton is its text field; child 0 is the button beside it, which is
		// clicked to pick a range on the sheet.
		JTextField field = (JTextField) ((CVTextButton) find(dialog, id)).getComponent(1);
		// Every focus listener gets a FOCUS_GAINED event directly, standing in for the user
		// clicking into the field, since real keyboard focus is never moved.
		for (FocusListener listener : field.getFocusListeners()) {
			listener.focusGained(new FocusEvent(field, FocusEvent.FOCUS_GAINED));
		}
		field.setText(text);
		// With leave false the loop runs over an empty array, so no FOCUS_LOST reaches the
		// listeners and the text is left as if still being typed; the bad-range test relies on
		// this so that only OK meets "A1:".
		for (FocusListener listener : leave ? field.getFocusListeners() : new FocusListener[0]) {
			listener.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
		}
	}

	/**
	 * Builds a new chart from the preview on each call, so a read after a cell edit sees the
	 * chart's current data. The cast throws ClassCastException for any plot other than a
	 * CategoryPlot.
	 */
	private static CategoryDataset data(ChartPreview preview) {
		return ((CategoryPlot) preview.createChart().getPlot()).getDataset();
	}

	/**
	 * Only direct children of the active sheet pane are checked, and the first ChartPreview wins;
	 * a sheet with none fails with AssertionError.
	 */
	private ChartPreview chartOnSheet() {
		for (Component child : view.getBookView().getActiveSheetPane().getComponents()) {
			if (child instanceof ChartPreview) {
				return (ChartPreview) child;
			}
		}
		throw new AssertionError("No chart on the sheet");
	}

	/**
	 * Returns null rather than failing when the panel holds no ChartPreview, which lets a test
	 * assert that a state is shown in the preview's place.
	 */
	private static ChartPreview preview(Container dialog, String panelId) {
		Container panel = (Container) find(dialog, panelId);
		for (Component child : panel.getComponents()) {
			if (child instanceof ChartPreview) {
				return (ChartPreview) child;
			}
		}
		return null;
	}

	private ChartSeriesDlg openSourceData() throws Exception {
		clickMenu(view, "Chart", "Source Data...");
		return waitFor(ChartSeriesDlg.class);
	}

	@Test
	public void insertChartDrawsColumnsOfTheSelectionThatFollowTheCells() throws Exception {
		onEdt(() -> {
			ChartPreview chart = chartOnSheet();
			// Row keys are series and column keys are categories, so by default each quarter
			// column is a series and each region is a category.
			assertEquals("[Q1, Q2]", data(chart).getRowKeys().toString());
			assertEquals("[North, South, East]", data(chart).getColumnKeys().toString());
			assertNotNull(chart.createChart().getLegend());
			// Row 1, column 1 is B2, North's Q1, which is value (0, 0): series Q1, category North.
			// The change shows without reopening anything.
			view.getActiveSheet().setCellValue(1, 1, 99.0);
			assertEquals(99.0, data(chart).getValue(0, 0));
		});
	}

	@Test
	public void dataRangePickedOnTheSheetAndRowsGoToTheChartOnOk() throws Exception {
		ChartSeriesDlg dialog = openSourceData();
		// Clicking the button half of the data range text button opens the range selector and
		// hides the Source Data dialog, as the next step checks.
		onEdt(() -> ((AbstractButton) ((CVTextButton) find(dialog, "IDC_DATARANGE_TFTXTBUTTON_DATARANGE")).getComponent(0)).doClick());
		RangeSelectionDialog selector = waitFor(RangeSelectionDialog.class);
		onEdt(() -> {
			assertFalse(dialog.isVisible());
			// Rows 0 to 3 and columns 0 to 1 are A1:B4, which the selector shows as an absolute
			// reference on Sheet1.
			view.getActiveSheet().getSelection().select(0, 0, 3, 1);
			view.getBookView().updateView();
			assertEquals("=Sheet1!$A$1:$B$4", selector.getText());
		});
		// Child 1 of the selector's content pane is the button that returns to the Source Data
		// dialog. The click is queued so that waitFor can wait for that dialog to show again.
		EventQueue.invokeLater(((JButton) selector.getContentPane().getComponent(1))::doClick);
		waitFor(ChartSeriesDlg.class);
		onEdt(() -> {
			ChartPreview preview = preview(dialog, "IDC_DATARANGE_PANEL_DATARANGE");
			// With A1:B4 only column B holds values, so the preview has the single series Q1.
			assertEquals("[Q1]", data(preview).getRowKeys().toString());
			((AbstractButton) find(dialog, "IDC_DATARANGE_RADIOBUTTON_ROWS")).doClick();
			assertEquals("[North, South, East]", data(preview).getRowKeys().toString());
			// The sheet's chart keeps its old series while the dialog is open; only OK applies the
			// by-rows layout.
			assertEquals("[Q1, Q2]", data(chartOnSheet()).getRowKeys().toString());
			((AbstractButton) find(dialog, "IDC_OK")).doClick();
			assertEquals("[North, South, East]", data(chartOnSheet()).getRowKeys().toString());
		});
	}

	@Test
	public void seriesAddedRemovedRenamedAndCategoriesGoToTheChartOnOk() throws Exception {
		ChartSeriesDlg dialog = openSourceData();
		onEdt(() -> {
			((JTabbedPane) find(dialog, "IDC_SOURCEDATA_TABPANE")).setSelectedIndex(1);
			((AbstractButton) find(dialog, "IDC_SERIES_BUTTON_ADD")).doClick();
			// Name and values point at C1 and C2:C4, so the added series is a copy of Q2, and the
			// list shows its name resolved from C1.
			type(dialog, "IDC_SERIES_TFTXTBUTTON_NAME", "=Sheet1!$C$1", true);
			type(dialog, "IDC_SERIES_TFTXTBUTTON_VALUES", "=Sheet1!$C$2:$C$4", true);
			JList<?> list = (JList<?>) find(dialog, "IDC_SERIES_LIST_SERIES");
			assertEquals(3, list.getModel().getSize());
			assertEquals("Q2", list.getModel().getElementAt(2));
			// Removing index 0 drops Q1, leaving the original Q2 at index 0 and the added copy at
			// index 1. The original Q2 is then renamed Target and given the regions as categories.
			list.setSelectedIndex(0);
			((AbstractButton) find(dialog, "IDC_SERIES_BUTTON_REMOVE")).doClick();
			list.setSelectedIndex(0);
			type(dialog, "IDC_SERIES_TFTXTBUTTON_NAME", "Target", true);
			type(dialog, "IDC_SERIES_TFTXTBUTTON_CATEGORY", "A2:A4", true);
			assertEquals("[Q1, Q2]", data(chartOnSheet()).getRowKeys().toString());
			((AbstractButton) find(dialog, "IDC_OK")).doClick();
			CategoryDataset data = data(chartOnSheet());
			assertEquals("[Target, Q2]", data.getRowKeys().toString());
			assertEquals("[North, South, East]", data.getColumnKeys().toString());
			// Series 1 is the added copy of C2:C4 and category 2 is East, so the value is C4,
			// which is 35.
			assertEquals(35.0, data.getValue(1, 2));
		});
	}

	@Test
	public void badRangeKeepsTheDialogAndStatesShowInPlaceOfThePreview() throws Exception {
		ChartSeriesDlg dialog = openSourceData();
		// The range "A1:" is typed without leaving the field, and OK is queued so this thread can
		// read and close the message that follows.
		onEdt(() -> type(dialog, "IDC_DATARANGE_TFTXTBUTTON_DATARANGE", "A1:", false));
		EventQueue.invokeLater(((AbstractButton) find(dialog, "IDC_OK"))::doClick);
		assertEquals(ChartUIResourceManager.getString(9), WindowTestSupport.closeMessage());
		onEdt(() -> {
			// The dialog is still up after the message, so a bad range does not close it.
			assertTrue(dialog.isShowing());
			type(dialog, "IDC_DATARANGE_TFTXTBUTTON_DATARANGE", "A1:A4", true);
			// A1:A4 is a single column; the data range page then reports state 0 and has no
			// preview in its panel.
			assertEquals(0, ((TabPageChartDataRange) find(dialog, "IDC_TABPAGE_DATARANGE")).getState());
			assertNull(preview(dialog, "IDC_DATARANGE_PANEL_DATARANGE"));
			((JTabbedPane) find(dialog, "IDC_SOURCEDATA_TABPANE")).setSelectedIndex(1);
			((AbstractButton) find(dialog, "IDC_SERIES_BUTTON_REMOVE")).doClick();
			// A1:A4 gives one series, so one Remove empties the list, and the series page then
			// shows state 31 with no preview.
			assertEquals(31, ((TabPageChartSeries) find(dialog, "IDC_TABPAGE_SERIES")).getState());
			assertNull(preview(dialog, "IDC_SERIES_PANEL_SERIES"));
			assertEquals(0, ((JList<?>) find(dialog, "IDC_SERIES_LIST_SERIES")).getModel().getSize());
		});
	}
}
