package com.tf.cvcalc.view;

/**
 * An edit the state of the sheet does not allow was asked for.
 */
public class EditDeniedException extends RuntimeException {
}
