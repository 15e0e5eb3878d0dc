/*
 * Tests File > Page Setup and the windows it leads to, Custom Header, Font and range selection,
 * along with Print Preview and printing to a PostScript file. Before each test, column A gets 100
 * rows of text so there are several pages to count. Most tests change settings through the dialog,
 * close it, then read the sheet's PageSetup or the pages the SheetPrinter lays out, which appear
 * as the first row of each page. Nested dialogs are opened by queued clicks and picked up with
 * waitFor. Focus and file checks poll for up to 5 seconds at a time.
 */
package com.tf.calc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;
import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.Before;
import org.junit.Test;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcResources;
import com.tf.calc.doc.HeaderFooterCodes;
import com.tf.calc.view.dlg.FontDialog;
import com.tf.calc.view.dlg.HeaderFooterDlg;
import com.tf.calc.view.dlg.PageSetupDialog;
import com.tf.calc.view.dlg.RangeSelectionDialog;
import com.tf.common.control.TFSpinControl;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.format.dlg.TabPageFont;
import com.tf.cvcalc.doc.AreaReference;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.HeaderFooterItem;
import com.tf.cvcalc.doc.PageSetup;

/** File > Page Setup, its header and footer and print titles, Print Preview and Print. */
public class PageSetupTest extends WindowTestSupport {
	/**
	 * The Page Setup dialog most recently opened by pageSetup, kept so that helpers and lambdas
	 * can reach its controls.
	 */
	private PageSetupDialog dialog;

	@Before
	public void putRows() throws Exception {
		onEdt(() -> {
			// "Row 1" to "Row 100" in A1:A100 make enough used rows for two to four printed pages
			// under the settings the tests try.
			for (int row = 0; row < 100; row++) {
				sheet.setCellValue(row, 0, "Row " + (row + 1));
			}
		});
	}

	private void pageSetup() throws Exception {
		clickMenu(view, "File", "Page Setup...");
		// Each call replaces the field, so later code works on the newest Page Setup window.
		dialog = waitFor(PageSetupDialog.class);
	}

	/** The component of the name in the window, as its layout names it. */
	@SuppressWarnings("unchecked")
	private static <T extends Component> T find(Container parent, String name) {
		for (Component child : parent.getComponents()) {
			// Matches on the component's own name, not the dialog's control id. A matching
			// container is returned before its children are searched.
			Component found = name.equals(child.getName()) ? child : child instanceof Container ? find((Container) child, name) : null;
			if (found != null) {
				return (T) found;
			}
		}
		return null;
	}

	private static void pressLater(AbstractButton button) {
		// Queued because the button opens a modal window, and doClick on this thread would wait
		// for it to close.
		EventQueue.invokeLater(button::doClick);
	}

