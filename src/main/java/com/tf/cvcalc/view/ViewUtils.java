/*
 * Copies a CellFormat's font settings into a Swing attribute set, reading each value through
 * format.get with a constant imported from CellFormat and mapping the colour index through the
 * given palette.
 */
package com.tf.cvcalc.view;

import static com.tf.cvcalc.base.format.CellFormat.*;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;

import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.format.ColorPalette;
import com.tf.cvcalc.view.ui.text.FontAttributes;

/**
 * Shows formats in Swing's styled text.
 */
public class ViewUtils {
	private ViewUtils() {
	}

	/** Gives the attributes the format's font: name, size, style, effects, underline and colour. */
	public static void applyFontFormat(MutableAttributeSet attributes, CellFormat format, ColorPalette palette) {
		StyleConstants.setFontFamily(attributes, format.getFontName());
		StyleConstants.setFontSize(attributes, format.get(FONT_SIZE));
		// Each style flag here counts as on only when its value is exactly 1; any other value
		// turns that style off.
		StyleConstants.setBold(attributes, format.get(BOLD) == 1);
		StyleConstants.setItalic(attributes, format.get(ITALIC) == 1);
		StyleConstants.setStrikeThrough(attributes, format.get(STRIKE) == 1);
		StyleConstants.setSuperscript(attributes, format.get(SUPERSCRIPT) == 1);
		StyleConstants.setSubscript(attributes, format.get(SUBSCRIPT) == 1);
		FontAttributes.setUnderline(attributes, (byte) format.get(UNDERLINE));
		// The colour value is narrowed to a byte and looked up in the palette passed in.
		StyleConstants.setForeground(attributes, palette.getColor((byte) format.get(FONT_COLOR)));
	}
}
