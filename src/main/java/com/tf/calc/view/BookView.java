package com.tf.calc.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.undo.UndoableEditSupport;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.chart.ctrl.ChartController;
import com.tf.calc.view.chart.ui.dlg.ChartPreview;
import com.tf.calc.view.ui.ViewRefresher;
import com.tf.calc.view.dlg.FunctionArgumentsDialog;
import com.tf.cvcalc.doc.AreaReference;
import com.tf.cvcalc.doc.BookSettings;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellSelection;

/**
 * The view of a book: the grid of its active sheet and the sheet tabs. It fires "selection"
 * when the selection changes and "activeSheet" when another sheet is shown.
 */
public class BookView extends JPanel {
	private final CalcBook book;
	private final SheetPane sheetPane;
	private final JScrollPane scroll;
	private final BookContext bookContext;
	private final UndoableEditSupport undoSupport = new UndoableEditSupport(this);
	private final UndoHelper undoHelper = new UndoHelper(this);
	private int formatCellsTab;
	final TabBar tabBar = new TabBar();
	private CellSelection formulaSelection;

	public BookView(CalcBook book) {
		super(new BorderLayout());
		this.book = book;
		sheetPane = new SheetPane(this);
		bookContext = new BookContext(book);
		scroll = new JScrollPane(sheetPane);
		scroll.setColumnHeaderView(new SheetPane.Header(sheetPane, false));
		scroll.setRowHeaderView(new SheetPane.Header(sheetPane, true));
		scroll.getVerticalScrollBar().setUnitIncrement(20);
		scroll.getHorizontalScrollBar().setUnitIncrement(64);
		add(scroll, BorderLayout.CENTER);
		add(tabBar, BorderLayout.SOUTH);
		new ChartLayer(this, sheetPane);
	}

	public CalcBook getBook() {
		return book;
	}

	public CalcSheet getActiveSheet() {
		return book.getActiveSheet();
	}

	public SheetPane getActiveSheetPane() {
		return sheetPane;
	}

	/** The view has one pane: every index gives it. */
	public SheetPane getPane(int index) {
		return sheetPane;
	}

	/** The function arguments dialog editing the active cell; null as it closes drops the edit it left. */
	public void setFunctionArgumentsDialog(FunctionArgumentsDialog dialog) {
		if (dialog == null) {
			sheetPane.getCellEditor().cancelEditing();
		}
	}

	/** Puts the formula into the editor of the active cell. */
	public void setFormula(String formula) {
		sheetPane.getCellEditor().setText(formula);
	}

	/** Shows the cell editor only while the sheet of its cell is shown. */
	public void setSameSheet(boolean same) {
		sheetPane.getCellEditor().setSameSheet(same);
	}

	/** The cells last picked for the formula being edited, null when none are. */
	public CellSelection getFormulaSelection() {
		return formulaSelection;
	}

	/** Tells the listeners, as "formulaSelection", of the cells picked for the formula being edited. */
	public void setFormulaSelection(CellSelection selection) {
		formulaSelection = selection;
		firePropertyChange("formulaSelection", null, selection);
	}

	/** What selects cells on the grid: the active sheet's selection. */
	public CellSelection getSelectionController() {
		return getActiveSheet().getSelection();
	}

	public BookContext getBookContext() {
		return bookContext;
	}

