package com.tf.cvcalc.doc;

import com.tf.calc.doc.CalcBook;

/**
 * A header or footer: its left, centre and right sections, each a run of items; null for an
 * empty section.
 */
public class HeaderFooterDoc {
	private HeaderFooterItem[] left;
	private HeaderFooterItem[] center;
	private HeaderFooterItem[] right;

	/** An empty one, for the book whose font table its items name fonts of. */
	public HeaderFooterDoc(CalcBook book) {
	}

	public HeaderFooterItem[] getLeftSection() {
		return left;
	}

	public void setLeftSection(HeaderFooterItem[] items) {
		left = items;
	}

	public HeaderFooterItem[] getCenterSection() {
		return center;
	}

	public void setCenterSection(HeaderFooterItem[] items) {
		center = items;
	}

	public HeaderFooterItem[] getRightSection() {
		return right;
	}

	public void setRightSection(HeaderFooterItem[] items) {
		right = items;
	}
}
