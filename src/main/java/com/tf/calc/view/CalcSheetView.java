package com.tf.calc.view;

import static com.tf.cvcalc.doc.ProtectionOptions.*;

import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.undo.UndoManager;

import com.tf.calc.ctrl.filter.CalcOptions;
import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.ColumnModel;
import com.tf.calc.doc.formula.FormulaException;
import com.tf.calc.doc.util.SortUtil;
import com.tf.calc.view.chart.ctrl.ChartController;
import com.tf.calc.view.chart.ui.dlg.ChartOptions;
import com.tf.calc.view.dlg.ChartOptionsDialog;
import com.tf.calc.view.dlg.ChartSeriesDlg;
import com.tf.calc.view.dlg.CreateNamesDialog;
import com.tf.calc.view.dlg.DefineNameDlg;
import com.tf.calc.view.dlg.FindReplaceDialog;
import com.tf.calc.view.dlg.FormatCellsDialog;
import com.tf.calc.view.dlg.GotoDialog;
import com.tf.calc.view.dlg.GroupDialog;
import com.tf.calc.view.dlg.PropertiesDialog;
import com.tf.calc.view.dlg.DeleteInsertCellsDialog;
import com.tf.calc.view.dlg.MultiPanelDialog;
import com.tf.calc.view.dlg.OptionsDialog;
import com.tf.calc.view.action.CalcActions;
import com.tf.calc.view.dlg.PageSetupDialog;
import com.tf.calc.view.dlg.PasteSpecialDialog;
import com.tf.calc.view.dlg.InsertFunctionDlg;
import com.tf.calc.view.dlg.ReferenceCheckDialog;
import com.tf.calc.view.dlg.RowColumnSizeDialog;
import com.tf.calc.view.dlg.SheetProtectionDlg;
import com.tf.calc.view.dlg.SheetTabColorDlg;
import com.tf.calc.view.dlg.TemplatesDialog;
import com.tf.calc.view.dlg.SpellCheckDialog;
import com.tf.calc.view.dlg.SpellCheckInstaller;
import com.tf.calc.view.dlg.SortDialog;
import com.tf.calc.view.dlg.UnhideSheetDlg;
import com.tf.calc.view.dlg.UnprotectSheetDialog;
import com.tf.calc.view.edit.CellEditHelper;
import com.tf.calc.view.edit.EditSource;
import com.tf.common.dlg.InputDialog;
import com.tf.cvcalc.ctrl.EditState;
import com.tf.cvcalc.doc.AreaReference;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellSelection;
import com.tf.cvcalc.doc.FilterSettings;
import com.tf.cvcalc.doc.SheetProtection;
import com.tf.cvcalc.doc.chart.ChartDocument;
import com.tf.cvcalc.view.ViewContext;
import com.tf.cvcalc.view.CalcMainFrame;
import com.tf.cvcalc.view.edit.ClipboardManager;

/**
 * The main window: the menu bar and the main bean with one book.
 */
public class CalcSheetView extends CalcMainFrame {
	private static final String APPLICATION_NAME = "Spreadsheet";
	private static final String[] MENUS = {"File", "Edit", "View", "Insert", "Format", "Tools", "Data", "Chart", "Window"};

	private final CalcBook book;
	private final CalcMainBean mainBean;
	private final UndoManager undoManager = new UndoManager();
	/** The print preview shown in place of the book, or null. */
	private PrintPreview preview;

	public CalcSheetView(CalcBook book) {
		super(APPLICATION_NAME);
		this.book = book;
		mainBean = new CalcMainBean(book);
		mainBean.getBookView().getUndoSupport().addUndoableEditListener(undoManager);
		ViewContext.setActiveSheetView(this);
		addWindowListener(new WindowAdapter() {
			public void windowActivated(WindowEvent e) {
				ViewContext.setActiveSheetView(CalcSheetView.this);
			}

			public void windowClosed(WindowEvent e) {
				getBookView().getBookContext().getAutoSave().stop();
			}
		});
		getContentPane().add(mainBean);
		setJMenuBar(createMenuBar());
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(900, 600);
		setLocationRelativeTo(null);
	}

	/** Opens a new book, of the number of sheets the settings name, in a new window. */
	public static void main(String[] args) {
		EventQueue.invokeLater(() -> new CalcSheetView(new CalcBook(CalcOptions.getSheetCount())).setVisible(true));
	}

