package com.tf.calc.view;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.undo.UndoManager;

import com.tf.calc.ctrl.filter.CalcOptions;
import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.ColumnModel;
import com.tf.calc.doc.formula.FormulaException;
import com.tf.calc.view.dlg.CreateNamesDialog;
import com.tf.calc.view.dlg.DefineNameDlg;
import com.tf.calc.view.dlg.GotoDialog;
import com.tf.calc.view.dlg.GroupDialog;
import com.tf.calc.view.dlg.InsertFunctionDlg;
import com.tf.calc.view.dlg.ReferenceCheckDialog;
import com.tf.calc.view.dlg.RowColumnSizeDialog;
import com.tf.calc.view.dlg.SheetTabColorDlg;
import com.tf.calc.view.dlg.UnhideSheetDlg;
import com.tf.common.dlg.InputDialog;
import com.tf.cvcalc.doc.AreaReference;
import com.tf.cvcalc.view.ViewContext;
import com.tf.cvcalc.view.CalcMainFrame;

/**
 * The main window: the menu bar and the main bean with one book.
 */
public class CalcSheetView extends CalcMainFrame {
	private static final String APPLICATION_NAME = "Spreadsheet";
	private static final String[] MENUS = {"File", "Edit", "View", "Insert", "Format", "Tools", "Data", "Window"};

	private final CalcBook book;
	private final CalcMainBean mainBean;
	private final UndoManager undoManager = new UndoManager();

	public CalcSheetView(CalcBook book) {
		super(APPLICATION_NAME);
		this.book = book;
		mainBean = new CalcMainBean(book);
		mainBean.getBookView().getUndoSupport().addUndoableEditListener(undoManager);
		ViewContext.setActiveSheetView(this);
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

	/** One row per menu item: the menu path, the item's text and what it does. */
	private JMenuBar createMenuBar() {
		Object[][] items = {
			{"File", "Exit", (Runnable) this::dispose},
			{"Edit", "Undo", (Runnable) () -> undoOrRedo(true)},
			{"Edit", "Redo", (Runnable) () -> undoOrRedo(false)},
			{"Edit", "Go To...", (Runnable) () -> showDialog(new GotoDialog(this, true))},
			{"Edit", "Select Reference...", (Runnable) this::selectReference},
			{"Insert", "Function...", (Runnable) () -> InsertFunctionDlg.open(this)},
			{"Insert/Name", "Define...", (Runnable) () -> showDialog(new DefineNameDlg(this, true))},
			{"Insert/Name", "Create...", (Runnable) () -> showDialog(new CreateNamesDialog(this, true))},
			{"Format/Row", "Height...", (Runnable) () -> showDialog(new RowColumnSizeDialog(this, RowColumnSizeDialog.ROW_HEIGHT_MODE,
					getActiveSheet().getRowHeight(getActiveSheet().getSelection().getStartRow()), true))},
			{"Format/Column", "Width...", (Runnable) () -> showDialog(new RowColumnSizeDialog(this, RowColumnSizeDialog.COLUMN_WIDTH_MODE,
					activeColumnWidth(), true))},
			{"Format/Column", "Standard Width...", (Runnable) () -> showDialog(new RowColumnSizeDialog(this, RowColumnSizeDialog.STANDARD_WIDTH_MODE,
					getActiveSheet().getColumnModel().getStandardWidth(), true))},
			{"Format/Sheet", "Hide", (Runnable) () -> getBookView().hideSheet(book.getActiveSheetIndex())},
			{"Format/Sheet", "Unhide...", (Runnable) () -> showDialog(new UnhideSheetDlg(this, book, true))},
			{"Format/Sheet", "Tab Color...", (Runnable) () -> showDialog(new SheetTabColorDlg(this))},
			{"Data", "Group...", (Runnable) () -> showDialog(new GroupDialog(this, true))},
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
		}
		for (JMenu menu : menus.values()) {
			menu.setVisible(menu.getItemCount() > 0);
		}
		return bar;
	}

	private static void showDialog(JDialog dialog) {
		dialog.pack();
		dialog.setLocationRelativeTo(dialog.getOwner());
		dialog.setVisible(true);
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
