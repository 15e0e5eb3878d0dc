package com.tf.cvcalc.ctrl;

import javax.swing.text.JTextComponent;

/**
 * Has a text component that inserted text goes into.
 */
public interface TextTargetHolder {
	/** The component inserted text goes into; null for none. */
	void setTarget(JTextComponent target);
}
