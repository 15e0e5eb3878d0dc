package com.tf.common.control;

import javax.swing.JToggleButton;

/**
 * A toggle button that does not take the focus when clicked, as a picker's buttons.
 */
public class TFToggleButton extends JToggleButton {
	public TFToggleButton() {
		setRequestFocusEnabled(false);
	}
}
