package com.tf.cvcalc.doc.chart.exception;

/**
 * A chart was given a range that is none: its pages show state 1, or message 7 for a series' formula.
 */
public class InvalidRangeException extends ChartDataException {
}
