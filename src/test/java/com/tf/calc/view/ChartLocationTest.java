/*
 * Covers Chart > Location, which moves the chart inserted by insertChart onto its own chart sheet
 * or back into a worksheet, both through ChartOptionsDialog and directly through ChartController.
 * The dialog tests click named controls found by control. They then check sheet names, the active
 * sheet and the data the shown ChartPreview builds, in a separate onEdt step after the one that
 * clicks OK. The last test builds a CalcBook with no window. It checks that sheet names are
 * validated, and that formulas, defined names and the chart's own references still resolve while a
 * chart sheet is inserted before the data's sheet and removed again.
 */
package com.tf.calc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.jfree.chart.plot.CategoryPlot;
import org.jfree.data.category.CategoryDataset;
import org.junit.Before;
import org.junit.Test;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.chart.ctrl.ChartController;
import com.tf.calc.view.chart.exception.SheetNameException;
import com.tf.calc.view.chart.ui.ChartUIResourceManager;
import com.tf.calc.view.chart.ui.dlg.ChartPreview;
import com.tf.calc.view.dlg.ChartOptionsDialog;
import com.tf.cvcalc.doc.AreaReference;
import com.tf.cvcalc.doc.CellFormula;
import com.tf.cvcalc.doc.chart.ChartDocument;

public class ChartLocationTest extends WindowTestSupport {
	/** Regions down A2:A3, quarters across B1:C1 of Sheet1, a chart of A1:C3 inserted from the menu. */
	@Before
	public void insertChart() throws Exception {
		onEdt(() -> {
			Object[][] cells = {{"Region", "Q1", "Q2"}, {"North", 10.0, 15.0}, {"South", 20.0, 25.0}};
			for (int r = 0; r < cells.length; r++) {
				for (int c = 0; c < cells[r].length; c++) {
					view.getActiveSheet().setCellValue(r, c, cells[r][c]);
				}
			}
			// Rows 0 to 2 by columns 0 to 2 select A1:C3, a table of two regions by two quarters.
			view.getActiveSheet().getSelection().select(0, 0, 2, 2);
		});
		clickMenu(view, "Insert", "Chart");
	}

	private ChartOptionsDialog openLocation() throws Exception {
		clickMenu(view, "Chart", "Location...");
		return waitFor(ChartOptionsDialog.class);
	}

	/**
	 * Returns the first component, depth first, whose name equals id, cast to type. A match of
	 * another class throws ClassCastException rather than being skipped.
	 */
	private static <T> T control(Container container, String id, Class<T> type) {
		for (Component child : container.getComponents()) {
			Object found = id.equals(child.getName()) ? child : child instanceof Container ? control((Container) child, id, type) : null;
			if (found != null) {
				return type.cast(found);
			}
		}
		return null;
	}

	private static CategoryDataset data(Component preview) {
		return ((CategoryPlot) ((ChartPreview) preview).createChart().getPlot()).getDataset();
	}

	/**
	 * Arrays.toString gives the "[a, b]" form the tests compare against.
	 */
	private String sheetNames() {
		return Arrays.toString(view.getBook().getSheetNames());
	}

	@Test
	public void asNewSheetTheChartStandsAloneOnATabBeforeItsSheetAndFollowsItsCells() throws Exception {
		ChartOptionsDialog dialog = openLocation();
		onEdt(() -> {
			// The new sheet name proposed for the first chart is Chart1.
			assertEquals("Chart1", control(dialog, "IDC_CHARTLOCATION_TXTFIELD_ASNEWSHEET", JTextField.class).getText());
			control(dialog, "IDC_CHARTLOCATION_RADIOBUTTON_ASNEWSHEET", AbstractButton.class).doClick();
			((AbstractButton) dialog.getControl("IDC_OK")).doClick();
		});
		onEdt(() -> {
			// The chart sheet is inserted at index 0, before Sheet1 that holds the data, and
			// becomes active. Sheet1, now at index 1, keeps no embedded chart.
			assertEquals("[Chart1, Sheet1, Sheet2, Sheet3]", sheetNames());
			assertEquals(0, view.getBook().getActiveSheetIndex());
			assertTrue(view.getBook().getSheet(1).getDrawingManager().getCharts().isEmpty());
			// The chart shown for the chart sheet is read as the component in the CENTER of the
			// book view's BorderLayout.
			Component shown = ((BorderLayout) view.getBookView().getLayout()).getLayoutComponent(BorderLayout.CENTER);
			assertEquals("[North, South]", data(shown).getRowKeys().toString());
			// Sheet index 1 is now Sheet1, so this edits B2, North's Q1, which the chart still
			// reads as value (0, 0).
			view.getBook().getSheet(1).setCellValue(1, 1, 99.0);
			assertEquals(99.0, data(shown).getValue(0, 0));
		});
	}

