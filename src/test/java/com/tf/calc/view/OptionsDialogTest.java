/*
 * Drives the Tools > Options dialog through the menus of an open calc window and checks what each
 * of its tabs does to the sheet: gridlines and headers, calculation mode and iteration, new-book
 * sheet count and user name, palette colours, separators and custom lists. The options live in
 * CalcOptions.PREFS. openWindow snapshots them and closeWindow clears and restores them, along
 * with the autofill lists and the separator flag, so one test's settings do not leak into the
 * next. Helpers open the dialog on a tab by index, press its buttons from the event queue, and
 * read back the text or pixel colour the sheet shows. The last two tests call the book, calculator
 * and format classes directly, with no dialog.
 */
package com.tf.calc.view;

import static com.tf.cvcalc.base.format.CellFormat.FILL_BACK;
import static com.tf.cvcalc.base.format.CellFormat.FILL_PATTERN;
import static com.tf.cvcalc.base.format.CellFormat.NUMBER_FORMAT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.tf.calc.ctrl.edit.AutoFillAction;
import com.tf.calc.ctrl.filter.CalcOptions;
import com.tf.calc.ctrl.filter.CustomLists;
import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcResources;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.dlg.OptionsDialog;
import com.tf.calc.view.dlg.SortDialog;
import com.tf.calc.view.dlg.SortOptionsDialog;
import com.tf.calc.view.dlg.TemplatesDialog;
import com.tf.common.control.ColorButtonPanel;
import com.tf.common.control.TFSpinControl;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.format.NumberFormatCode;
import com.tf.cvcalc.base.format.NumberFormatSymbols;
import com.tf.cvcalc.doc.AreaReference;
import com.tf.cvcalc.doc.DocContext;

/** Tools > Options from its menu item, each tab at work, and the rules they rest on. */
public class OptionsDialogTest extends WindowTestSupport {
	/**
	 * Every preference key and its value as they stood before the test, filled in openWindow and
	 * written back in closeWindow.
	 */
	private final Map<String, String> saved = new HashMap<>();

	/** Notes the settings as they are, and opens the window. */
	@Override
	@Before
	public void openWindow() throws Exception {
		// The snapshot is taken before super.openWindow, so whatever the window itself writes at
		// start-up is also undone afterwards.
		for (String key : CalcOptions.PREFS.keys()) {
			saved.put(key, CalcOptions.PREFS.get(key, null));
		}
		// The window is opened only once the snapshot is complete.
		super.openWindow();
	}

	/** Closes the windows and puts back the settings as they were. */
	@Override
	@After
	public void closeWindow() throws Exception {
		// Disposing every frame also closes any Options, Sort or Templates window a failed test
		// left open, along with the extra book window a test may open.
		onEdt(() -> Arrays.stream(Frame.getFrames()).forEach(Frame::dispose));
		// Clearing first drops keys that a test added and the snapshot never had; the put loop
		// that follows restores only the old ones.
		CalcOptions.PREFS.clear();
		// The clear and re-put restore the preferences only, so the live autofill action gets its
		// user lists reloaded from CustomLists next.
		saved.forEach(CalcOptions.PREFS::put);
		((AutoFillAction) DocContext.getInstance().getAction("autofill")).setUserLists(CustomLists.getAll());
		// separatorAndDateSystemRules turns custom separators on directly, so this is reset
		// whether or not the Options dialog was ever used.
		NumberFormatSymbols.setCustomSeparators(false);
	}

	/** Opens Tools > Options on the tab. */
	private OptionsDialog options(int tab) throws Exception {
		clickMenu(view, "Tools", "Options...");
		OptionsDialog dialog = waitFor(OptionsDialog.class);
		// The content pane's first component is the tab strip. Tab indexes as the tests use them:
		// 0 view, 1 calculation, 2 general, 3 colour, 4 international, 5 custom lists.
		onEdt(() -> ((JTabbedPane) dialog.getContentPane().getComponent(0)).setSelectedIndex(tab));
		return dialog;
	}

	private static AbstractButton button(OptionsDialog dialog, String id) {
		return (AbstractButton) dialog.getControl(id);
	}

