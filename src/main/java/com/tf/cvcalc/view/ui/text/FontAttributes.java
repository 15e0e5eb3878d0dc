package com.tf.cvcalc.view.ui.text;

import java.awt.Font;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * A styled text's font attributes as the cell format names them: the style bits, and the
 * underline kind (0 none, 1 single, 2 double), which the text shows as a single underline.
 */
public class FontAttributes {
	private static final Object UNDERLINE = "underlineKind";

	private FontAttributes() {
	}

	public static int getFontSize(AttributeSet attributes) {
		return StyleConstants.getFontSize(attributes);
	}

	/** Font.BOLD and Font.ITALIC bits. */
	public static int getFontStyle(AttributeSet attributes) {
		return (StyleConstants.isBold(attributes) ? Font.BOLD : 0) | (StyleConstants.isItalic(attributes) ? Font.ITALIC : 0);
	}

	public static byte getUnderline(AttributeSet attributes) {
		Object kind = attributes.getAttribute(UNDERLINE);
		return kind instanceof Byte ? (Byte) kind : 0;
	}

	public static void setUnderline(MutableAttributeSet attributes, byte kind) {
		attributes.addAttribute(UNDERLINE, kind);
		StyleConstants.setUnderline(attributes, kind != 0);
	}
}
