package com.tf.calc.view.chart.ui.dlg;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.JComponent;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.data.category.DefaultCategoryDataset;

import com.tf.calc.doc.CellTextUtil;
import com.tf.calc.view.chart.ctrl.ChartController;
import com.tf.cvcalc.doc.chart.ChartDocument;

/**
 * Draws a chart, with JFreeChart: a column chart of its series over its categories, with a
 * legend. It reads the chart anew each time it paints, so it follows the chart's cells. It
 * is the preview of the chart pages and the chart on the sheet.
 */
public class ChartPreview extends JComponent {
	private final ChartController chart;

	public ChartPreview(ChartController chart) {
		this.chart = chart;
		setPreferredSize(new Dimension(360, 220));
	}

	/** The controller of the chart it draws. */
	public ChartController getChartView() {
		return chart;
	}

	/** The chart as it is drawn now; the categories without labels are numbered. */
	public JFreeChart createChart() {
		ChartDocument doc = chart.getChartDocument();
		List<Object> categories = doc.getCategories();
		DefaultCategoryDataset data = new DefaultCategoryDataset();
		for (int i = 0; i < doc.getSeriesCount(); i++) {
			List<Object> values = doc.getValues(doc.getSeries(i).getValuesRef().getFormula());
			for (int j = 0; j < values.size(); j++) {
				data.addValue(values.get(j) instanceof Double ? (Double) values.get(j) : null, new SeriesKey(i, chart.getSeriesName(i)),
						j < categories.size() ? CellTextUtil.toText(categories.get(j)) : String.valueOf(j + 1));
			}
		}
		return ChartFactory.createBarChart(null, null, null, data);
	}

	/** A series in the dataset: two series of one name stay two. */
	private record SeriesKey(int index, String name) implements Comparable<SeriesKey> {
		public int compareTo(SeriesKey other) {
			return Integer.compare(index, other.index);
		}

		public String toString() {
			return name;
		}
	}

	protected void paintComponent(Graphics g) {
		createChart().draw((Graphics2D) g, new Rectangle(getWidth(), getHeight()));
	}
}
