package com.tf.cvcalc.doc.chart.exception;

/**
 * A chart's series hold no number to draw.
 */
public class IrregularDataException extends ChartDataException {
}
