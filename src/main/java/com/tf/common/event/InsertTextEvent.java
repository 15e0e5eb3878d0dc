package com.tf.common.event;

import java.util.EventObject;

/**
 * Text a source offers to be inserted where its listener writes.
 */
public class InsertTextEvent extends EventObject {
	private final String text;

	public InsertTextEvent(Object source, String text) {
		super(source);
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
