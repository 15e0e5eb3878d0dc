package com.tf.calc.view.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import com.tf.calc.doc.AutoFilter;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.CalcSheetView;
import com.tf.calc.view.SheetPane;
import com.tf.calc.view.dlg.Top10AutoFilterDialog;

/**
 * The drop-down button of one column of a sheet's autofilter, in the column's header cell. It
 * offers (All), (Top 10...) and the column's values, and shows whether the column filters.
 */
public class AutoFilterControl {
	private static final int SIZE = 15;

	private final AutoFilter filter;
	private final SheetPane pane;

	public AutoFilterControl(AutoFilter filter, SheetPane pane) {
		this.filter = filter;
		this.pane = pane;
	}

	public AutoFilter getFilter() {
		return filter;
	}

	public void markFiltered() {
		filter.setFiltered(true);
	}

	public void markUnfiltered() {
		filter.setFiltered(false);
	}

	/** Paints the buttons of the sheet's autofilter. */
	public static void paintButtons(SheetPane pane, CalcSheet sheet, Graphics g) {
		for (AutoFilter filter : sheet.getAutoFilters()) {
			Rectangle button = new AutoFilterControl(filter, pane).getBounds(sheet);
			g.setColor(new Color(0xEEEEEE));
			g.fillRect(button.x, button.y, button.width, button.height);
			g.setColor(Color.GRAY);
			g.drawRect(button.x, button.y, button.width - 1, button.height - 1);
			// A filtering column's arrow is blue.
			g.setColor(filter.isFiltered() ? Color.BLUE : Color.BLACK);
			int x = button.x + button.width / 2, y = button.y + button.height / 2;
			g.fillPolygon(new int[] {x - 4, x + 4, x}, new int[] {y - 2, y - 2, y + 2}, 3);
		}
	}

	/** Shows the drop-down of the sheet's button at the point; false when no button is there. */
	public static boolean press(SheetPane pane, CalcSheet sheet, Point point) {
		for (AutoFilter filter : sheet.getAutoFilters()) {
			AutoFilterControl control = new AutoFilterControl(filter, pane);
			Rectangle button = control.getBounds(sheet);
			if (button.contains(point)) {
				control.showPopup(button);
				return true;
			}
		}
		return false;
	}

	/** The button, at the bottom right of the header cell. */
	private Rectangle getBounds(CalcSheet sheet) {
		Rectangle cell = pane.getCellBounds(sheet.getAutoFilterRange().getFirstRow(), filter.getColumn());
		int size = Math.min(SIZE, Math.min(cell.width, cell.height));
		return new Rectangle(cell.x + cell.width - size, cell.y + cell.height - size, size, size);
	}

	private void showPopup(Rectangle button) {
		JPopupMenu menu = new JPopupMenu();
		menu.add("(All)").addActionListener(e -> mark(filter.showAll()));
		menu.add("(Top 10...)").addActionListener(e -> CalcSheetView.showDialog(
				new Top10AutoFilterDialog((CalcSheetView) SwingUtilities.getWindowAncestor(pane), this)));
		for (String value : filter.getValues()) {
			menu.add(value).addActionListener(e -> mark(filter.applyValue(value)));
		}
		menu.show(pane, button.x, button.y + button.height);
	}

	/** Shows on the button whether its column filters, and the rows as they now are. */
	private void mark(boolean filtered) {
		filter.setFiltered(filtered);
		ViewRefresher.instance.refresh();
	}
}
