package com.tf.calc.view.chart.exception;

/**
 * A name a new sheet may not have: empty, too long, with a character sheet names have not, or
 * a sheet's already.
 */
public class SheetNameException extends Exception {
}