	/** One row per menu item: the menu path, the item's text, what it does and its key, if any. */
	private JMenuBar createMenuBar() {
		Object[][] items = {
			{"File", "New...", (Runnable) () -> showDialog(new TemplatesDialog(this, true))},
			{"File", "Properties...", (Runnable) () -> showDialog(new PropertiesDialog(this, true))},
			{"File", "Page Setup...", (Runnable) () -> showDialog(new PageSetupDialog(this, this, true))},
			{"File", "Print Preview", (Runnable) () -> setPreviewMode(true, 0)},
			{"File", "Print...", (Runnable) () -> new SheetPrinter(getBookView().getActiveSheetPane()).print(this)},
			{"File", "Exit", (Runnable) this::dispose},
			{"Edit", "Undo", (Runnable) () -> undoOrRedo(true)},
			{"Edit", "Redo", (Runnable) () -> undoOrRedo(false)},
			{"Edit", "Find...", (Runnable) () -> showDialog(new FindReplaceDialog(false, this, false))},
			{"Edit", "Replace...", (Runnable) () -> showDialog(new FindReplaceDialog(true, this, false))},
			{"Edit", "Go To...", (Runnable) () -> showDialog(new GotoDialog(this, true))},
			{"Edit", "Select Reference...", (Runnable) this::selectReference},
			{"Edit", "Cut", (Runnable) () -> new CellEditHelper(this).copy(true), "ctrl X"},
			{"Edit", "Copy", (Runnable) () -> new CellEditHelper(this).copy(false), "ctrl C"},
			{"Edit", "Paste", (Runnable) () -> new CellEditHelper(this).paste(), "ctrl V"},
			{"Edit", "Paste Special...", (Runnable) () -> showDialog(new PasteSpecialDialog(this, true))},
			{"Edit", "Delete...", (Runnable) () -> showDialog(new DeleteInsertCellsDialog(this, true, DeleteInsertCellsDialog.MODE_DELETE))},
			{"Insert", "Cells...", (Runnable) () -> showDialog(new DeleteInsertCellsDialog(this, true, DeleteInsertCellsDialog.MODE_INSERT))},
			{"Insert", "Copied Cells...", (Runnable) () -> {
				if (ClipboardManager.instance.getContent() instanceof EditSource) {
					showDialog(new DeleteInsertCellsDialog(this, true, DeleteInsertCellsDialog.MODE_PASTE, (EditSource) ClipboardManager.instance.getContent()));
				}
			}},
			{"Insert", "Function...", (Runnable) () -> InsertFunctionDlg.open(this)},
			{"Insert/Name", "Define...", (Runnable) () -> showDialog(new DefineNameDlg(this, true))},
			{"Insert/Name", "Create...", (Runnable) () -> showDialog(new CreateNamesDialog(this, true))},
			{"Insert", "Chart", guarded(EDIT_OBJECTS, this::insertChart)},
			{"Format", "Cells...", guarded(FORMAT_CELLS, this::formatCells)},
			{"Format/Row", "Height...", guarded(FORMAT_ROWS, () -> showDialog(new RowColumnSizeDialog(this, RowColumnSizeDialog.ROW_HEIGHT_MODE,
					getActiveSheet().getRowHeight(getActiveSheet().getSelection().getStartRow()), true)))},
			{"Format/Column", "Width...", guarded(FORMAT_COLUMNS, () -> showDialog(new RowColumnSizeDialog(this, RowColumnSizeDialog.COLUMN_WIDTH_MODE,
					activeColumnWidth(), true)))},
			{"Format/Column", "Standard Width...", guarded(FORMAT_COLUMNS, () -> showDialog(new RowColumnSizeDialog(this, RowColumnSizeDialog.STANDARD_WIDTH_MODE,
					getActiveSheet().getColumnModel().getStandardWidth(), true)))},
			{"Format/Sheet", "Hide", (Runnable) () -> getBookView().hideSheet(book.getActiveSheetIndex())},
			{"Format/Sheet", "Unhide...", (Runnable) () -> showDialog(new UnhideSheetDlg(this, book, true))},
			{"Format/Sheet", "Tab Color...", (Runnable) () -> showDialog(new SheetTabColorDlg(this))},
			{"Tools", "Spelling...", (Runnable) this::checkSpelling},
			{"Tools/Protection", "Protect Sheet...", (Runnable) this::protectSheet},
			{"Tools/Protection", "Unprotect Sheet...", (Runnable) this::unprotectSheet},
			{"Data", "Sort...", guarded(SORT, this::sort)},
			{"Format", "Conditional Formatting...", guarded(FORMAT_CELLS, () -> new MultiPanelDialog(this, true).setVisible(true))},
			{"Tools", "Calculate Now", (Runnable) () -> CalcActions.CALC_NOW.actionPerformed(null), "F9"},
			{"Tools", "Options...", (Runnable) () -> showDialog(new OptionsDialog(this, true))},
			{"Data", "Group...", (Runnable) () -> showDialog(new GroupDialog(this, true))},
			{"Data/Filter", "AutoFilter", (Runnable) this::toggleAutoFilter},
			{"Chart", "Source Data...", (Runnable) this::editSourceData},
			{"Chart", "Location...", (Runnable) this::locateChart},
		};
		Map<String, JMenu> menus = new LinkedHashMap<>();
		JMenuBar bar = new JMenuBar();
		for (String name : MENUS) {
			menus.put(name, bar.add(new JMenu(name)));
		}
		for (Object[] item : items) {
			JMenuItem menuItem = menuFor(menus, (String) item[0]).add(new JMenuItem((String) item[1]));
			Runnable action = (Runnable) item[2];
			menuItem.addActionListener(e -> action.run());
			if (item.length > 3) {
				menuItem.setAccelerator(KeyStroke.getKeyStroke((String) item[3]));
			}
		}
		for (JMenu menu : menus.values()) {
			menu.setVisible(menu.getItemCount() > 0);
		}
		return bar;
	}

