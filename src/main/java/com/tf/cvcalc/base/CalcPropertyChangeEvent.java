package com.tf.cvcalc.base;

import java.beans.PropertyChangeEvent;

/**
 * A change a dialog tells a view about, by name.
 */
public class CalcPropertyChangeEvent extends PropertyChangeEvent {

	public CalcPropertyChangeEvent(Object source, String name, Object oldValue, Object newValue) {
		super(source, name, oldValue, newValue);
	}
}
