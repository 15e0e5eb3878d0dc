package com.tf.cvcalc.base.format;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Draws a border line. A border style is a weight (style & 7: 1 thin, 2 medium, 3 thick)
 * and a pattern (style & ~7, by eights: 0 solid, 8 double, 16 hair, 24 dotted, 32 dashed,
 * 40 long dashes, 48 dash-dot, 56 dash-dot-dot, 64 slanted dash-dot).
 */
public class BorderPainter {
	private static final float[][] DASHES = {null, null, {1, 1}, {2, 2}, {4, 2}, {6, 2}, {6, 2, 2, 2}, {6, 2, 2, 2, 2, 2}, {8, 2, 3, 2}};

	private BorderPainter() {
	}

	public static void drawLine(Graphics g, byte weight, byte pattern, Color color, int x1, int y1, int x2, int y2) {
		if (weight == 0) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(color);
		float[] dash = DASHES[Math.min(DASHES.length - 1, Math.max(0, pattern / 8))];
		if (pattern == 8) {
			// Double: two thin lines, one each side of the line.
			int dx = y1 == y2 ? 0 : 1, dy = y1 == y2 ? 1 : 0;
			g2.drawLine(x1 - dx, y1 - dy, x2 - dx, y2 - dy);
			g2.drawLine(x1 + dx, y1 + dy, x2 + dx, y2 + dy);
		} else {
			g2.setStroke(new BasicStroke(weight, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dash, 0));
			g2.drawLine(x1, y1, x2, y2);
		}
		g2.dispose();
	}
}