	public static void showDialog(JDialog dialog) {
		dialog.pack();
		dialog.setLocationRelativeTo(dialog.getOwner());
		dialog.setVisible(true);
	}

	/** The job, run when the active sheet's protection allows the job of the option bit. */
	private Runnable guarded(int option, Runnable job) {
		return () -> {
			if (EditState.current.allows(getActiveSheet(), option)) {
				job.run();
			}
		};
	}

	/** Protects the active sheet, unless it is protected already. */
	private void protectSheet() {
		if (!getActiveSheet().getProtection().isProtected()) {
			showDialog(new SheetProtectionDlg(this, true));
		}
	}

	/** Unprotects the active sheet: at once when it has no password, else when the dialog gets it. */
	private void unprotectSheet() {
		SheetProtection protection = getActiveSheet().getProtection();
		if (protection.isProtected() && protection.hasPassword()) {
			showDialog(new UnprotectSheetDialog(this, true));
		} else {
			protection.setProtected(false);
		}
	}

	/** Shows Format Cells on the tab it was last closed on, with the selection's format. */
	private void formatCells() {
		FormatCellsDialog dialog = new FormatCellsDialog(this, true, getBookView().getFormatCellsTab());
		dialog.populatePages();
		showDialog(dialog);
		dialog.dispose();
	}

	/** The active column's width in characters. */
	private double activeColumnWidth() {
		ColumnModel columns = getActiveSheet().getColumnModel();
		int col = getActiveSheet().getSelection().getStartColumn();
		return (double) columns.getColumnWidth(col) / columns.getCharWidth() - columns.getWidthOffset();
	}

	private void undoOrRedo(boolean undo) {
		if (undo ? undoManager.canUndo() : undoManager.canRedo()) {
			if (undo) {
				undoManager.undo();
			} else {
				undoManager.redo();
			}
			getBookView().updateView();
		}
	}

	/** Checks the spelling of the text being typed into the formula bar, else of the sheet's cells. */
	private void checkSpelling() {
		if (mainBean.getFormulaBar().isEditing()) {
			new SpellCheckInstaller(this).install();
		} else {
			new SpellCheckDialog(this).showDialog();
		}
	}

	/** Opens Sort, on the header row when the selection's first row seems one; not over cells the protection keeps. */
	private void sort() {
		if (!EditState.current.canChange(getActiveSheet(), getActiveSheet().getSelection().getActiveRange())) {
			return;
		}
		SortDialog dialog = new SortDialog(this, true);
		if (SortUtil.hasHeader(getActiveSheet(), getActiveSheet().getSelection().getActiveRange())) {
			((JRadioButton) dialog.getControl("IDC_SORT_HEADERROW")).doClick();
		}
		showDialog(dialog);
	}

