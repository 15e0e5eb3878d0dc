package com.tf.cvcalc.doc.chart.util;

/**
 * The kinds of change a chart's pages are told of.
 */
public class ChartEventTypes {
	/** The chart's type changed. */
	public static final byte TYPE_CHANGE = 1;

	private ChartEventTypes() {
	}

	public static boolean isTypeChange(byte type) {
		return type == TYPE_CHANGE;
	}
}
