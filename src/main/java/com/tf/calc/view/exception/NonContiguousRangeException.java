package com.tf.calc.view.exception;

/**
 * A reference of several ranges where one range of cells must be given.
 */
public class NonContiguousRangeException extends Exception {
}
