package com.tf.cvcalc.view;

import com.tf.calc.view.CalcSheetView;

/**
 * Gives the program's actions by name.
 */
public interface ActionManager {

	/** The actions of the window. */
	ActionManager getActions(CalcSheetView view);

	/** The action of the name, or null. */
	Object getAction(String name);
}
