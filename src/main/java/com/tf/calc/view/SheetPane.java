package com.tf.calc.view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.BasicStroke;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.OutlineSheet;
import com.tf.calc.doc.exception.DocumentException;
import com.tf.calc.view.ui.AutoFilterControl;
import com.tf.calc.view.util.MessageUtil;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellSelection;

/**
 * The grid of the active sheet: paints its cells, formatted, and selection, and takes the mouse
 * and the arrow keys to select; Ctrl with the mouse adds a range.
 */
public class SheetPane extends JComponent {
	private static final double PIXELS_PER_POINT = 4.0 / 3;

	private final BookView bookView;
	private final CellEditor cellEditor;
	/** How the mouse selects: 0 cells, 1 whole rows, 2 whole columns. */
	private int selectionMode;

	public SheetPane(BookView bookView) {
		this.bookView = bookView;
		cellEditor = new CellEditor(this, bookView);
		setFocusable(true);
		setBackground(Color.WHITE);
		MouseAdapter mouse = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				requestFocusInWindow();
				if (AutoFilterControl.press(SheetPane.this, getSheet(), e.getPoint())) {
					return;
				}
				if (e.isControlDown()) {
					getSelection().addRange(rowAt(e.getY()), columnAt(e.getX()));
				} else {
					getSelection().select(getSheet().getCellRange(rowAt(e.getY()), columnAt(e.getX())));
				}
				selectionChanged();
			}

