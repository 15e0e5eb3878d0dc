package com.tf.cvcalc.base.format.dlg.event;

/**
 * Listens for a ButtonEvent.
 */
public interface ButtonEventListener {
	void onButtonEvent(ButtonEvent event);
}
