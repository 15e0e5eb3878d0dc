package com.tf.calc.view.dlg;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JButton;

/**
 * A clean preset button.
 */
class PresetButton extends JButton {

	private final TabPageFormatCellsBorder owner;
	
	/**
	 * A clean button that shows "..." pattern.
	 */
	public PresetButton(TabPageFormatCellsBorder tabPageFormatCellsBorder) {
		super();
		this.owner = tabPageFormatCellsBorder;
		setRequestFocusEnabled(false);
	}	
	
	/**
	 * Draws the "..." pattern of the button.
	 *
	 * @param g graphics used for drawing.
	 * @param x x-coordinate.
	 * @param y y-coordinate.
	 * @param color color of the dots.
	 */
	protected void drawPresetPattern(Graphics g, int x, int y, Color color) {
		// 2 by 2 dots at a 4-pixel pitch, in 7 rows starting 4 below y. Full rows of 7 fall on
		// rows 1, 4 and 7, with dots at the left, centre and right in between. Drawn from (6, 3),
		// this fills x 6 to 31 and y 7 to 32.
		int ix = x;
		g.setColor(color);
		for (int h = 0; h < 3; h++) {
			// draw 7 dots
			x = ix;
			y += 4;
			for (int w = 0; w < 7; w++) {
				g.fillRect(x, y, 2, 2);
				x += 4;
			}
			if (h == 2) break; // that's it.
			// draw 6 dots
			for (int short_ = 0; short_ < 2; short_++) {
				x = ix;
				y += 4;
				for (int w = 0; w < 3; w++) {
					g.fillRect(x, y, 2, 2);
					x += 12;
				}
			}
		}
	}
}