			public void mouseDragged(MouseEvent e) {
				getSelection().extend(rowAt(e.getY()), columnAt(e.getX()));
				selectionChanged();
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				switch (e.getKeyCode()) {
				case KeyEvent.VK_UP: moveActiveCell(-1, 0); break;
				case KeyEvent.VK_DOWN: moveActiveCell(1, 0); break;
				case KeyEvent.VK_LEFT: moveActiveCell(0, -1); break;
				case KeyEvent.VK_RIGHT: moveActiveCell(0, 1); break;
				default: return;
				}
				e.consume();
			}
		});
	}

	public BookView getBookView() {
		return bookView;
	}

	public CalcSheet getSheet() {
		return bookView.getActiveSheet();
	}

	private CellSelection getSelection() {
		return getSheet().getSelection();
	}

	/**
	 * Moves the active cell by the given rows and columns, within the sheet. A step of one cell
	 * leaves the active cell's merged area at its edge and, ending in a merged area, selects it
	 * with its first cell active; a longer jump lands on the cell it names.
	 */
	public void moveActiveCell(int dRow, int dCol) {
		CellSelection selection = getSelection();
		boolean step = Math.abs(dRow) + Math.abs(dCol) == 1;
		CellRange own = getSheet().getCellRange(selection.getStartRow(), selection.getStartColumn());
		int row = !step || dRow == 0 ? selection.getStartRow() : dRow > 0 ? own.getLastRow() : own.getFirstRow();
		int col = !step || dCol == 0 ? selection.getStartColumn() : dCol > 0 ? own.getLastColumn() : own.getFirstColumn();
		row = Math.max(0, Math.min(CellRange.MAX_ROW, row + dRow));
		col = Math.max(0, Math.min(CellRange.MAX_COLUMN, col + dCol));
		selection.select(step ? getSheet().getCellRange(row, col) : new CellRange(row, col, row, col));
		scrollRectToVisible(getCellBounds(row, col));
		selectionChanged();
	}

	/** 0: the mouse selects cells; 1 whole rows, 2 whole columns, as to pick print titles. */
	public void setSelectionMode(int mode) {
		selectionMode = mode;
	}

	/** Removes the sheet's print area: the sheet prints its used range. */
	public void clearPrintArea() {
		int index = getSheet().getBook().findName("Print_Area", getSheet().getSheetIndex());
		if (index >= 0 && getSheet().getBook().getDefinedName(index).getSheetIndex() == getSheet().getSheetIndex()) {
			getSheet().getBook().removeName(index);
		}
	}

	private void selectionChanged() {
		CellRange range = getSelection().getActiveRange();
		if (selectionMode == 1) {
			range.setFirstColumn(0);
			range.setLastColumn(CellRange.MAX_COLUMN);
		} else if (selectionMode == 2) {
			range.setFirstRow(0);
			range.setLastRow(CellRange.MAX_ROW);
		}
		repaint();
		bookView.fireSelectionChanged();
		// While a cell's formula is being edited, the cells selected are picked for it.
		if (cellEditor.isEditing()) {
			bookView.setFormulaSelection(getSelection());
		}
	}

	/** The editor of the cell whose content is being entered. */
	public CellEditor getCellEditor() {
		return cellEditor;
	}

	/** Tells the user of a change the book could not take; gives whether to undo it: never. */
	public boolean handleError(DocumentException e) {
		MessageUtil.showText(e.getMessage(), JOptionPane.ERROR_MESSAGE);
		return false;
	}

	/** Makes the selected rows tall enough for their cells' fonts and wrapped text. */
	public void updateRowHeights() {
		CalcSheet sheet = getSheet();
		CellRange used = sheet.getUsedRange();
		CellPainter painter = new CellPainter(this, sheet, null);
		for (CellRange range : used == null ? new CellRange[0] : sheet.getSelection().getRanges()) {
			for (int row = range.getFirstRow(); row <= Math.min(range.getLastRow(), used.getLastRow()); row++) {
				int needed = 0;
				for (int col = 0; col <= used.getLastColumn(); col++) {
					if (sheet.getCellValue(row, col) != null && sheet.getMergeHandler().find(row, col) == null) {
						needed = Math.max(needed, painter.getTextHeight(row, col, getColumnWidth(col)));
					}
				}
				if (needed > getRowHeight(row)) {
					sheet.setRowHeight(row, needed / PIXELS_PER_POINT);
				}
			}
		}
		revalidate();
		repaint();
	}

	/** The row's height in pixels, 0 when hidden. */
	int getRowHeight(int row) {
		CalcSheet sheet = getSheet();
		return sheet.isRowHidden(row) ? 0 : (int) Math.round(sheet.getRowHeight(row) * PIXELS_PER_POINT);
	}

	/** The column's width in pixels, 0 when hidden. */
	int getColumnWidth(int col) {
		return getSheet().getColumnModel().getWidth(col);
	}

	private int rowTop(int row) {
		int y = 0;
		for (int i = 0; i < row; i++) {
			y += getRowHeight(i);
		}
		return y;
	}

	private int columnLeft(int col) {
		int x = 0;
		for (int i = 0; i < col; i++) {
			x += getColumnWidth(i);
		}
		return x;
	}

	public int rowAt(int y) {
		for (int row = 0, top = 0; row < CellRange.MAX_ROW; row++) {
			top += getRowHeight(row);
			if (y < top) {
				return row;
			}
		}
		return CellRange.MAX_ROW;
	}

	public int columnAt(int x) {
		for (int col = 0, left = 0; col < CellRange.MAX_COLUMN; col++) {
			left += getColumnWidth(col);
			if (x < left) {
				return col;
			}
		}
		return CellRange.MAX_COLUMN;
	}

	public Rectangle getCellBounds(int row, int col) {
		return new Rectangle(columnLeft(col), rowTop(row), getColumnWidth(col), getRowHeight(row));
	}

	public Dimension getPreferredSize() {
		return new Dimension(columnLeft(CellRange.MAX_COLUMN + 1), rowTop(CellRange.MAX_ROW + 1));
	}

	protected void paintComponent(Graphics g) {
		Rectangle clip = g.getClipBounds();
		g.setColor(getBackground());
		g.fillRect(clip.x, clip.y, clip.width, clip.height);
		CalcSheet sheet = getSheet();
		CellSelection selection = sheet.getSelection();
		CellPainter painter = new CellPainter(this, sheet, g);
		int firstRow = rowAt(clip.y), firstCol = columnAt(clip.x);
		int left = columnLeft(firstCol);
		for (int row = firstRow, y = rowTop(firstRow); row <= CellRange.MAX_ROW && y < clip.y + clip.height; y += getRowHeight(row), row++) {
			for (int col = firstCol, x = left; col <= CellRange.MAX_COLUMN && x < clip.x + clip.width; x += getColumnWidth(col), col++) {
				Rectangle cell = new Rectangle(x, y, getColumnWidth(col), getRowHeight(row));
				if (!cell.isEmpty()) {
					painter.paintCell(row, col, cell);
				}
			}
		}
		painter.paintBorders();
		AutoFilterControl.paintButtons(this, sheet, g);
		Rectangle active = getCellBounds(selection.getStartRow(), selection.getStartColumn());
		CellRange merged = sheet.getMergeHandler().find(selection.getStartRow(), selection.getStartColumn());
		active = merged == null ? active : active.union(getCellBounds(merged.getLastRow(), merged.getLastColumn()));
		if (!active.isEmpty()) {
			((Graphics2D) g).setStroke(new BasicStroke(2));
			g.setColor(Color.BLACK);
			g.drawRect(active.x + 1, active.y + 1, active.width - 2, active.height - 2);
		}
	}

	/** The column letters above the grid, or the row numbers beside it. */
	static class Header extends JComponent {
		private final SheetPane pane;
		private final boolean rows;

		Header(SheetPane pane, boolean rows) {
			this.pane = pane;
			this.rows = rows;
		}

		public Dimension getPreferredSize() {
			Dimension size = pane.getPreferredSize();
			return rows ? new Dimension(44, size.height) : new Dimension(size.width, 20);
		}

		protected void paintComponent(Graphics g) {
			Rectangle clip = g.getClipBounds();
			g.setColor(new Color(0xEEEEEE));
			g.fillRect(clip.x, clip.y, clip.width, clip.height);
			FontMetrics fm = g.getFontMetrics();
			OutlineSheet outline = pane.getSheet().getOutlineSheet();
			int first = rows ? pane.rowAt(clip.y) : pane.columnAt(clip.x);
			int last = rows ? CellRange.MAX_ROW : CellRange.MAX_COLUMN;
			int end = rows ? clip.y + clip.height : clip.x + clip.width;
			for (int i = first, at = rows ? pane.rowTop(first) : pane.columnLeft(first); i <= last && at < end; at += size(i), i++) {
				if (size(i) == 0) {
					continue;
				}
				Rectangle box = rows ? new Rectangle(0, at, getWidth(), size(i)) : new Rectangle(at, 0, size(i), getHeight());
				String label = rows ? String.valueOf(i + 1) : CellRange.getColumnName(i);
				g.setColor(Color.GRAY);
				g.drawRect(box.x, box.y, box.width, box.height);
				g.setColor(Color.BLACK);
				g.drawString(label, box.x + (box.width - fm.stringWidth(label)) / 2,
						box.y + (box.height + fm.getAscent() - fm.getDescent()) / 2);
				// Grouped rows get a bar at the left edge, grouped columns one at the top, one
				// step in per level.
				int level = rows ? outline.getRowLevel(i) : outline.getColumnLevel(i);
				for (int l = 0; l < level; l++) {
					if (rows) {
						g.fillRect(2 + 4 * l, box.y, 2, box.height);
					} else {
						g.fillRect(box.x, 2 + 4 * l, box.width, 2);
					}
				}
			}
		}

		private int size(int i) {
			return rows ? pane.getRowHeight(i) : pane.getColumnWidth(i);
		}
	}
}
