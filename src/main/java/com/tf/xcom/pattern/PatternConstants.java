package com.tf.xcom.pattern;

/**
 * The fill patterns by code, each a 4 by 4 mask of the foreground's pixels (rows top down,
 * high bit on the left): 1 solid, then greys, stripes and crosshatches.
 */
public interface PatternConstants {
	byte[] PATTERN_MASK_CODES = {1, 19, 3, 26, 18, 10, 45, 37, 20, 28, 25, 40, 13, 5, 4, 12, 9, 34};
	int[] PATTERN_MASKS = {0xFFFF, 0xDF7F, 0x5A5A, 0x8282, 0x8020, 0x8000, 0xFF00, 0xCCCC, 0xC639, 0x36C9, 0x9669,
		0x9F6F, 0xF000, 0x8888, 0x8421, 0x1248, 0xF888, 0x8525};
}
