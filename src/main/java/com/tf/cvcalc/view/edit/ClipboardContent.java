package com.tf.cvcalc.view.edit;

/**
 * What the program's own clipboard holds.
 */
public interface ClipboardContent {
}