	/** Insert > Chart: a chart of the selection, selected, to the right of it. */
	private void insertChart() {
		CellSelection selection = getActiveSheet().getSelection();
		ChartDocument chart = new ChartDocument(getActiveSheet(), selection);
		chart.setAnchor(selection.getFirstRow(), selection.getLastColumn() + 2);
		getActiveSheet().getDrawingManager().addChart(chart);
		getBookView().updateView();
	}

	/** Chart > Source Data: the dialog edits a copy of the selected chart, which OK gives the chart. */
	private void editSourceData() {
		ChartDocument selected = getActiveSheet().getDrawingManager().getSelectedChart();
		if (selected != null) {
			ChartController chart = new ChartController(selected), copy = chart.copy();
			showDialog(new ChartSeriesDlg(this, copy, chart, code -> chart.copyFrom(copy)));
		}
	}

	/** Chart > Location: moves the selected chart onto a new chart sheet or a worksheet, then shows its sheet. */
	private void locateChart() {
		ChartDocument selected = getActiveSheet().getDrawingManager().getSelectedChart();
		if (selected != null) {
			ChartController chart = new ChartController(selected);
			showDialog(new ChartOptionsDialog(this, chart, chart, new ChartOptions()));
			getBookView().setActiveSheetIndex(selected.getSheet().getSheetIndex());
		}
	}

	/** Asks for a reference, checked by the reference check, and selects it. */
	private void selectReference() {
		ReferenceCheckDialog dialog = new ReferenceCheckDialog(this, 1);
		showDialog(dialog);
		if (dialog.getStatus() == InputDialog.ACCEPTED) {
			try {
				AreaReference reference = AreaReference.fromTokens(book, book.getFormulaManager().getParser().parse(dialog.getReferenceText()));
				if (reference != null) {
					getBookView().moveTo(getBookView().getActiveSheetPane(), reference);
				}
			} catch (FormulaException e) {
				throw new IllegalStateException("The reference check let through " + dialog.getReferenceText(), e);
			}
		}
	}

	/**
	 * Turns the active sheet's autofilter off, or on over the selection, or the region around
	 * the active cell when one cell is selected.
	 */
	private void toggleAutoFilter() {
		CalcSheet sheet = getActiveSheet();
		if (sheet.getAutoFilters().length > 0) {
			sheet.removeAutoFilter();
			book.setFilterSettings(null);
		} else {
			CellSelection selection = sheet.getSelection();
			CellRange range = selection.getRange(0).isSingleCell()
					? sheet.getCurrentRegion(selection.getStartRow(), selection.getStartColumn()) : selection.getRange(0);
			sheet.setAutoFilter(range);
			book.setFilterSettings(new FilterSettings(book.getActiveSheetIndex(), range));
		}
		getBookView().updateView();
	}

	public void addListener(PropertyChangeListener listener) {
		getBookView().addPropertyChangeListener(listener);
	}

	public void removeListener(PropertyChangeListener listener) {
		getBookView().removePropertyChangeListener(listener);
	}

	/** A dialog tells the window of a change: the view shows the book anew. */
	public void propertyChange(PropertyChangeEvent e) {
		getBookView().updateView();
	}

	public boolean isPreviewMode() {
		return preview != null;
	}

	/** Shows the print preview of the active sheet at the page, null for the one shown, or the book again. */
	public void setPreviewMode(boolean previewMode, Integer page) {
		getContentPane().remove(preview != null ? preview : mainBean);
		preview = previewMode ? new PrintPreview(this, page != null ? page : preview != null ? preview.getPage() : 0) : null;
		getContentPane().add(previewMode ? preview : mainBean);
		getJMenuBar().setVisible(!previewMode);
		revalidate();
		repaint();
	}

	public UndoManager getActiveUndoManager() {
		return undoManager;
	}

	/** The menu of a path such as "Format/Sheet", made on first use. */
	private static JMenu menuFor(Map<String, JMenu> menus, String path) {
		JMenu menu = menus.get(path);
		if (menu == null) {
			int slash = path.lastIndexOf('/');
			menu = new JMenu(path.substring(slash + 1));
			menuFor(menus, path.substring(0, slash)).add(menu);
			menus.put(path, menu);
		}
		return menu;
	}

	public CalcBook getBook() {
		return book;
	}

	public BookView getBookView() {
		return mainBean.getBookView();
	}

	public CalcSheet getActiveSheet() {
		return book.getActiveSheet();
	}

	public CalcMainBean getMainBean() {
		return mainBean;
	}

	public String getApplicationName() {
		return APPLICATION_NAME;
	}
}
