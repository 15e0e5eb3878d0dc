package com.tf.cvcalc.view.ui.text;

import javax.swing.text.DefaultStyledDocument;

/**
 * The document of a {@link StyledTextPane}, which knows the object whose content it shows.
 */
public class StyledTextDocument extends DefaultStyledDocument {
	private Object owner;

	public void setOwner(Object owner) {
		this.owner = owner;
	}
}
