package com.tf.calc.base.formula;

/**
 * A result a function cannot give for the arguments it was given, shown as such rather than
 * as an error value.
 */
public class InvalidResult {
}
