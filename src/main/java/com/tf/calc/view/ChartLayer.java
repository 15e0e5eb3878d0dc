package com.tf.calc.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;

import com.tf.calc.view.chart.ctrl.ChartController;
import com.tf.calc.view.chart.ui.dlg.ChartPreview;
import com.tf.cvcalc.doc.DrawingManager;
import com.tf.cvcalc.doc.ProtectionOptions;
import com.tf.cvcalc.doc.chart.ChartDocument;

/**
 * The charts of the active sheet, drawn over its grid: one ChartPreview each, its top left
 * corner at the chart's cell. They are laid anew whenever the book view tells of a change. A
 * click on a chart selects it, but on a sheet protected from edits of objects; a click on the
 * grid leaves it.
 */
class ChartLayer extends MouseAdapter implements PropertyChangeListener {
	private static final Dimension SIZE = new Dimension(400, 250);

	private final BookView bookView;
	private final SheetPane pane;

	ChartLayer(BookView bookView, SheetPane pane) {
		this.bookView = bookView;
		this.pane = pane;
		bookView.addPropertyChangeListener(this);
		pane.addMouseListener(this);
	}

	public void propertyChange(PropertyChangeEvent e) {
		update();
	}

	public void mousePressed(MouseEvent e) {
		getDrawings().setSelectedChart(e.getSource() instanceof ChartPreview
				&& !bookView.getActiveSheet().getProtection().isLocked(ProtectionOptions.EDIT_OBJECTS)
				? ((ChartPreview) e.getSource()).getChartView().getChartDocument() : null);
		update();
	}

	private DrawingManager getDrawings() {
		return bookView.getActiveSheet().getDrawingManager();
	}

	private void update() {
		for (Component child : pane.getComponents()) {
			if (child instanceof ChartPreview) {
				pane.remove(child);
			}
		}
		for (ChartDocument chart : getDrawings().getCharts()) {
			ChartPreview preview = new ChartPreview(new ChartController(chart));
			preview.setBounds(new Rectangle(pane.getCellBounds(chart.getRow(), chart.getColumn()).getLocation(), SIZE));
			preview.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, chart == getDrawings().getSelectedChart() ? 3 : 1));
			preview.addMouseListener(this);
			pane.add(preview);
		}
		pane.repaint();
	}
}