	private static void press(OptionsDialog dialog, String id) {
		// The click is queued instead of run here because it may open a modal message or close the
		// dialog. The test thread can then go on to closeMessage or waitFor without being held up
		// by that modal loop.
		EventQueue.invokeLater(button(dialog, id)::doClick);
	}

	/** The text the cell shows. */
	private String shown(int row, int col) {
		SheetPane pane = view.getBookView().getActiveSheetPane();
		// Asks the cell painter for the cell's display text at a width of 200, so tests can see
		// zero suppression and separators as the user would.
		return new CellPainter(pane, sheet, null).getDisplayText(row, col, pane.getFontMetrics(pane.getFont()), 200);
	}

	/** The RGB colour the component paints at the point. */
	private static int pixel(JComponent component, int x, int y) {
		// The image reaches only to the asked point, and the clip matches it, so the component
		// paints just the top-left corner that holds the pixel.
		BufferedImage image = new BufferedImage(x + 1, y + 1, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setClip(0, 0, x + 1, y + 1);
		component.paint(g);
		// The mask drops the alpha byte, so the result compares directly with 0xRRGGBB literals
		// such as 0x008800.
		return image.getRGB(x, y) & 0xFFFFFF;
	}

	/** The first component in the container that passes the test, or null. */
	private static Component find(Container container, Predicate<Component> test) {
		for (Component child : container.getComponents()) {
			// The search is depth-first. A matching component is returned before its children are
			// looked at, and a non-matching container is searched before its later siblings.
			Component found = test.test(child) ? child : child instanceof Container ? find((Container) child, test) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void viewHidesGridlinesZeroValuesSheetTabsAndHeaders() throws Exception {
		SheetPane pane = view.getBookView().getActiveSheetPane();
		// The left edge of this cell is where a vertical grid line is drawn, so five pixels down
		// from the corner it shows the grid colour before the change and the background after it.
		Rectangle cell = pane.getCellBounds(4, 3);
		onEdt(() -> {
			sheet.setCellValue(0, 0, 0.0);
			sheet.setCellValue(1, 0, 5.0);
			// Before any option changes, the grid line must really be painted in the GRID colour,
			// or the white check after OK would prove nothing.
			assertEquals(CellPainter.GRID.getRGB() & 0xFFFFFF, pixel(pane, cell.x, cell.y + 5));
		});
		OptionsDialog dialog = options(0);
		// Each of the four view check boxes is toggled from its default on state. The ids are used
		// exactly as the dialog names them.
		onEdt(() -> Arrays.asList("GRIDLINE", "ZEROVALLUE", "SHEETTAB", "ROWCOLUMNHEADER")
				.forEach(id -> button(dialog, "IDC_OPTIONS_VIEW_" + id).doClick()));
		press(dialog, "IDC_OK");
		onEdt(() -> {
			// With grid lines hidden, the same pixel shows the white cell background.
			assertEquals(0xFFFFFF, pixel(pane, cell.x, cell.y + 5));
			// Only the zero in A1 is hidden; A2 still shows 5, so zero suppression does not blank
			// other numbers.
			assertEquals("", shown(0, 0));
			assertEquals("5", shown(1, 0));
			assertFalse(view.getBookView().tabBar.isShowing());
			assertFalse(((JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, pane)).getRowHeader().isShowing());
		});
	}

	@Test
	public void manualCalculationLeavesFormulasStaleUntilCalcNow() throws Exception {
		onEdt(() -> {
			sheet.setCellValue(0, 0, 3.0);
			sheet.setEditText(0, 1, "=A1*2");
			assertEquals(6.0, sheet.getCellResult(0, 1));
		});
		OptionsDialog dialog = options(1);
		onEdt(() -> button(dialog, "IDC_OPTIONS_CALC_MANUAL").doClick());
		press(dialog, "IDC_OK");
		onEdt(() -> {
			// Typing replaces A1's 3 with 4. B1 keeps its old result of 6 because manual mode does
			// not recalculate on edit.
			type("4");
			assertEquals(6.0, sheet.getCellResult(0, 1));
		});
		clickMenu(view, "Tools", "Calculate Now");
		onEdt(() -> assertEquals(8.0, sheet.getCellResult(0, 1)));
	}

	@Test
	public void iterationStopsACircularFormulaAfterTheCountAndABadCountIsRefused() throws Exception {
		onEdt(() -> {
			type("=A1+1");
			// With iteration off, a formula that refers to its own cell yields #REF! instead of a
			// value.
			assertEquals("#REF!", sheet.getCellText(0, 0));
		});
		OptionsDialog dialog = options(1);
		JTextField count = (JTextField) dialog.getControl("IDC_OPTIONS_CALC_MAXITERATIONS");
		// Each pair holds an iteration count and the message it must produce. Zero gets the
		// not-positive text; a non-number and the too-large 40000 both get the not-a-number text.
		String[][] refused = {{"0", "ID_MSG_ITERATION_NOT_POSITIVE"}, {"x", "ID_MSG_ITERATION_NOT_NUMBER"},
				{"40000", "ID_MSG_ITERATION_NOT_NUMBER"}};
		// Every bad count must show its message and leave the dialog open, so the loop can reuse
		// the same dialog for the next value.
		for (String[] bad : refused) {
			onEdt(() -> count.setText(bad[0]));
			press(dialog, "IDC_OK");
			assertEquals(CalcResources.getString(bad[1]), closeMessage());
			// A refused count keeps the dialog open, so nothing is applied yet.
			onEdt(() -> assertTrue(dialog.isShowing()));
		}
		onEdt(() -> {
			// Iteration is switched on, and the count changed to 100 in the same step, before OK
			// is queued.
			button(dialog, "IDC_OPTIONS_CALC_ITERATION").doClick();
			count.setText("100");
		});
		press(dialog, "IDC_OK");
		// Starting from 0, each of the 100 iterations of =A1+1 adds one, giving 100.
		onEdt(() -> assertEquals(100.0, sheet.getCellResult(0, 0)));
	}

	@Test
	public void sheetCountMakesNewBooksAndTheUserNameIsKeptAfterARestart() throws Exception {
		OptionsDialog dialog = options(2);
		onEdt(() -> {
			((TFSpinControl) dialog.getControl("IDC_OPTIONS_GENERAL_SHEETCOUNT_SPIN")).setValue(5);
			((JTextField) dialog.getControl("IDC_OPTIONS_GENERAL_USERNAME_TEXT")).setText("Ann Lee");
		});
		press(dialog, "IDC_OK");
		clickMenu(view, "File", "New...");
		TemplatesDialog templates = waitFor(TemplatesDialog.class);
		CalcSheetView first = view;
		EventQueue.invokeLater(((AbstractButton) templates.getControl("IDC_OK"))::doClick);
		// Polls every 25 ms for up to 5 seconds until a frame other than the first window is
		// showing: the new book made from the template.
		for (int i = 0; i < 200 && Arrays.stream(Frame.getFrames()).noneMatch(f -> f != first && f.isShowing()); i++) {
			Thread.sleep(25);
		}
		// The new book must have as many sheets as the spin control was set to, 5.
		onEdt(() -> assertEquals(5, ((CalcSheetView) Arrays.stream(Frame.getFrames())
				.filter(f -> f != first && f.isShowing()).findFirst().get()).getBook().getSheetCount()));
		// A fresh window stands in for a restart. The user name has to come back from the stored
		// options, not from the dialog typed into earlier.
		view = WindowTestSupport.open();
		OptionsDialog again = options(2);
		onEdt(() -> assertEquals("Ann Lee", ((JTextField) again.getControl("IDC_OPTIONS_GENERAL_USERNAME_TEXT")).getText()));
		press(again, "IDC_CANCEL");
	}

	@Test
	public void modifiedColourRepaintsRedTabsAndFillsAtOnceStaysOnCancelAndResetRestoresIt() throws Exception {
		CellFormat red = new CellFormat();
		red.set(FILL_PATTERN, 1);
		red.set(FILL_BACK, 2);
		SheetPane pane = view.getBookView().getActiveSheetPane();
		Rectangle cell = pane.getCellBounds(2, 2);
		onEdt(() -> {
			sheet.setCellFormat(2, 2, red);
			view.getBook().getSheet(1).setTabColor(2);
		});
		OptionsDialog dialog = options(3);
		// The colour panel's first child is the palette; choosing slot 2 makes Modify act on the
		// same index the red fill and the tab colour use.
		onEdt(() -> ((ColorButtonPanel) ((Container) dialog.getControl("IDC_COLOR_COLORBUTTONPANEL")).getComponent(0)).setSelectedColor(2));
		press(dialog, "IDC_OPTIONS_COLOR_MODIFY");
		Window[] picker = new Window[1];
		// The colour chooser comes up in a window of its own. This polls for up to 5 seconds for a
		// showing window that holds a JColorChooser.
		for (int i = 0; i < 200 && picker[0] == null; i++) {
			Thread.sleep(25);
			onEdt(() -> Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && find(w, c -> c instanceof JColorChooser) != null)
					.forEach(w -> picker[0] = w));
		}
		onEdt(() -> {
			((JColorChooser) find(picker[0], c -> c instanceof JColorChooser)).setColor(new Color(0x008800));
			((AbstractButton) find(picker[0], c -> c instanceof AbstractButton && "OK".equals(((AbstractButton) c).getText()))).doClick();
		});
		onEdt(() -> {
			// The fill and the tab repaint green while the Options dialog is still open, before OK
			// or Cancel.
			assertEquals(0x008800, pixel(pane, cell.x + 5, cell.y + 5));
			Rectangle tab = view.getBookView().tabBar.getTabBounds(1);
			assertEquals(0x008800, pixel(view.getBookView().tabBar, tab.x + 3, tab.y + 3));
		});
		press(dialog, "IDC_CANCEL");
		// Cancel does not undo the colour: the book's palette slot 2 still holds the modified
		// green.
		onEdt(() -> assertEquals(new Color(0x008800), view.getBook().getPalette().getColor((byte) 2)));
		OptionsDialog again = options(3);
		press(again, "IDC_OPTIONS_COLOR_RESTORE");
		// Restore puts the default palette back. Slot 2 paints 0xFF0000 again, without pressing
		// OK.
		onEdt(() -> assertEquals(0xFF0000, pixel(pane, cell.x + 5, cell.y + 5)));
		press(again, "IDC_CANCEL");
	}

	@Test
	public void separatorsChangeFormattedNumbersAndTypedNumbers() throws Exception {
		CellFormat grouped = new CellFormat();
		// With format 4 and the system separators, the test expects 1234.5 to display as 1,234.50.
		grouped.set(NUMBER_FORMAT, 4);
		onEdt(() -> {
			sheet.setCellValue(0, 0, 1234.5);
			sheet.setCellFormat(0, 0, grouped);
			assertEquals("1,234.50", shown(0, 0));
		});
		OptionsDialog dialog = options(4);
		onEdt(() -> {
			// The custom separators are only used once the use-system box is cleared.
			button(dialog, "IDC_OPTIONS_INTERNATIONAL_USESYSTEM").setSelected(false);
			((JTextField) dialog.getControl("IDC_OPTIONS_INTERNATIONAL_DECIMAL")).setText(",");
			((JTextField) dialog.getControl("IDC_OPTIONS_INTERNATIONAL_THOUSANDS")).setText(".");
		});
		press(dialog, "IDC_OK");
		onEdt(() -> {
			assertEquals("1.234,50", shown(0, 0));
			// Moving down one row puts the active cell on A2 for the typed entry.
			view.getBookView().getActiveSheetPane().moveActiveCell(1, 0);
			type("2,5");
			// Typed input is read with the new separators as well: "2,5" becomes the number 2.5,
			// not text.
			assertEquals(2.5, sheet.getCellValue(1, 0));
		});
	}

	@Test
	public void customListIsAddedOfferedBySortDeletedOnlyWhenConfirmedAndKept() throws Exception {
		OptionsDialog dialog = options(5);
		JList<?> lists = (JList<?>) dialog.getControl("IDC_OPTIONS_CUSTOMLIST_CUSTOMLIST_LIST");
		onEdt(() -> {
			((JTextArea) dialog.getControl("IDC_OPTIONS_CUSTOMLIST_ENTRY_TEXT")).setText("Low\nMedium\nHigh");
			// Lines typed in the entry box become one list, shown joined by commas and selected at
			// once after Add.
			button(dialog, "IDC_OPTIONS_CUSTOMLIST_ADD").doClick();
			assertEquals("Low,Medium,High", lists.getSelectedValue());
		});
		// OK applies the list, so the Sort options dialog below can offer it as a custom order.
		press(dialog, "IDC_OK");
		onEdt(() -> {
			sheet.setCellValue(0, 0, "High");
			sheet.setCellValue(1, 0, "Low");
			sheet.setCellValue(2, 0, "Medium");
			sheet.getSelection().select(0, 0, 2, 0);
		});
		clickMenu(view, "Data", "Sort...");
		SortDialog sort = waitFor(SortDialog.class);
		onEdt(() -> {
			((AbstractButton) sort.getControl("IDC_SORT_NOHEADERROW")).doClick();
			((JComboBox<?>) sort.getControl("IDC_SORT_SORTBY_LIST")).setSelectedIndex(1);
		});
		// The Options button opens a modal dialog, so its click is queued to keep this thread
		// free.
		EventQueue.invokeLater(((AbstractButton) sort.getControl("IDC_SORT_OPTIONS"))::doClick);
		SortOptionsDialog order = waitFor(SortOptionsDialog.class);
		// Its controls are set only once the dialog is active, waiting up to 5 seconds.
		for (int i = 0; i < 200 && !order.isActive(); i++) {
			Thread.sleep(25);
		}
		onEdt(() -> {
			((JComboBox<?>) order.getControl("IDC_SORTOPTIONS_CUSTOMORDER_LIST")).setSelectedItem("Low,Medium,High");
			((AbstractButton) order.getControl("IDC_OK")).doClick();
		});
		onEdt(() -> {
			((AbstractButton) sort.getControl("IDC_OK")).doClick();
			// Sorted by the custom order, the cells read Low, Medium, High rather than
			// alphabetically.
			assertEquals(List.of("Low", "Medium", "High"), List.of(sheet.getCellValue(0, 0), sheet.getCellValue(1, 0), sheet.getCellValue(2, 0)));
		});
		OptionsDialog again = options(5);
		JList<?> kept = (JList<?>) again.getControl("IDC_OPTIONS_CUSTOMLIST_CUSTOMLIST_LIST");
		onEdt(() -> kept.setSelectedValue("Low,Medium,High", false));
		press(again, "IDC_OPTIONS_CUSTOMLIST_DELETE");
		// Answering No to the confirmation leaves the list in place and still selected.
		answerMessage(JOptionPane.NO_OPTION);
		onEdt(() -> assertEquals("Low,Medium,High", kept.getSelectedValue()));
		press(again, "IDC_OPTIONS_CUSTOMLIST_DELETE");
		answerMessage(JOptionPane.YES_OPTION);
		// After a confirmed delete, the selection moves to the first entry of the list.
		onEdt(() -> assertEquals(0, kept.getSelectedIndex()));
		press(again, "IDC_CANCEL");
		// Cancel drops the deletion, so the autofill values still contain the list.
		onEdt(() -> assertTrue(Arrays.asList(new AutoFillAction().getValues()).contains("Low,Medium,High")));
	}

	@Test
	public void reopensOnTheLastTabAndCancelAppliesNothing() throws Exception {
		OptionsDialog dialog = options(0);
		onEdt(() -> {
			button(dialog, "IDC_OPTIONS_VIEW_GRIDLINE").doClick();
			((JTabbedPane) dialog.getContentPane().getComponent(0)).setSelectedIndex(4);
		});
		press(dialog, "IDC_CANCEL");
		clickMenu(view, "Tools", "Options...");
		OptionsDialog again = waitFor(OptionsDialog.class);
		onEdt(() -> {
			// The dialog reopens on the tab it was left on, 4, even though it was closed with
			// Cancel.
			assertEquals(4, ((JTabbedPane) again.getContentPane().getComponent(0)).getSelectedIndex());
			// The grid line toggle made before Cancel was never applied.
			assertTrue(sheet.isGridlineVisible());
		});
		press(again, "IDC_CANCEL");
	}

	@Test
	public void manualCalculationAndIterationRules() throws Exception {
		// A two-sheet book with no window. Sheet 2's A1 is three times Sheet1 B1, and B1 is twice
		// A1.
		CalcBook book = new CalcBook(2);
		CalcSheet first = book.getSheet(0), second = book.getSheet(1);
		first.setCellValue(0, 0, 1.0);
		first.setEditText(0, 1, "=A1*2");
		second.setEditText(0, 0, "=Sheet1!B1*3");
		assertEquals(6.0, second.getCellResult(0, 0));
		// Mode 0 is the manual mode: a recalculation of just A1's area leaves B1 at its old 2
		// after A1 changes to 5.
		book.getOptions().setCalcMode((byte) 0);
		first.setCellValue(0, 0, 5.0);
		book.getCalculator().recalculate(List.of(new AreaReference(0, 0, 0, 0, 0)));
		assertEquals(2.0, first.getCellResult(0, 1));
		// calcActiveSheet updates Sheet1 only: B1 becomes 5 × 2 = 10, but the other sheet keeps
		// its stale 6.
		book.getCalculator().calcActiveSheet();
		assertEquals(10.0, first.getCellResult(0, 1));
		assertEquals(6.0, second.getCellResult(0, 0));
		// A full recalculation reaches the other sheet: 10 × 3 = 30.
		book.getCalculator().recalculate();
		assertEquals(30.0, second.getCellResult(0, 0));
		// In mode 1 the area recalculation follows dependents across sheets: A1 = 1 gives 2, then
		// 6.
		book.getOptions().setCalcMode((byte) 1);
		first.setCellValue(0, 0, 1.0);
		book.getCalculator().recalculate(List.of(new AreaReference(0, 0, 0, 0, 0)));
		assertEquals(6.0, second.getCellResult(0, 0));
		// A2 refers to itself, which gives #REF! while iteration is off.
		first.setEditText(1, 0, "=A2+1");
		book.getCalculator().recalculate();
		assertEquals("#REF!", first.getCellText(1, 0));
		book.getOptions().setIteration(true);
		// With iteration on and 10 as the limit, one recalculation runs =A2+1 ten times from 0,
		// giving 10.
		book.getOptions().setMaxIterations((short) 10);
		book.getCalculator().recalculate();
		assertEquals(10.0, first.getCellResult(1, 0));
		// A second recalculation starts from the held 10 and adds ten more, giving 20.
		book.getCalculator().recalculate();
		assertEquals(20.0, first.getCellResult(1, 0));
	}

	@Test
	public void separatorAndDateSystemRules() {
		CalcBook book = new CalcBook(1);
		NumberFormatCode grouped = new NumberFormatCode("#,##0.00"), date = new NumberFormatCode("yyyy-mm-dd");
		// Before custom separators are turned on, "2,5" is not a number and stays as text.
		assertEquals("2,5", book.parseCellValue("2,5"));
		NumberFormatSymbols symbols = new NumberFormatSymbols();
		symbols.setDecimalSeparator(',');
		symbols.setThousandsSeparator('.');
		// setCustomSeparators switches from system separators to those last set on a
		// NumberFormatSymbols, here comma for decimals and dot for thousands.
		NumberFormatSymbols.setCustomSeparators(true);
		assertEquals("-1.234,50", grouped.format(-1234.5));
		assertEquals("0,25", new NumberFormatCode().format(0.25));
		assertEquals(-2.5, book.parseCellValue("-2,5"));
		// A value with two commas is not a valid number under these separators, so it stays as
		// text.
		assertEquals("1,2,3", book.parseCellValue("1,2,3"));
		// Serial 1 is the first day of 1900. With the 1904 system flag it is 2 January 1904, one
		// day past that system's day zero.
		assertEquals("1900-01-01", date.format(1.0));
		assertEquals("1904-01-02", date.format(1.0, true));
	}
}
