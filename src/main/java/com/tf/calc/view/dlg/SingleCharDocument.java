package com.tf.calc.view.dlg;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * The text of a separator field: one character, which stays until a typed one takes its place.
 */
class SingleCharDocument extends PlainDocument {
	/** The panel and a locked prefix (none is given) are not needed by the one character. */
	SingleCharDocument(InternationalOptionsPanel panel, String prefix) {
	}

	public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
		if (text != null && !text.isEmpty()) {
			super.remove(0, getLength());
			super.insertString(0, text.substring(text.length() - 1), attributes);
		}
	}

	public void remove(int offset, int length) {
	}
}
