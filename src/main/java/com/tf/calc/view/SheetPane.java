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

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellSelection;

/**
 * The grid of the active sheet: paints its cells and selection, and takes the mouse and the
 * arrow keys to select.
 */
public class SheetPane extends JComponent {
	static final int ROW_HEIGHT = 20;
	static final int COLUMN_WIDTH = 64;
	private static final Color GRID = new Color(0xD0D7E5);
	private static final Color SELECTED = new Color(0x40, 0x70, 0xC0, 0x40);

	private final BookView bookView;

	public SheetPane(BookView bookView) {
		this.bookView = bookView;
		setFocusable(true);
		setBackground(Color.WHITE);
		MouseAdapter mouse = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				requestFocusInWindow();
				getSelection().setActiveCell(rowAt(e.getY()), columnAt(e.getX()));
				selectionChanged();
			}

			public void mouseDragged(MouseEvent e) {
				CellSelection selection = getSelection();
				selection.select(selection.getStartRow(), selection.getStartColumn(), rowAt(e.getY()), columnAt(e.getX()));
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

	private CalcSheet getSheet() {
		return bookView.getActiveSheet();
	}

	private CellSelection getSelection() {
		return getSheet().getSelection();
	}

	/** Moves the active cell by the given rows and columns, within the sheet. */
	public void moveActiveCell(int dRow, int dCol) {
		CellSelection selection = getSelection();
		int row = Math.max(0, Math.min(CellRange.MAX_ROW, selection.getStartRow() + dRow));
		int col = Math.max(0, Math.min(CellRange.MAX_COLUMN, selection.getStartColumn() + dCol));
		selection.setActiveCell(row, col);
		scrollRectToVisible(getCellBounds(row, col));
		selectionChanged();
	}

	private void selectionChanged() {
		repaint();
		bookView.fireSelectionChanged();
	}

	public int rowAt(int y) {
		return Math.max(0, Math.min(CellRange.MAX_ROW, y / ROW_HEIGHT));
	}

	public int columnAt(int x) {
		return Math.max(0, Math.min(CellRange.MAX_COLUMN, x / COLUMN_WIDTH));
	}

	public Rectangle getCellBounds(int row, int col) {
		return new Rectangle(col * COLUMN_WIDTH, row * ROW_HEIGHT, COLUMN_WIDTH, ROW_HEIGHT);
	}

	public Dimension getPreferredSize() {
		return new Dimension((CellRange.MAX_COLUMN + 1) * COLUMN_WIDTH, (CellRange.MAX_ROW + 1) * ROW_HEIGHT);
	}

	protected void paintComponent(Graphics g) {
		Rectangle clip = g.getClipBounds();
		g.setColor(getBackground());
		g.fillRect(clip.x, clip.y, clip.width, clip.height);
		int firstRow = rowAt(clip.y), lastRow = rowAt(clip.y + clip.height);
		int firstCol = columnAt(clip.x), lastCol = columnAt(clip.x + clip.width);
		CalcSheet sheet = getSheet();
		CellSelection selection = sheet.getSelection();
		FontMetrics fm = g.getFontMetrics();
		for (int row = firstRow; row <= lastRow; row++) {
			for (int col = firstCol; col <= lastCol; col++) {
				Rectangle cell = getCellBounds(row, col);
				if (selection.contains(row, col)) {
					g.setColor(SELECTED);
					g.fillRect(cell.x, cell.y, cell.width, cell.height);
				}
				g.setColor(GRID);
				g.drawRect(cell.x, cell.y, cell.width, cell.height);
				String text = sheet.getCellText(row, col);
				if (!text.isEmpty()) {
					int x = sheet.getCellValue(row, col) instanceof Double
							? cell.x + cell.width - 3 - fm.stringWidth(text) : cell.x + 3;
					g.setColor(Color.BLACK);
					Graphics clipped = g.create(cell.x, cell.y, cell.width, cell.height);
					clipped.drawString(text, x - cell.x, (cell.height + fm.getAscent() - fm.getDescent()) / 2);
					clipped.dispose();
				}
			}
		}
		Rectangle active = getCellBounds(selection.getStartRow(), selection.getStartColumn());
		((Graphics2D) g).setStroke(new BasicStroke(2));
		g.setColor(Color.BLACK);
		g.drawRect(active.x + 1, active.y + 1, active.width - 2, active.height - 2);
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
			return rows ? new Dimension(44, size.height) : new Dimension(size.width, ROW_HEIGHT);
		}

		protected void paintComponent(Graphics g) {
			Rectangle clip = g.getClipBounds();
			g.setColor(new Color(0xEEEEEE));
			g.fillRect(clip.x, clip.y, clip.width, clip.height);
			FontMetrics fm = g.getFontMetrics();
			int first = rows ? pane.rowAt(clip.y) : pane.columnAt(clip.x);
			int last = rows ? pane.rowAt(clip.y + clip.height) : pane.columnAt(clip.x + clip.width);
			for (int i = first; i <= last; i++) {
				Rectangle cell = rows ? pane.getCellBounds(i, 0) : pane.getCellBounds(0, i);
				Rectangle box = rows ? new Rectangle(0, cell.y, getWidth(), cell.height)
						: new Rectangle(cell.x, 0, cell.width, getHeight());
				String label = rows ? String.valueOf(i + 1) : CellRange.getColumnName(i);
				g.setColor(Color.GRAY);
				g.drawRect(box.x, box.y, box.width, box.height);
				g.setColor(Color.BLACK);
				g.drawString(label, box.x + (box.width - fm.stringWidth(label)) / 2,
						box.y + (box.height + fm.getAscent() - fm.getDescent()) / 2);
			}
		}
	}
}
