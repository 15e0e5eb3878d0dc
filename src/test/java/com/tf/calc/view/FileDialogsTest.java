/*
 * Tests File > Properties and File > New through their menu items and dialogs, and tests
 * TemplateLoader directly on a workbook file written with Apache POI. Clicks that close a dialog
 * go through press, which queues them. waitForNewWindow then polls for the second CalcSheetView
 * that File > New shows. One templates test counts the program's open file descriptors. Another
 * points the LanguagePath preference at an empty directory and removes the key again in a finally
 * block.
 */
package com.tf.calc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.EventQueue;
import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.junit.After;
import org.junit.Test;

import com.tf.calc.ctrl.filter.CalcOptions;
import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.action.TemplateLoader;
import com.tf.calc.view.dlg.PropertiesDialog;
import com.tf.calc.view.dlg.TemplatesDialog;
import com.tf.cvcalc.doc.AreaReference;

/** File > Properties and File > New, from their menu items, and reading templates. */
public class FileDialogsTest extends WindowTestSupport {
	/** Closes the windows, the new ones too. */
	@Override
	@After
	public void closeWindow() throws Exception {
		onEdt(() -> {
			// Frame.getFrames returns every frame the program has created, including those opened
			// by File > New.
			for (Frame frame : Frame.getFrames()) {
				frame.dispose();
			}
		});
	}

	/**
	 * The click is queued and press returns at once, so the test can go on to wait for what the
	 * click opens or closes.
	 */
	private static void press(java.awt.Component button) {
		EventQueue.invokeLater(((JButton) button)::doClick);
	}

	/** Waits for a window other than the first to show, and returns it. */
	private CalcSheetView waitForNewWindow() throws Exception {
		// Polls up to 200 times, 25 ms apart, about 5 seconds in all, before failing. A
		// one-element array carries the window out of the lambda, and if several new windows show,
		// the last one in getFrames order is returned.
		for (int i = 0; i < 200; i++) {
			CalcSheetView[] found = new CalcSheetView[1];
			onEdt(() -> {
				for (Frame frame : Frame.getFrames()) {
					if (frame instanceof CalcSheetView && frame != view && frame.isShowing()) {
						found[0] = (CalcSheetView) frame;
					}
				}
			});
			if (found[0] != null) {
				return found[0];
			}
			Thread.sleep(25);
		}
		throw new AssertionError("No new window showed");
	}

	/** Opens File > New... on the tab of the index. */
	private TemplatesDialog openTemplates(int tab) throws Exception {
		clickMenu(view, "File", "New...");
		TemplatesDialog dialog = waitFor(TemplatesDialog.class);
		onEdt(() -> ((JTabbedPane) dialog.getControl("IDC_TEMPLATES_TABPANE")).setSelectedIndex(tab));
		return dialog;
	}

	@Test
	public void propertiesAreKeptOnOkAndNotOnCancel() throws Exception {
		clickMenu(view, "File", "Properties...");
		PropertiesDialog dialog = waitFor(PropertiesDialog.class);
		onEdt(() -> {
			// An unsaved book has no file name, so the label is empty.
			assertEquals("", ((JLabel) dialog.getControl("IDC_PROPERTIES_FILENAME")).getText());
			dialog.titleField.setText("Budget 2027");
			dialog.authorField.setText("Ann Lee");
			dialog.keywordsField.setText("plan, money");
		});
		press(dialog.getControl("IDC_OK"));
		// Reopening after OK shows the three values typed before.
		clickMenu(view, "File", "Properties...");
		PropertiesDialog again = waitFor(PropertiesDialog.class);
		onEdt(() -> {
			assertEquals("Budget 2027", again.titleField.getText());
			assertEquals("Ann Lee", again.authorField.getText());
			assertEquals("plan, money", again.keywordsField.getText());
			again.titleField.setText("Other");
		});
		// Cancel leaves the book's title at the value OK stored, not the one typed in the second
		// dialog.
		press(again.getControl("IDC_CANCEL"));
		onEdt(() -> assertEquals("Budget 2027", view.getBook().getDocumentInfo().getTitle()));
	}

	@Test
	public void newWorkbookOpensASecondWindowOnItsOwnBook() throws Exception {
		TemplatesDialog dialog = openTemplates(0);
		press(dialog.getControl("IDC_OK"));
		CalcSheetView other = waitForNewWindow();
		onEdt(() -> {
			// The new book gets the sheet count that CalcOptions gives.
			assertEquals(CalcOptions.getSheetCount(), other.getBook().getSheetCount());
			JTextField editor = other.getMainBean().getFormulaBar().getEditor();
			// Text committed through the new window's formula bar lands in A1 of its own book
			// while the first window's A1 stays empty, so the two windows do not share a book.
			editor.setText("typed");
			editor.postActionEvent();
			assertEquals("typed", other.getActiveSheet().getCellValue(0, 0));
			assertNull(view.getActiveSheet().getCellValue(0, 0));
		});
	}

