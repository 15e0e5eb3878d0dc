package com.tf.cvcalc.base.format;

import java.awt.Color;

/**
 * The book's 56 colours, by index; 56 is the automatic colour (black) and 57 none (white).
 */
public class ColorPalette {
	private final int[] colors = PaletteConstants.DEFAULT_PALETTE.clone();

	public Color getColor(byte index) {
		if (index >= 0 && index < colors.length) {
			return new Color(colors[index]);
		}
		return index == 57 ? Color.WHITE : Color.BLACK;
	}

	/** The RGB values, by index. */
	public int[] getColors() {
		return colors;
	}

	/** Gives the index another colour, RGB. */
	public void setColor(byte index, int rgb) {
		colors[index] = rgb & 0xFFFFFF;
	}

	/** Called before the colours change; there is nothing to prepare. */
	public void beginEdit() {
	}

	/** Puts back the colours a new book has. */
	public void restoreDefaults() {
		System.arraycopy(PaletteConstants.DEFAULT_PALETTE, 0, colors, 0, colors.length);
	}
}
