package com.tf.cvcalc.doc.chart.util;

import com.tf.cvcalc.doc.chart.ChartDocument;
import com.tf.cvcalc.doc.chart.exception.InvalidRangeException;
import com.tf.cvcalc.doc.chart.exception.IrregularDataException;
import com.tf.cvcalc.doc.chart.exception.SeriesCountException;

/**
 * Checks that a chart can be drawn: it has a series, and a number in one of them.
 */
public class ChartDataValidator {
	private ChartDataValidator() {
	}

	/** Throws SeriesCountException for a chart with no series, IrregularDataException for one with no number. */
	public static void validate(ChartDocument chart) throws InvalidRangeException, IrregularDataException {
		if (chart.getSeriesCount() == 0) {
			throw new SeriesCountException();
		}
		for (int i = 0; i < chart.getSeriesCount(); i++) {
			for (Object value : chart.getValues(chart.getSeries(i).getValuesRef().getFormula())) {
				if (value instanceof Double) {
					return;
				}
			}
		}
		throw new IrregularDataException();
	}
}