	/** Shows the sheet tabs, the scroll bars and the active sheet's headers as the settings say. */
	public void applyViewSettings() {
		BookSettings options = book.getOptions();
		tabBar.setVisible(options.isSheetTabVisible());
		scroll.setHorizontalScrollBarPolicy(options.isHScrollBarVisible() ? JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED
				: JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scroll.setVerticalScrollBarPolicy(options.isVScrollBarVisible() ? JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED
				: JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		scroll.getRowHeader().setVisible(getActiveSheet().isRowColumnHeaderVisible());
		scroll.getColumnHeader().setVisible(getActiveSheet().isRowColumnHeaderVisible());
	}

	/** Where the dialogs post their undo edits. */
	public UndoableEditSupport getUndoSupport() {
		return undoSupport;
	}

	public UndoHelper getUndoHelper() {
		return undoHelper;
	}

	/** The tab the Format Cells dialog opens on: the one it was last closed on. */
	public int getFormatCellsTab() {
		return formatCellsTab;
	}

	public void setFormatCellsTab(int tab) {
		formatCellsTab = tab;
	}

	/** Shows the book as it now is: sizes, cells, tabs and the formula bar. */
	public void updateView() {
		showSheet();
		revalidate();
		repaint();
		fireSelectionChanged();
	}

	/** A dialog tells the view of a change: while "editBlocked" is true, it shows the wait cursor. */
	public void propertyChange(PropertyChangeEvent e) {
		if ("editBlocked".equals(e.getPropertyName())) {
			setCursor(Cursor.getPredefinedCursor((Boolean) e.getNewValue() ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
		}
	}

	/** The sheet tabs, which take no click while disabled. */
	public Component getSheetArea() {
		return tabBar;
	}

	/** Selects the selection's ranges; null keeps the active cell alone selected. */
	public void setSelection(CellSelection selection) {
		CellSelection own = getActiveSheet().getSelection();
		if (selection == null) {
			own.setActiveCell(own.getStartRow(), own.getStartColumn());
		} else {
			own.setRanges(selection.getRanges());
		}
		updateView();
	}

	/** Hides the sheet and shows the next visible one; the last visible sheet stays. */
	public void hideSheet(int index) {
		if (book.getHiddenSheetNames().length + 1 < book.getSheetCount()) {
			book.getSheet(index).setHidden(true);
			int next = index;
			while (book.getSheet(next).isHidden()) {
				next = (next + 1) % book.getSheetCount();
			}
			setActiveSheetIndex(next);
		}
	}

	/** Shows the hidden sheet again and makes it active. */
	public void unhideSheet(int index) {
		book.getSheet(index).setHidden(false);
		setActiveSheetIndex(index);
	}

	/** Shows the reference's sheet in the pane and selects the reference there. */
	public void moveTo(SheetPane pane, AreaReference reference) {
		CellRange range = reference.getRange(0);
		scrollToCell(pane, reference.getSheet(), range);
		getActiveSheet().getSelection().select(range.getFirstRow(), range.getFirstColumn(), range.getLastRow(), range.getLastColumn());
		updateView();
	}

	/** Shows the sheet of the index in the pane and scrolls to the cell. */
	public void scrollToCell(SheetPane pane, int sheet, CellRange cell) {
		if (sheet != book.getActiveSheetIndex()) {
			setActiveSheetIndex(sheet);
		}
		pane.scrollRectToVisible(pane.getCellBounds(cell.getFirstRow(), cell.getFirstColumn()));
	}

	/** What brings the view up to date with the changes of a sheet. */
	public ViewRefresher getUpdater() {
		return ViewRefresher.instance;
	}

	/** Shows the sheet at the index. */
	public void setActiveSheetIndex(int index) {
		CalcSheet old = getActiveSheet();
		book.setActiveSheetIndex(index);
		showSheet();
		applyViewSettings();
		revalidate();
		repaint();
		firePropertyChange("activeSheet", old, getActiveSheet());
	}

	/** Shows the active sheet's grid, or for a chart sheet its one chart alone. */
	private void showSheet() {
		Component shown = ((BorderLayout) getLayout()).getLayoutComponent(BorderLayout.CENTER);
		CalcSheet sheet = getActiveSheet();
		Component wanted = sheet.getSheetType() == 2 ? new ChartPreview(new ChartController(sheet.getDrawingManager().getCharts().get(0))) : scroll;
		if (wanted != shown) {
			remove(shown);
			add(wanted, BorderLayout.CENTER);
		}
	}

	/** Tells the listeners that the active sheet's selection changed. */
	void fireSelectionChanged() {
		firePropertyChange("selection", null, getActiveSheet().getSelection());
	}

	/** The sheet tabs, one per sheet; a click shows that sheet. */
	class TabBar extends JComponent {
		TabBar() {
			setFont(new Font(Font.DIALOG, Font.PLAIN, 12));
			addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					for (int i = 0; i < book.getSheetCount(); i++) {
						if (isEnabled() && !book.getSheet(i).isHidden() && getTabBounds(i).contains(e.getPoint())) {
							setActiveSheetIndex(i);
						}
					}
				}
			});
		}

		/** Where the tab of a visible sheet is; hidden sheets have none. */
		Rectangle getTabBounds(int index) {
			FontMetrics fm = getFontMetrics(getFont());
			int x = 4;
			for (int i = 0; i < index; i++) {
				x += book.getSheet(i).isHidden() ? 0 : fm.stringWidth(book.getSheet(i).getName()) + 20;
			}
			return new Rectangle(x, 0, fm.stringWidth(book.getSheet(index).getName()) + 20, 21);
		}

		public Dimension getPreferredSize() {
			return new Dimension(100, 22);
		}

		protected void paintComponent(Graphics g) {
			g.setColor(new Color(0xDDDDDD));
			g.fillRect(0, 0, getWidth(), getHeight());
			for (int i = 0; i < book.getSheetCount(); i++) {
				CalcSheet sheet = book.getSheet(i);
				if (sheet.isHidden()) {
					continue;
				}
				Rectangle tab = getTabBounds(i);
				boolean active = i == book.getActiveSheetIndex();
				g.setColor(active ? Color.WHITE : new Color(0xC8C8C8));
				g.fillRect(tab.x, tab.y, tab.width, tab.height);
				if (sheet.getTabColor() >= 0) {
					// The active tab shows its colour as a strip; the others are filled with it.
					g.setColor(book.getPalette().getColor((byte) sheet.getTabColor()));
					g.fillRect(tab.x, active ? tab.y + tab.height - 5 : tab.y, tab.width, active ? 5 : tab.height);
				}
				g.setColor(Color.DARK_GRAY);
				g.drawRect(tab.x, tab.y, tab.width, tab.height);
				g.setFont(getFont().deriveFont(active ? Font.BOLD : Font.PLAIN));
				g.setColor(Color.BLACK);
				g.drawString(sheet.getName(), tab.x + 10, tab.y + 15);
			}
		}
	}
}
