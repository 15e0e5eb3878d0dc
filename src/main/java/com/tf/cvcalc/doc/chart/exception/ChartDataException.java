package com.tf.cvcalc.doc.chart.exception;

/**
 * A chart's data cannot be drawn; its pages show state 0 for it.
 */
public class ChartDataException extends Exception {
}
