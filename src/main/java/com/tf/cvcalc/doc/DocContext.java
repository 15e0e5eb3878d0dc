package com.tf.cvcalc.doc;

import com.tf.calc.ctrl.edit.AutoFillAction;
import com.tf.calc.view.CalcSheetView;
import com.tf.cvcalc.view.ActionManager;

/**
 * The program's one context. It is the program's action manager too: every window has the
 * same actions.
 */
public class DocContext implements ActionManager {
	private static final DocContext INSTANCE = new DocContext();

	private final AutoFillAction autoFill = new AutoFillAction();

	public static DocContext getInstance() {
		return INSTANCE;
	}

	public ActionManager getActions(CalcSheetView view) {
		return this;
	}

	public Object getAction(String name) {
		return name.equals("autofill") ? autoFill : null;
	}
}
