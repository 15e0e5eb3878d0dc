package com.tf.cvcalc.base.format.dlg.event;

import java.util.EventObject;

/**
 * A button of a text button, or the confirm of a range selector, was pressed.
 */
public class ButtonEvent extends EventObject {

	public ButtonEvent(Object source) {
		super(source);
	}
}