	@Test
	public void asObjectInSheet2TheChartSheetGoes() throws Exception {
		onEdt(() -> {
			// The chart is moved with the controller rather than the dialog, and index 0 is then
			// the new Chart1 sheet, so the dialog opens on a chart sheet.
			new ChartController(view.getActiveSheet().getDrawingManager().getSelectedChart()).moveToNewSheet("Chart1");
			view.getBookView().setActiveSheetIndex(0);
		});
		ChartOptionsDialog dialog = openLocation();
		onEdt(() -> {
			assertTrue(control(dialog, "IDC_CHARTLOCATION_RADIOBUTTON_ASNEWSHEET", AbstractButton.class).isSelected());
			control(dialog, "IDC_CHARTLOCATION_RADIOBUTTON_ASOBJECTIN", AbstractButton.class).doClick();
			control(dialog, "IDC_CHARTLOCATION_COMBOBOX_ASOBJECTIN", JComboBox.class).setSelectedItem("Sheet2");
			((AbstractButton) dialog.getControl("IDC_OK")).doClick();
		});
		onEdt(() -> {
			// Moving the chart into Sheet2 removes the chart sheet and leaves Sheet2 active at
			// index 1, with exactly one chart whose sheet is Sheet2.
			assertEquals("[Sheet1, Sheet2, Sheet3]", sheetNames());
			assertEquals(view.getBook().getSheet(1), view.getActiveSheet());
			ChartDocument chart = view.getActiveSheet().getDrawingManager().getSelectedChart();
			assertSame(view.getActiveSheet(), chart.getSheet());
			assertEquals(1, view.getActiveSheet().getDrawingManager().getCharts().size());
			// The chart is found among the direct children of Sheet2's pane. Value (0, 1) is
			// North's Q2, cell C2, which is 15.
			assertEquals(15.0, data(Arrays.stream(view.getBookView().getActiveSheetPane().getComponents()).filter(ChartPreview.class::isInstance).findFirst().get()).getValue(0, 1));
		});
	}

	@Test
	public void aNameInUseOrWithASlashIsRefusedAndTypingPicksTheNewSheet() throws Exception {
		ChartOptionsDialog dialog = openLocation();
		// Sheet1 is a name already in use and "a/b" holds a slash; each is refused the same way
		// and the dialog is left open.
		for (String name : new String[] {"Sheet1", "a/b"}) {
			onEdt(() -> {
				JTextField field = control(dialog, "IDC_CHARTLOCATION_TXTFIELD_ASNEWSHEET", JTextField.class);
				control(dialog, "IDC_CHARTLOCATION_RADIOBUTTON_ASOBJECTIN", AbstractButton.class).doClick();
				// A KEY_TYPED event sent to the name field is enough to move the choice from As
				// object in back to As new sheet.
				field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'b'));
				assertTrue(control(dialog, "IDC_CHARTLOCATION_RADIOBUTTON_ASNEWSHEET", AbstractButton.class).isSelected());
				field.setText(name);
			});
			// OK is queued so this thread can read the message with closeMessage while the click
			// is handled; its text is resource string 23.
			EventQueue.invokeLater(((AbstractButton) dialog.getControl("IDC_OK"))::doClick);
			assertEquals(ChartUIResourceManager.getString(23), WindowTestSupport.closeMessage());
			onEdt(() -> {
				assertTrue(dialog.isShowing());
				assertEquals("[Sheet1, Sheet2, Sheet3]", sheetNames());
			});
		}
	}

	@Test
	public void newSheetNamesAndReferencesAcrossInsertedAndRemovedChartSheets() throws Exception {
		CalcBook book = new CalcBook(2);
		CalcSheet sheet1 = book.getSheet(0), sheet2 = book.getSheet(1);
		sheet2.setCellValue(0, 0, 5.0);
		sheet1.setCellValue(0, 0, new CellFormula(sheet1, book.getFormulaManager().getParser().parse("=Sheet2!A1*2")));
		book.addName("five", new AreaReference(1, 0, 0, 0, 0));
		ChartDocument chart = new ChartDocument(sheet2, new AreaReference(1, 0, 0, 0, 0));
		sheet2.getDrawingManager().addChart(chart);
		ChartController controller = new ChartController(chart);
		// Each of these names is refused with SheetNameException and no sheet is added: empty, 32
		// characters, "sheet1", which differs from Sheet1 only in case, and names holding one of [
		// ] : * ? / \.
		for (String name : new String[] {"", "x".repeat(32), "sheet1", "a[", "a]", "a:", "a*", "a?", "a/", "a\\"}) {
			try {
				controller.moveToNewSheet(name);
				fail(name);
			} catch (SheetNameException e) {
				assertEquals(2, book.getSheetCount());
			}
		}
		// 31 characters is accepted where 32 was not. The chart sheet goes in at index 1, before
		// Sheet2, the chart's sheet, and has sheet type 2.
		controller.moveToNewSheet("x".repeat(31));
		assertEquals(1, book.getSheetIndex("x".repeat(31)));
		assertEquals(2, book.getSheet(1).getSheetType());
		// Sheet1's A1 is Sheet2!A1 * 2 = 5 * 2 = 10, and it keeps that result even though Sheet2
		// has moved from index 1 to 2.
		assertEquals(10.0, book.getSheet(0).getCellResult(0, 0));
		assertEquals(5.0, eval(book, "=five"));
		// The chart's source range, made with sheet index 1, now points at sheet 2, so its series
		// still reads Sheet2's A1 as 5.
		assertEquals(2, chart.getSourceRange().getSheet());
		assertEquals("[5.0]", chart.getValues(chart.getSeries(0).getValuesRef().getFormula()).toString());
		// Moving the chart into Sheet1 removes the chart sheet, and the formula, the name and the
		// series all still resolve.
		controller.moveToSheet("Sheet1");
		assertEquals("[Sheet1, Sheet2]", Arrays.toString(book.getSheetNames()));
		assertEquals(10.0, book.getSheet(0).getCellResult(0, 0));
		assertEquals(5.0, eval(book, "=five"));
		assertEquals("[5.0]", chart.getValues(chart.getSeries(0).getValuesRef().getFormula()).toString());
	}

	/**
	 * Parses the formula with the book's parser and evaluates it with the book's evaluator;
	 * "=five" gives the 5 held in Sheet2's A1.
	 */
	private static Object eval(CalcBook book, String formula) throws Exception {
		return book.getFormulaManager().getEvaluator().evaluate(book.getFormulaManager().getParser().parse(formula), 0);
	}
}
