package com.tf.cvcalc.doc.chart;

/**
 * The series of a chart that share axes and a chart format. The charts here are column
 * charts with one group, which is its own axes and format: category labels rather than an X
 * value axis, and no bubbles.
 */
public class AxisGroup {

	public AxisGroup getAxes() {
		return this;
	}

	/** The X value axis of a scatter or bubble chart: none. */
	public Object getXAxis() {
		return null;
	}

	public AxisGroup getChartFormat(int index) {
		return this;
	}

	public boolean isBubble() {
		return false;
	}
}
