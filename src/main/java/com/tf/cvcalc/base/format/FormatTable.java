package com.tf.cvcalc.base.format;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The book's number formats by index: the built-in ones below {@link #FIRST_USER} (0 General,
 * 49 Text, as {@link FormatTypes} knows them) and after them those the book's cells use.
 */
public class FormatTable {
	public static final int FIRST_USER = 50;
	private static final String[] BUILT_IN = new String[FIRST_USER];

	static {
		String[] codes = {"General", "0", "0.00", "#,##0", "#,##0.00", "$#,##0_);($#,##0)", "$#,##0_);[Red]($#,##0)",
				"$#,##0.00_);($#,##0.00)", "$#,##0.00_);[Red]($#,##0.00)", "0%", "0.00%", "0.00E+00"};
		System.arraycopy(codes, 0, BUILT_IN, 0, codes.length);
		codes = new String[] {"m/d/yyyy", "d-mmm-yy", "d-mmm", "mmm-yy", "h:mm AM/PM", "h:mm:ss AM/PM", "h:mm", "h:mm:ss", "m/d/yyyy h:mm"};
		System.arraycopy(codes, 0, BUILT_IN, 14, codes.length);
		codes = new String[] {"#,##0_);(#,##0)", "#,##0_);[Red](#,##0)", "#,##0.00_);(#,##0.00)", "#,##0.00_);[Red](#,##0.00)"};
		System.arraycopy(codes, 0, BUILT_IN, 37, codes.length);
		BUILT_IN[45] = "mm:ss";
		BUILT_IN[48] = "##0.0E+0";
		BUILT_IN[49] = "@";
	}

	private final List<NumberFormatCode> formats = new ArrayList<>();

	public FormatTable() {
		Arrays.stream(BUILT_IN).forEach(code -> formats.add(code == null ? null : new NumberFormatCode(code)));
	}

	/** The format at the index, a NumberFormatCode; null for none. */
	public Object getFormat(int index) {
		return index >= 0 && index < formats.size() ? formats.get(index) : null;
	}

	/** The number of indices. */
	public int size() {
		return formats.size();
	}

	/** The index of the format's code, added when the table does not hold it. */
	public int addFormat(NumberFormatCode format) {
		for (int i = 0; i < formats.size(); i++) {
			if (formats.get(i) != null && formats.get(i).toFormatString(true).equals(format.toFormatString(true))) {
				return i;
			}
		}
		formats.add(format);
		return formats.size() - 1;
	}

	/** Removes a user format; cells that used it show General. */
	public void removeFormat(int index) {
		if (index >= FIRST_USER) {
			formats.set(index, null);
		}
	}
}
