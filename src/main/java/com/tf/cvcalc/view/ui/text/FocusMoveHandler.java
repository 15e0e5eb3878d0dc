package com.tf.cvcalc.view.ui.text;

import java.awt.event.KeyEvent;

/**
 * Moves the focus on from a text pane when Tab or Shift+Tab is pressed in it.
 */
public interface FocusMoveHandler {
	void moveFocus(KeyEvent e);
}
