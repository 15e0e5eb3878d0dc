package com.tf.calc.view.util;

import javax.swing.JTextArea;

/**
 * Shows a text in a text area as a read-only explanation, wrapped between words.
 */
public class TextAreaHelper {
	private TextAreaHelper() {
	}

	public static void setText(JTextArea area, String text) {
		area.setEditable(false);
		area.setOpaque(false);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		area.setText(text);
	}
}
