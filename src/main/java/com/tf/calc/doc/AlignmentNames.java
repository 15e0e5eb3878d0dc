package com.tf.calc.doc;

/**
 * The names of the cell alignments, in their code order.
 */
public class AlignmentNames {
	private AlignmentNames() {
	}

	/** General, Left, Center, Right, Fill, Justify, Center Across Selection. */
	public static String[] getHorizontalNames() {
		return CalcResources.getString("IDS_ALIGNMENT_HORIZONTAL_NAMES").split(",");
	}

	/** Top, Center, Bottom, Justify. */
	public static String[] getVerticalNames() {
		return CalcResources.getString("IDS_ALIGNMENT_VERTICAL_NAMES").split(",");
	}
}
