package com.tf.cvcalc.base.format;

/**
 * A Format Cells page that tells whether the user changed it.
 */
public interface FormatPage {
	boolean isModified();
}
