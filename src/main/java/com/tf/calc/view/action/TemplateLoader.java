package com.tf.calc.view.action;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipFile;

import javax.swing.JOptionPane;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.formula.FormulaException;
import com.tf.calc.view.util.MessageUtil;
import com.tf.cvcalc.doc.CellFormula;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.view.CalcMainFrame;

/**
 * Opens the Excel 97 templates (.xlt), kept in a template archive or in a directory, as books,
 * and writes books in that format.
 */
public class TemplateLoader {
	/** The next template opens as an untitled new book rather than as the file it was read from. */
	public static boolean openAsNew;

	private TemplateLoader() {
	}

	/** The template of that name, without ".xlt", in the archive (a zip file) or directory. */
	public static File resolve(String archivePath, String templateName) {
		return new File(archivePath, templateName + ".xlt");
	}

	/** Reads the template into a book and shows it in a new window beside the frame. */
	public static void open(CalcMainFrame frame, File template) {
		try {
			CalcBook book = read(template);
			if (!openAsNew) {
				book.setProperty("String Path", template.getPath());
			}
			openAsNew = false;
			FileActions.openWindow(book, frame);
		} catch (IOException | FormulaException e) {
			MessageUtil.showMessage("ID_MSG_CANNOT_OPEN_TEMPLATE", JOptionPane.ERROR_MESSAGE);
		}
	}

	/** A book of the template's sheets, with their names, texts, numbers and formulas. */
	public static CalcBook read(File template) throws IOException, FormulaException {
		File archive = template.getParentFile();
		if (archive.isDirectory()) {
			try (InputStream in = new FileInputStream(template)) {
				return read(in);
			}
		}
		try (ZipFile zip = new ZipFile(archive); InputStream in = zip.getInputStream(zip.getEntry(template.getName()))) {
			return read(in);
		}
	}

	private static CalcBook read(InputStream in) throws IOException, FormulaException {
		try (HSSFWorkbook workbook = new HSSFWorkbook(in)) {
			CalcBook book = new CalcBook(workbook.getNumberOfSheets());
			// Every sheet has its name before a formula that names one is read.
			for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
				book.getSheet(i).setName(workbook.getSheetName(i));
			}
			for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
				CalcSheet sheet = book.getSheet(i);
				for (Row row : workbook.getSheetAt(i)) {
					for (Cell cell : row) {
						sheet.setCellValue(cell.getRowIndex(), cell.getColumnIndex(), valueOf(cell, sheet));
					}
				}
			}
			return book;
		}
	}

	/** Writes the book's sheets, with their names, texts, numbers, TRUE or FALSE and formulas. */
	public static void write(CalcBook book, File file) throws IOException {
		try (HSSFWorkbook workbook = new HSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
			for (int i = 0; i < book.getSheetCount(); i++) {
				workbook.createSheet(book.getSheet(i).getName());
			}
			for (int i = 0; i < book.getSheetCount(); i++) {
				CalcSheet sheet = book.getSheet(i);
				Sheet target = workbook.getSheetAt(i);
				CellRange used = sheet.getUsedRange();
				for (int r = 0; used != null && r <= used.getLastRow(); r++) {
					Row row = target.createRow(r);
					for (int c = 0; c <= used.getLastColumn(); c++) {
						Object value = sheet.getCellValue(r, c);
						if (value instanceof CellFormula) {
							row.createCell(c).setCellFormula(sheet.getEditText(r, c).substring(1));
						} else if (value instanceof Double) {
							row.createCell(c).setCellValue((Double) value);
						} else if (value instanceof Boolean) {
							row.createCell(c).setCellValue((Boolean) value);
						} else if (value != null) {
							row.createCell(c).setCellValue(value.toString());
						}
					}
				}
			}
			workbook.write(out);
		}
	}

	/** The cell's text, number, TRUE or FALSE, or formula; null for others. */
	private static Object valueOf(Cell cell, CalcSheet sheet) throws FormulaException {
		switch (cell.getCellType()) {
		case STRING:
			return cell.getStringCellValue();
		case NUMERIC:
			return cell.getNumericCellValue();
		case BOOLEAN:
			return cell.getBooleanCellValue();
		case FORMULA:
			return new CellFormula(sheet, sheet.getBook().getFormulaManager().getParser().parse(cell.getCellFormula()));
		default:
			return null;
		}
	}
}