	/** Once the component has the focus, presses Tab, or Shift+Tab, in it and waits for the focus to reach the target. */
	private static void tab(Component from, boolean shift, Component to) throws Exception {
		waitForFocus(from);
		// A raw Tab key press sent to the component itself stands in for the user's key, with the
		// shift mask selecting backward traversal.
		onEdt(() -> from.dispatchEvent(new KeyEvent(from, KeyEvent.KEY_PRESSED, 0, shift ? InputEvent.SHIFT_DOWN_MASK : 0, KeyEvent.VK_TAB, '\t')));
		waitForFocus(to);
		// waitForFocus gives up silently after its timeout, so this assertion is what makes a
		// missed focus move fail.
		assertEquals(to, KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
	}

	private static void waitForFocus(Component component) throws Exception {
		// Polls every 25 ms, for up to 5 seconds, without failing on timeout; callers check the
		// focus owner themselves if they need to.
		for (int i = 0; i < 200 && KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() != component; i++) {
			Thread.sleep(25);
		}
	}

	private PrintPreview preview() throws Exception {
		clickMenu(view, "File", "Print Preview");
		PrintPreview[] preview = new PrintPreview[1];
		// In preview mode the window's content pane's first component is the PrintPreview; it is
		// read on the event thread after the menu click.
		onEdt(() -> preview[0] = (PrintPreview) view.getContentPane().getComponent(0));
		return preview[0];
	}

	private static List<Integer> firstRows(SheetPrinter printer) {
		List<Integer> rows = new ArrayList<>();
		// One entry per page laid out by the printer, the row each page starts on, which makes
		// page breaks easy to compare.
		printer.pages.forEach(page -> rows.add(page.getFirstRow()));
		return rows;
	}

	@Test
	public void pageSettingsAreKeptAndPreviewed() throws Exception {
		pageSetup();
		onEdt(() -> {
			((JRadioButton) dialog.getControl("IDC_PAGESETUP_LANDSCAPE")).doClick();
			((TFSpinControl) dialog.getControl("IDC_PAGESETUP_SCALE")).setValue(80);
			((JComboBox<?>) dialog.getControl("IDC_PAGESETUP_PAPER")).setSelectedIndex(1);
			// All four margin spinners, indexes 0 to 3, are set to 1; the sheet's left margin is
			// then checked as 1.
			for (int i = 0; i < 4; i++) {
				((TFSpinControl) dialog.getControl("IDC_PAGESETUP_MARGIN_" + i)).setValue(1);
			}
			((JButton) dialog.getControl("IDC_OK")).doClick();
			PageSetup setup = sheet.getPageSetup();
			assertTrue(setup.isLandscape());
			assertEquals(80, setup.getScale());
			// The combo index 1 is stored as paper size 1, which the reopened dialog shows as A4.
			assertEquals(1, setup.getPaperSize());
			assertEquals(1, setup.getMargin(PageSetup.LEFT), 0);
		});
		pageSetup();
		onEdt(() -> {
			assertTrue(((JRadioButton) dialog.getControl("IDC_PAGESETUP_LANDSCAPE")).isSelected());
			assertEquals(80, ((TFSpinControl) dialog.getControl("IDC_PAGESETUP_SCALE")).getValue(), 0);
			assertEquals("A4", ((JComboBox<?>) dialog.getControl("IDC_PAGESETUP_PAPER")).getSelectedItem());
			assertEquals(1, ((TFSpinControl) dialog.getControl("IDC_PAGESETUP_MARGIN_0")).getValue(), 0);
			((JButton) dialog.getControl("IDC_CANCEL")).doClick();
		});
		PrintPreview preview = preview();
		onEdt(() -> {
			assertTrue(view.isPreviewMode());
			assertEquals(PageFormat.LANDSCAPE, preview.printer.getPageFormat().getOrientation());
			// A4 across, 21 cm less 2 cm of margins, of 15-point rows at 80 %: 44 rows a page.
			assertEquals(List.of(0, 44, 88), firstRows(preview.printer));
		});
	}

	@Test
	public void customHeaderShowsInThePreviewAndOnEachPage() throws Exception {
		pageSetup();
		// Custom Header is modal, so the click is queued before waiting for HeaderFooterDlg.
		pressLater((JButton) dialog.getControl("IDC_PAGESETUP_CUSTOM_HEADER"));
		HeaderFooterDlg header = waitFor(HeaderFooterDlg.class);
		JTextComponent[] panes = new JTextComponent[3];
		onEdt(() -> {
			String[] ids = {"IDC_HEADERFOOTER_LEFT_TEXT", "IDC_HEADERFOOTER_CENTER_TEXT", "IDC_HEADERFOOTER_RIGHT_TEXT"};
			for (int i = 0; i < 3; i++) {
				// Each section id names a scroll pane; the editable text component is its
				// viewport's view.
				panes[i] = (JTextComponent) ((JScrollPane) header.getControl(ids[i])).getViewport().getView();
			}
			panes[0].requestFocusInWindow();
		});
		// Tab has to move focus from the left section to the centre one, not insert a tab
		// character.
		tab(panes[0], false, panes[1]);
		onEdt(() -> {
			panes[1].replaceSelection("Sales");
			// Selecting the typed text makes the font button act on "Sales" only.
			panes[1].selectAll();
		});
		pressLater((JButton) header.getControl("IDC_HEADERFOOTER_BTN_0"));
		FontDialog font = waitFor(FontDialog.class);
		onEdt(() -> {
			TabPageFont page = (TabPageFont) font.getControl("IDC_FONT_PAGE");
			((JList<?>) page.getControl("IDC_FONT_STYLE_LIST")).setSelectedIndex(2);
			((JTextField) page.getControl("IDC_FONT_SIZE")).setText("14");
			((JButton) font.getControl("IDC_OK")).doClick();
		});
		tab(panes[1], false, panes[2]);
		onEdt(() -> {
			panes[2].replaceSelection("Page ");
			((JButton) header.getControl("IDC_HEADERFOOTER_BTN_1")).doClick();
		});
		// Shift+Tab must take focus back from the right section to the centre.
		tab(panes[2], true, panes[1]);
		onEdt(() -> {
			((JButton) header.getControl("IDC_OK")).doClick();
			((JButton) dialog.getControl("IDC_OK")).doClick();
			CalcBook book = view.getBook();
			HeaderFooterItem sales = sheet.getPageSetup().getHeader().getCenterSection()[0];
			assertEquals("Sales", HeaderFooterItem.toText(book, sales, false));
			// The header item keeps only an index into the book's font table, and the index is
			// resolved to the format there.
			CellFormat format = (CellFormat) book.getFontTable().getFormat(sales.getFormatIndex());
			assertEquals(1, format.get(CellFormat.BOLD));
			assertEquals(14, format.get(CellFormat.FONT_SIZE));
			assertEquals("Page &[Page]", HeaderFooterItem.toText(book, sheet.getPageSetup().getHeader().getRightSection()[0], false));
			// The preview panel's components 1 and 2 show the centre and right sections, with
			// codes filled in for page 1.
			Container preview = (Container) ((JPanel) dialog.getControl("IDC_PAGESETUP_HEADER_PREVIEW")).getComponent(0);
			assertEquals("Sales", ((JTextComponent) preview.getComponent(1)).getText());
			assertEquals("Page 1", ((JTextComponent) preview.getComponent(2)).getText());
		});
		PrintPreview preview = preview();
		// The header does not change the count: the 100 rows still fill 3 pages.
		onEdt(() -> assertEquals(3, preview.printer.getPageCount()));
	}

	/** Opens Custom Header..., types the text at the end of its centre section and presses its OK. */
	private void customHeader(String text) throws Exception {
		pressLater((JButton) dialog.getControl("IDC_PAGESETUP_CUSTOM_HEADER"));
		HeaderFooterDlg header = waitFor(HeaderFooterDlg.class);
		onEdt(() -> {
			JTextComponent centre = (JTextComponent) ((JScrollPane) header.getControl("IDC_HEADERFOOTER_CENTER_TEXT")).getViewport().getView();
			// Putting the caret at the end appends the text to whatever the centre section already
			// holds.
			centre.setCaretPosition(centre.getDocument().getLength());
			centre.replaceSelection(text);
			((JButton) header.getControl("IDC_OK")).doClick();
		});
	}

	@Test
	public void customHeaderReachesTheSheetWithOkAndNotWithCancel() throws Exception {
		pageSetup();
		customHeader("Top");
		onEdt(() -> {
			// OK in the header window alone leaves the sheet's header unset until Page Setup's own
			// OK.
			assertNull(sheet.getPageSetup().getHeader());
			((JButton) dialog.getControl("IDC_OK")).doClick();
		});
		pageSetup();
		customHeader("ped");
		onEdt(() -> {
			((JButton) dialog.getControl("IDC_CANCEL")).doClick();
			// The "ped" added in the second pass is dropped by Cancel, so the header still reads
			// just "Top".
			assertEquals("Top", HeaderFooterItem.toText(view.getBook(), sheet.getPageSetup().getHeader().getCenterSection()[0], false));
		});
	}

	@Test
	public void printAreaAndTitlesAreCheckedAndRepeated() throws Exception {
		// Landscape is set before the dialog opens, so the layout checked at the end is the
		// landscape one.
		onEdt(() -> sheet.getPageSetup().setLandscape(true));
		pageSetup();
		JTextField[] fields = new JTextField[2];
		onEdt(() -> {
			// In each named row of the titles area, component 0 is the pick button and component 1
			// the text field.
			fields[0] = (JTextField) ((Container) find(dialog, "IDC_PRINTTITLES_AREA")).getComponent(1);
			fields[1] = (JTextField) ((Container) find(dialog, "IDC_PRINTTITLES_COLUMNS")).getComponent(1);
		});
		// The title buttons answer only while the dialog is active.
		for (int i = 0; i < 200 && !dialog.isActive(); i++) {
			Thread.sleep(25);
		}
		// Pressing the area's pick button hides Page Setup and opens a range selection window.
		pressLater((JButton) ((Container) find(dialog, "IDC_PRINTTITLES_AREA")).getComponent(0));
		RangeSelectionDialog range = waitFor(RangeSelectionDialog.class);
		onEdt(() -> {
			assertFalse(dialog.isShowing());
			sheet.getSelection().select(0, 0, 39, 3);
			// updateView makes the selection just made reach the range window as an absolute
			// reference, $A$1:$D$40.
			view.getBookView().updateView();
			assertEquals("=Sheet1!$A$1:$D$40", range.getText());
		});
		// Component 1 of the range window's content pane returns to Page Setup with the picked
		// range.
		pressLater((JButton) range.getContentPane().getComponent(1));
		waitFor(PageSetupDialog.class);
		onEdt(() -> {
			assertEquals("=Sheet1!$A$1:$D$40", fields[0].getText());
			// Two separate title rows are not allowed, so OK must refuse with the
			// must-be-contiguous message.
			fields[1].setText("$1:$1,$3:$3");
		});
		pressLater((JButton) dialog.getControl("IDC_OK"));
		assertEquals(CalcResources.getString("ID_MSG_PRINT_TITLES_MUST_BE_CONTIGUOUS"), closeMessage());
		onEdt(() -> {
			assertTrue(dialog.isShowing());
			fields[1].setText("$1:$1");
			// A range that ends in a bare colon does not parse, and is refused as an invalid
			// formula.
			fields[0].setText("A1:");
		});
		pressLater((JButton) dialog.getControl("IDC_OK"));
		assertEquals(CalcResources.getString("ID_MSG_NAME_HAS_INVALID_FORMULA"), closeMessage());
		onEdt(() -> {
			assertTrue(dialog.isShowing());
			// A plain reference is accepted, then stored against this sheet with absolute rows and
			// columns.
			fields[0].setText("A1:D40");
			((JButton) dialog.getControl("IDC_OK")).doClick();
			CalcBook book = view.getBook();
			assertEquals("=Sheet1!$A$1:$D$40", book.getFormulaManager().getDecoder().decode(sheet.getPrintArea()));
			// The row entered in the titles field comes back from getColumnTitles.
			assertEquals("=Sheet1!$1:$1", book.getFormulaManager().getDecoder().decode(sheet.getSheetSettings().getColumnTitles()));
		});
		PrintPreview preview = preview();
		onEdt(() -> {
			// Letter across holds 33 rows; page 2 repeats row 1 above rows 34 to 40.
			assertEquals(List.of(0, 33), firstRows(preview.printer));
			// The repeated title is row 0 across every column, up to CellRange.MAX_COLUMN.
			assertEquals(new CellRange(0, 0, 0, CellRange.MAX_COLUMN), preview.printer.titleRows);
		});
	}

	@Test
	public void printAreaIsSetOnARenamedSheet() throws Exception {
		onEdt(() -> sheet.setName("Q3 Sales"));
		pageSetup();
		onEdt(() -> {
			((JTextField) ((Container) find(dialog, "IDC_PRINTTITLES_AREA")).getComponent(1)).setText("A1:D40");
			((JButton) dialog.getControl("IDC_OK")).doClick();
			// A sheet name with a space is quoted in the stored reference.
			assertEquals("='Q3 Sales'!$A$1:$D$40", view.getBook().getFormulaManager().getDecoder().decode(sheet.getPrintArea()));
		});
	}

	@Test
	public void printWithoutPrinterWritesPostScript() throws Exception {
		// A fresh temporary directory means the later exists check cannot see a file left by an
		// earlier run.
		File directory = Files.createTempDirectory("print").toFile();
		pageSetup();
		// Print opens a modal file chooser inside a JDialog, so the click is queued and the window
		// is found by polling.
		pressLater((JButton) dialog.getControl("IDC_PAGESETUP_PRINT"));
		JDialog[] chooser = new JDialog[1];
		for (int i = 0; i < 200 && chooser[0] == null; i++) {
			Thread.sleep(25);
			onEdt(() -> {
				for (Window window : Window.getWindows()) {
					if (window.isShowing() && window instanceof JDialog && ((JDialog) window).getContentPane().getComponent(0) instanceof JFileChooser) {
						chooser[0] = (JDialog) window;
					}
				}
			});
		}
		onEdt(() -> {
			JFileChooser files = (JFileChooser) chooser[0].getContentPane().getComponent(0);
			files.setSelectedFile(directory);
			// Approving a directory makes the printer write a file in it named after the sheet,
			// Sheet1.ps.
			files.approveSelection();
		});
		File file = new File(directory, "Sheet1.ps");
		// The file may appear before it is complete, so after this poll the empty onEdt call waits
		// for the event thread to finish what is queued.
		for (int i = 0; i < 200 && !file.exists(); i++) {
			Thread.sleep(25);
		}
		onEdt(() -> { });
		String postScript = new String(Files.readAllBytes(file.toPath()));
		assertTrue(postScript.startsWith("%!PS"));
		// Counting the "%%Page:" markers gives the page count, the same 3 pages as the preview.
		assertEquals(3, postScript.split("%%Page:").length - 1);
	}

	@Test
	public void pagesFollowPrintAreaScaleOrientationAndTitles() throws Exception {
		onEdt(() -> {
			SheetPane pane = view.getBookView().getActiveSheetPane();
			PageSetup setup = sheet.getPageSetup();
			CalcBook book = view.getBook();
			// Letter upright: 27.94 cm less 2 x 1.9 cm holds 45 rows of 15 points.
			assertEquals(List.of(0, 45, 90), firstRows(new SheetPrinter(pane)));
			setup.setLandscape(true);
			// Across, each page holds 33 rows, so 100 rows need four pages.
			assertEquals(List.of(0, 33, 66, 99), firstRows(new SheetPrinter(pane)));
			setup.setScale(50);
			// Half scale fits 67 rows a page, so two pages are enough.
			assertEquals(List.of(0, 67), firstRows(new SheetPrinter(pane)));
			setup.setScale(100);
			setup.setLandscape(false);
			setup.setColumnTitles(new AreaReference(0, new CellRange(0, 0, 1, CellRange.MAX_COLUMN)).toTokens(book));
			// Past the first page, two title rows take the room of two.
			assertEquals(List.of(0, 45, 88), firstRows(new SheetPrinter(pane)));
			AreaReference area = new AreaReference(0, new CellRange(1, 1, 4, 2));
			area.addRange(new CellRange(0, 4, 2, 4));
			// A print area of two separate ranges makes one page per range, in the order they were
			// added.
			book.defineBuiltInName("Print_Area", 0, area, false);
			// E5 gets a value outside both ranges, yet the pages still hold only the two
			// print-area ranges.
			sheet.setCellValue(4, 4, 1.0);
			assertEquals(List.of(new CellRange(1, 1, 4, 2), new CellRange(0, 4, 2, 4)), new SheetPrinter(pane).pages);
			// Clearing the print area from the pane removes the stored one from the sheet too.
			view.getBookView().getActiveSheetPane().clearPrintArea();
			assertEquals(null, sheet.getPrintArea());
		});
	}

	@Test
	public void headerCodesAreFilledInForEachPage() throws Exception {
		onEdt(() -> {
			// &[File] takes the file name from this path, without its directory.
			view.getBook().setProperty("String Path", "/tmp/Q3 report.xls");
			sheet.setName("Sales");
			Date now = new Date();
			// The &[Date] code uses the default short date format for the current day, so the
			// expectation is built the same way.
			assertEquals("Page 2 of 5, Q3 report.xls, Sales, " + DateFormat.getDateInstance(DateFormat.SHORT).format(now),
					HeaderFooterCodes.fill("Page &[Page] of &[Pages], &[File], &[Tab], &[Date]", sheet, 2, 5));
		});
	}
}
