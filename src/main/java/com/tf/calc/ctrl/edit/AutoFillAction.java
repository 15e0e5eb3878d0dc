package com.tf.calc.ctrl.edit;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Locale;
import java.util.stream.Collectors;

import com.tf.calc.ctrl.filter.CustomLists;

/**
 * The fill lists, each its items joined by commas: the lists a fill goes on with and a sort may
 * order by. The date lists, the names of the days and months, short and long, are built in; the
 * value lists are the user's own, kept in {@link CustomLists}.
 */
public class AutoFillAction {
	private static final DateFormatSymbols NAMES = DateFormatSymbols.getInstance(Locale.ENGLISH);
	private static final String[] DATES = {join(NAMES.getShortWeekdays()), join(NAMES.getWeekdays()),
			join(NAMES.getShortMonths()), join(NAMES.getMonths())};

	private String[] userLists = CustomLists.getAll();

	/** The user's lists. */
	public String[] getValues() {
		return userLists;
	}

	public void setUserLists(String[] lists) {
		userLists = lists;
	}

	/** The built-in lists of day and month names. */
	public String[] getDates() {
		return DATES.clone();
	}

	private static String join(String[] names) {
		return Arrays.stream(names).filter(name -> !name.isEmpty()).collect(Collectors.joining(","));
	}
}
