package com.tf.common.event;

import java.util.EventObject;

/**
 * A change of a spin control's value by the user; the source is the control.
 */
public class SpinEvent extends EventObject {
	public SpinEvent(Object source) {
		super(source);
	}
}
