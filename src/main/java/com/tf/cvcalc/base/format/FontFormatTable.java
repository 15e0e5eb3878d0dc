package com.tf.cvcalc.base.format;

import java.util.ArrayList;
import java.util.List;

/**
 * The fonts of a book's headers and footers by index, each a CellFormat's font attributes, each
 * once; 0 is the font of an unformatted cell.
 */
public class FontFormatTable {
	private final List<CellFormat> formats = new ArrayList<>(List.of(CellFormat.GENERAL));

	/** The CellFormat at the index. */
	public Object getFormat(int index) {
		return formats.get(index);
	}

	/** The font's index, added when it is new. */
	public int add(CellFormat format) {
		if (!formats.contains(format)) {
			formats.add(format);
		}
		return formats.indexOf(format);
	}
}
