package com.tf.calc.view.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.tf.calc.ctrl.edit.AutoFillAction;

/**
 * Helpers of the views.
 */
public class CalcViewUtils {
	private CalcViewUtils() {
	}

	/**
	 * The items of the fill list at the index of a list of orders: the normal order at 0 (null),
	 * then the action's value lists, then its date lists.
	 */
	public static String[] getAutoFillList(AutoFillAction action, int index) {
		if (index <= 0) {
			return null;
		}
		List<String> lists = new ArrayList<>(Arrays.asList(action.getValues()));
		lists.addAll(Arrays.asList(action.getDates()));
		return lists.get(index - 1).split(",");
	}
}
