package com.tf.calc.ctrl.filter;

import static com.tf.calc.ctrl.filter.CalcOptions.PREFS;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The user's own fill and sort lists, each its items joined by commas, kept between runs.
 */
public class CustomLists {
	private CustomLists() {
	}

	public static String[] getAll() {
		String lists = PREFS.get("CustomLists", "");
		return lists.isEmpty() ? new String[0] : lists.split("\n");
	}

	public static void clear() {
		PREFS.remove("CustomLists");
	}

	/** Adds the list after the others. */
	public static void add(String list) {
		List<String> lists = new ArrayList<>(Arrays.asList(getAll()));
		lists.add(list);
		PREFS.put("CustomLists", String.join("\n", lists));
	}
}
