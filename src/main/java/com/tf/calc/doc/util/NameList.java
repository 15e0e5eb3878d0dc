package com.tf.calc.doc.util;

import java.util.Vector;

/**
 * A list of defined names, as the name dialogs show it.
 */
public class NameList extends Vector<String> {

	public NameList(int capacity) {
		super(capacity);
	}

	/** Sorts the names, ignoring case. */
	public void sort() {
		sort(String.CASE_INSENSITIVE_ORDER);
	}
}
