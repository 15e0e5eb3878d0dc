package com.tf.calc.doc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import com.tf.calc.doc.formula.FormulaManager;
import com.tf.calc.doc.formula.ReferenceAdjuster;
import com.tf.calc.doc.formula.calculation.Calculator;
import com.tf.calc.doc.util.NameList;
import com.tf.calc.doc.exception.DocumentException;
import com.tf.cvcalc.base.format.ColorPalette;
import com.tf.cvcalc.base.format.NumberFormatSymbols;
import com.tf.cvcalc.base.format.FontFormatTable;
import com.tf.cvcalc.base.format.FormatTable;
import com.tf.cvcalc.doc.AreaReference;
import com.tf.cvcalc.doc.CellFormula;
import com.tf.cvcalc.doc.BookSettings;
import com.tf.cvcalc.doc.FilterSettings;
import com.tf.cvcalc.doc.DocumentInfo;
import com.tf.cvcalc.doc.chart.ChartDocument;

/**
 * A workbook: its sheets, which one is active, its defined names, its formula services, its
 * number formats and its colours.
 */
public class CalcBook {
	/** The start of the names offered to new chart sheets: Chart1, Chart2, ... */
	public static final String NEW_SHEET_NAME_PREFIX = "Chart";
	private static final String SHEET_NAME_PREFIX = "Sheet";

	private static final Pattern NAME = Pattern.compile("[A-Za-z_\\\\][A-Za-z0-9_.\\\\]*");
	private static final Pattern CELL_LIKE = Pattern.compile("(?i)\\$?[A-Z]{1,3}\\$?[0-9]+|R[0-9]*C[0-9]*|TRUE|FALSE");
	private static final Pattern SHEET_NAME = Pattern.compile("[^\\[\\]:*?/\\\\]{1,31}");
	private static final Pattern NUMBER = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");

	private final List<CalcSheet> sheets = new ArrayList<>();
	private int activeSheetIndex;
	private final List<DefinedName> names = new ArrayList<>();
	private final FormulaManager formulaManager = new FormulaManager(this);
	private final Calculator calculator = new Calculator(this);
	private FilterSettings filterSettings;
	private final DocumentInfo documentInfo = new DocumentInfo();
	/** The document's properties by name, such as "String Path", the file it was read from. */
	private final Map<String, String> properties = new HashMap<>();
	private final SortSettings sortSettings = new SortSettings();
	private boolean editBlocked;
	private final FormatTable formatTable = new FormatTable();
	private final ColorPalette palette = new ColorPalette();
	private final BookSettings options = new BookSettings();
	private boolean modified;
	private final FontFormatTable fontTable = new FontFormatTable();

	/** A new book of sheets named Sheet1, Sheet2, ... */
	public CalcBook(int sheetCount) {
		for (int i = 1; i <= sheetCount; i++) {
			CalcSheet sheet = new CalcSheet(this, SHEET_NAME_PREFIX + i);
			sheet.getSelection().setSheet(sheets.size());
			sheets.add(sheet);
		}
	}

	public DocumentInfo getDocumentInfo() {
		return documentInfo;
	}

	/** The property's value, or the default when it has none. */
	public String getProperty(String name, String defaultValue) {
		return properties.getOrDefault(name, defaultValue);
	}

	public void setProperty(String name, String value) {
		properties.put(name, value);
	}

	public int getSheetCount() {
		return sheets.size();
	}

	public CalcSheet getSheet(int index) {
		return sheets.get(index);
	}

