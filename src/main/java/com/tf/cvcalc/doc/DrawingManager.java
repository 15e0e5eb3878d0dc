package com.tf.cvcalc.doc;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEditSupport;

import com.tf.cvcalc.doc.chart.ChartDocument;

/**
 * A sheet's drawing layer: the charts drawn over its cells and which one is selected; the
 * changes of its drawings are posted through it to its undo listeners.
 */
public class DrawingManager extends UndoableEditSupport {
	private final List<ChartDocument> charts = new ArrayList<>();
	private ChartDocument selectedChart;

	public void addUndoListener(UndoableEditListener listener) {
		addUndoableEditListener(listener);
	}

	public void removeUndoListener(UndoableEditListener listener) {
		removeUndoableEditListener(listener);
	}

	public List<ChartDocument> getCharts() {
		return charts;
	}

	/** Adds the chart and selects it. */
	public void addChart(ChartDocument chart) {
		charts.add(chart);
		selectedChart = chart;
	}

	/** Takes the chart off the sheet; it is no longer selected. */
	public void removeChart(ChartDocument chart) {
		charts.remove(chart);
		selectedChart = selectedChart == chart ? null : selectedChart;
	}

	/** The selected chart, null for none. */
	public ChartDocument getSelectedChart() {
		return selectedChart;
	}

	public void setSelectedChart(ChartDocument chart) {
		selectedChart = chart;
	}
}