	/** How many of the program's open files are the archive. */
	private static int openFiles(String archive) throws Exception {
		// Each entry of /proc/self/fd, a Linux file system, is a link to a file the process has
		// open; this counts those whose target path ends with the archive name.
		int count = 0;
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				count += Files.readSymbolicLink(fd.toPath()).endsWith(archive) ? 1 : 0;
			} catch (NoSuchFileException e) {
				// the listing's own file, closed since
			}
		}
		return count;
	}

	@Test
	public void invoiceTemplateOpensAsAnUntitledBookWithWorkingFormulas() throws Exception {
		TemplatesDialog dialog = openTemplates(1);
		// With the Spreadsheet Solutions tab listed, the template archive is already closed again.
		assertEquals(0, openFiles("calcxlt.zip"));
		onEdt(() -> {
			JList<?> list = (JList<?>) dialog.getControl("IDC_TEMPLATES_SPREADSHEETSOLUTIONSLIST");
			assertEquals(2, list.getModel().getSize());
			// The list holds two templates. Switching tabs away and back puts the selection back
			// on Budget, so Invoice is chosen again before OK.
			list.setSelectedValue("Invoice", false);
			JTabbedPane tabs = (JTabbedPane) dialog.getControl("IDC_TEMPLATES_TABPANE");
			tabs.setSelectedIndex(0);
			tabs.setSelectedIndex(1);
			assertEquals("Budget", list.getSelectedValue());
			list.setSelectedValue("Invoice", false);
		});
		press(dialog.getControl("IDC_OK"));
		CalcSheetView other = waitForNewWindow();
		onEdt(() -> {
			CalcBook book = other.getBook();
			CalcSheet sheet = book.getSheet(0);
			assertEquals("Invoice", sheet.getName());
			assertEquals("Consulting hours", sheet.getCellText(3, 0));
			assertEquals("1199", sheet.getCellText(8, 3));
			// The book has no "String Path" property, so the template opens untitled.
			assertNull(book.getProperty("String Path", null));
			// B4 is set to 20, and recalculate is given that one cell as AreaReference(0, 3, 1, 3,
			// 1) so that D9 is worked out again from it.
			sheet.setCellValue(3, 1, 20.0);
			book.getCalculator().recalculate(List.of(new AreaReference(0, 3, 1, 3, 1)));
			assertEquals("2134", sheet.getCellText(8, 3));
		});
	}

	@Test
	public void withoutAnArchiveTheSolutionsTabIsEmptyAndGeneralWorks() throws Exception {
		// LanguagePath is pointed at a fresh empty directory so no template archive is found; the
		// finally block removes the key so it does not carry over to later tests.
		Preferences prefs = Preferences.userNodeForPackage(CalcOptions.class);
		prefs.put("LanguagePath", Files.createTempDirectory("lang").toString());
		try {
			TemplatesDialog dialog = openTemplates(1);
			onEdt(() -> assertEquals(0, ((JList<?>) dialog.getControl("IDC_TEMPLATES_SPREADSHEETSOLUTIONSLIST")).getModel().getSize()));
			onEdt(() -> ((JTabbedPane) dialog.getControl("IDC_TEMPLATES_TABPANE")).setSelectedIndex(0));
			press(dialog.getControl("IDC_OK"));
			waitForNewWindow();
		} finally {
			prefs.remove("LanguagePath");
		}
	}

	@Test
	public void readsTextNumbersFormulasAndSheetNames() throws Exception {
		File dir = Files.createTempDirectory("templates").toFile();
		// Both resources are closed by the try before the file is read, so the whole workbook is
		// on disk by then.
		try (HSSFWorkbook workbook = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(new File(dir, "Plan.xlt"))) {
			Row first = workbook.createSheet("Costs").createRow(0);
			workbook.createSheet("My Sum").createRow(0).createCell(0).setCellFormula("SUM(Costs!B1:B3)");
			first.createCell(0).setCellValue("Rent");
			first.createCell(1).setCellValue(2.5);
			// C1 is 2.5 * 2 plus My Sum's A1, which is SUM(Costs!B1:B3) = 2.5, giving 7.5; the
			// formulas refer across sheets both ways.
			first.createCell(2).setCellFormula("B1*2+'My Sum'!A1");
			workbook.write(out);
		}
		// The loaded book already holds computed formula results, as the cell texts 7.5 and 2.5
		// below show.
		CalcBook book = TemplateLoader.read(TemplateLoader.resolve(dir.getPath(), "Plan"));
		assertEquals(2, book.getSheetCount());
		assertEquals("My Sum", book.getSheet(1).getName());
		CalcSheet costs = book.getSheet(0);
		assertEquals("Rent", costs.getCellValue(0, 0));
		assertEquals(2.5, costs.getCellValue(0, 1));
		assertEquals("7.5", costs.getCellText(0, 2));
		assertEquals("2.5", book.getSheet(1).getCellText(0, 0));
	}
}
