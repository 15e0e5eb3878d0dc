package com.tf.xcom.pattern;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/**
 * Fills a rectangle with a fill pattern of {@link PatternConstants}: the background, and the
 * pattern's pixels in the foreground; code 0 is the background alone.
 */
public class PatternPainter implements PatternConstants {
	private PatternPainter() {
	}

	public static void paint(Graphics2D g, int x, int y, int w, int h, Color fore, Color back, byte patternCode) {
		int mask = 0;
		for (int i = 0; i < PATTERN_MASK_CODES.length; i++) {
			mask = PATTERN_MASK_CODES[i] == patternCode ? PATTERN_MASKS[i] : mask;
		}
		BufferedImage tile = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 16; i++) {
			tile.setRGB(i % 4, i / 4, ((mask >> (15 - i)) & 1) != 0 ? fore.getRGB() : back.getRGB());
		}
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setPaint(new TexturePaint(tile, new Rectangle(0, 0, 4, 4)));
		g2.fillRect(x, y, w, h);
		g2.dispose();
	}
}