	/** The index of the sheet of that name, ignoring case, or -1. */
	public int getSheetIndex(String name) {
		for (int i = 0; i < sheets.size(); i++) {
			if (sheets.get(i).getName().equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}

	public String[] getSheetNames() {
		return sheets.stream().map(CalcSheet::getName).toArray(String[]::new);
	}

	/** Whether the name may name a new sheet: 1 to 31 characters, none of []:*?/\, no sheet's yet. */
	public boolean isNewSheetName(String name) {
		return SHEET_NAME.matcher(name).matches() && getSheetIndex(name) < 0;
	}

	/** Puts the sheet in at the index; the references to the sheets from there on follow them. */
	public void insertSheet(int index, CalcSheet sheet) {
		sheets.add(index, sheet);
		moveSheets(index, 1);
	}

	/** Takes the sheet at the index out; references to it become #REF!, those after it follow. */
	public void removeSheet(int index) {
		sheets.remove(index);
		moveSheets(index, -1);
	}

	/** After count sheets were put in at the index, or -count taken out: the sheet numbers the book holds follow. */
	private void moveSheets(int at, int count) {
		for (int i = 0; i < sheets.size(); i++) {
			CalcSheet sheet = sheets.get(i);
			sheet.getSelection().setSheet(i);
			for (ReferenceTerm term : sheet.getFormulaCells()) {
				sheet.setCellValue(term.getRow(), term.getColumn(),
						new CellFormula(sheet, ReferenceAdjuster.moveSheets(term.getFormula().getTokens(), at, count)));
			}
			for (ChartDocument chart : sheet.getDrawingManager().getCharts()) {
				chart.moveSheets(at, count);
			}
		}
		for (int i = 0; i < names.size(); i++) {
			DefinedName name = names.get(i);
			names.set(i, new DefinedName(this, name.getName(), ReferenceAdjuster.moveSheet(name.getSheetIndex(), at, count),
					ReferenceAdjuster.moveSheets(name.getTokens(), at, count)));
		}
		activeSheetIndex = Math.min(activeSheetIndex < at ? activeSheetIndex : Math.max(at, activeSheetIndex + count), sheets.size() - 1);
	}

	/** The names of the hidden sheets, in sheet order. */
	public String[] getHiddenSheetNames() {
		return sheets.stream().filter(CalcSheet::isHidden).map(CalcSheet::getName).toArray(String[]::new);
	}

	public int getActiveSheetIndex() {
		return activeSheetIndex;
	}

	public void setActiveSheetIndex(int index) {
		activeSheetIndex = index;
	}

	public CalcSheet getActiveSheet() {
		return getSheet(activeSheetIndex);
	}

	/**
	 * The value a cell gets from the text a user typed: null for no text, a Double for a
	 * number, its decimal separator the one set, else the text itself.
	 */
	public Object parseCellValue(String text) {
		if (text == null || text.isEmpty()) {
			return null;
		}
		String number = NumberFormatSymbols.toStandard(text.trim());
		if (NUMBER.matcher(number).matches()) {
			return Double.valueOf(number);
		}
		return text;
	}

	/** The book's calculation, view and international settings. */
	public BookSettings getOptions() {
		return options;
	}

	/** Whether a cell changed since the book was last saved. */
	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public FormulaManager getFormulaManager() {
		return formulaManager;
	}

	public Calculator getCalculator() {
		return calculator;
	}

	/** The book's autofilter, or null when none is on. */
	public void setFilterSettings(FilterSettings settings) {
		filterSettings = settings;
	}

	/** The choices of the book's last sort, which the Sort dialog writes into. */
	public SortSettings getSortSettings() {
		return sortSettings;
	}

	/** Whether an edit runs that cells must not be typed into meanwhile. */
	public boolean isEditBlocked() {
		return editBlocked;
	}

	public void setEditBlocked(boolean blocked) {
		editBlocked = blocked;
	}

	/** The number formats the cells' formats name by index. */
	public FormatTable getFormatTable() {
		return formatTable;
	}

	/** The colours the cells' formats and the sheet tabs name by index. */
	public ColorPalette getPalette() {
		return palette;
	}

	/** The fonts of the sheets' headers and footers. */
	public FontFormatTable getFontTable() {
		return fontTable;
	}

	public int getNameCount() {
		return names.size();
	}

	public DefinedName getDefinedName(int index) {
		return names.get(index);
	}

	/** The name as the active sheet sees it, or null. */
	public DefinedName getDefinedName(String name) {
		int index = findName(name, activeSheetIndex);
		return index < 0 ? null : names.get(index);
	}

	public int indexOf(DefinedName name) {
		return names.indexOf(name);
	}

	/** The index of the name as the sheet sees it: its own name first, then the book's; -1 for none. */
	public int findName(String name, int sheet) {
		int bookLevel = -1;
		for (int i = 0; i < names.size(); i++) {
			DefinedName n = names.get(i);
			if (n.getName().equalsIgnoreCase(name)) {
				if (n.getSheetIndex() == sheet) {
					return i;
				}
				if (n.isBookLevel()) {
					bookLevel = i;
				}
			}
		}
		return bookLevel;
	}

	/**
	 * Checks a name a user typed, "name" or "Sheet1!name" for a sheet's own: null when it is
	 * not a valid name, {"INVALID_FIRST_CHAR"} when it starts with a character no name starts
	 * with, else the name without its sheet.
	 */
	public String[] checkName(CalcBook book, String name) {
		int bang = name.lastIndexOf('!');
		if (bang >= 0 && book.getSheetIndex(name.substring(0, bang).replace("'", "")) < 0) {
			return null;
		}
		String bare = name.substring(bang + 1);
		if (bare.isEmpty() || CELL_LIKE.matcher(bare).matches()) {
			return null;
		}
		if (!NAME.matcher(bare.substring(0, 1)).matches()) {
			return new String[] {"INVALID_FIRST_CHAR"};
		}
		return NAME.matcher(bare).matches() ? new String[] {bare} : null;
	}

	/**
	 * Defines a name, "name" or "Sheet1!name" for a sheet's own, for an absolute reference
	 * to the area, or gives it that reference if it is there; the formulas that use it are
	 * worked out again. Gives its index, -1 for a name that is not valid.
	 */
	public int addName(String name, AreaReference area) {
		String[] checked = checkName(this, name);
		if (checked == null || checked[0] == "INVALID_FIRST_CHAR") {
			return -1;
		}
		int bang = name.lastIndexOf('!');
		int sheet = bang < 0 ? -1 : getSheetIndex(name.substring(0, bang).replace("'", ""));
		AreaReference absolute = (AreaReference) area.clone();
		absolute.setAbsolute(true);
		byte[] tokens = absolute.toReferenceTokens(this);
		int index = findName(checked[0], sheet);
		if (index < 0 || names.get(index).getSheetIndex() != sheet) {
			index = names.size();
			names.add(new DefinedName(this, checked[0], sheet, tokens));
		} else {
			names.get(index).setTokens(tokens);
		}
		names.get(index).setModified(true);
		return index;
	}

	/**
	 * Defines the sheet's own built-in name, such as Print_Area, for every range of the area on
	 * that sheet, made absolute; or gives it them if it is there. hidden: the program's own name;
	 * the name lists show every name.
	 */
	public void defineBuiltInName(String name, int sheet, AreaReference area, boolean hidden) {
		AreaReference copy = (AreaReference) area.clone();
		copy.setSheet(sheet);
		copy.setAbsolute(true);
		int index = findName(name, sheet);
		if (index < 0 || names.get(index).getSheetIndex() != sheet) {
			index = names.size();
			names.add(new DefinedName(this, name, sheet, null));
		}
		names.get(index).setTokens(copy.toTokens(this));
		names.get(index).setModified(true);
	}

	/** {@link #defineBuiltInName}, for callers that handle a change the book could not take. */
	public void setBuiltInName(String name, int sheet, AreaReference area) throws DocumentException {
		defineBuiltInName(name, sheet, area, false);
	}

	/** Puts a name back at its index, as undo does. */
	public void insertName(int index, DefinedName name) {
		names.add(index, name);
		name.setModified(true);
	}

	/** Removes the name; the formulas that used it are worked out again. */
	public void removeName(int index) {
		DefinedName name = names.get(index);
		name.setModified(true);
		names.remove(index);
	}

	/** The names the active sheet sees, sorted. */
	public NameList getNameList() {
		NameList list = new NameList(names.size());
		for (DefinedName name : names) {
			if ((name.isBookLevel() || name.getSheetIndex() == activeSheetIndex) && !list.contains(name.getName())) {
				list.add(name.getName());
			}
		}
		list.sort();
		return list;
	}

	/** The names the active sheet sees that stand for a reference, sorted. */
	public NameList getGotoNames() {
		NameList list = getNameList();
		list.removeIf(name -> getFormulaManager().getRangeDecoder().toReference(
				getDefinedName(name).getTokens(), activeSheetIndex) == null);
		return list;
	}
}
