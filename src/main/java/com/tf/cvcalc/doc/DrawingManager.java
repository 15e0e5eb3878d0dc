package com.tf.cvcalc.doc;

import java.util.ArrayList;
import java.util.List;

import com.tf.cvcalc.doc.chart.ChartDocument;

/**
 * The drawing layer of a sheet: the charts drawn over its cells, and which one is selected.
 */
public class DrawingManager {
	private final List<ChartDocument> charts = new ArrayList<>();
	private ChartDocument selectedChart;

	public List<ChartDocument> getCharts() {
		return charts;
	}

	/** Adds the chart and selects it. */
	public void addChart(ChartDocument chart) {
		charts.add(chart);
		selectedChart = chart;
	}

	/** The selected chart, null for none. */
	public ChartDocument getSelectedChart() {
		return selectedChart;
	}

	public void setSelectedChart(ChartDocument chart) {
		selectedChart = chart;
	}
}
