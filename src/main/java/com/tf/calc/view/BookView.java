package com.tf.calc.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.undo.UndoableEditSupport;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.dlg.FunctionArgumentsDialog;
import com.tf.common.control.ColorButtonPanel;
import com.tf.cvcalc.doc.AreaReference;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellSelection;

/**
 * The view of a book: the grid of its active sheet and the sheet tabs. It fires "selection"
 * when the selection changes and "activeSheet" when another sheet is shown.
 */
public class BookView extends JPanel {
	private final CalcBook book;
	private final SheetPane sheetPane;
	private final UndoableEditSupport undoSupport = new UndoableEditSupport(this);
	final TabBar tabBar = new TabBar();
	private CellSelection formulaSelection;

	public BookView(CalcBook book) {
		super(new BorderLayout());
		this.book = book;
		sheetPane = new SheetPane(this);
		JScrollPane scroll = new JScrollPane(sheetPane);
		scroll.setColumnHeaderView(new SheetPane.Header(sheetPane, false));
		scroll.setRowHeaderView(new SheetPane.Header(sheetPane, true));
		scroll.getVerticalScrollBar().setUnitIncrement(20);
		scroll.getHorizontalScrollBar().setUnitIncrement(64);
		add(scroll, BorderLayout.CENTER);
		add(tabBar, BorderLayout.SOUTH);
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

	/** Where the dialogs post their undo edits. */
	public UndoableEditSupport getUndoSupport() {
		return undoSupport;
	}

	/** Shows the book as it now is: sizes, cells, tabs and the formula bar. */
	public void updateView() {
		revalidate();
		repaint();
		fireSelectionChanged();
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
		if (reference.getSheet() != book.getActiveSheetIndex()) {
			setActiveSheetIndex(reference.getSheet());
		}
		CellRange range = reference.getRange(0);
		getActiveSheet().getSelection().select(range.getFirstRow(), range.getFirstColumn(), range.getLastRow(), range.getLastColumn());
		pane.scrollRectToVisible(pane.getCellBounds(range.getFirstRow(), range.getFirstColumn()));
		updateView();
	}

	/** Shows the sheet at the index. */
	public void setActiveSheetIndex(int index) {
		CalcSheet old = getActiveSheet();
		book.setActiveSheetIndex(index);
		revalidate();
		repaint();
		firePropertyChange("activeSheet", old, getActiveSheet());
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
						if (!book.getSheet(i).isHidden() && getTabBounds(i).contains(e.getPoint())) {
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
					g.setColor(ColorButtonPanel.getColor(sheet.getTabColor()));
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
