package com.tf.cvcalc.doc.chart.exception;

/**
 * A chart has no series.
 */
public class SeriesCountException extends InvalidRangeException {
}
