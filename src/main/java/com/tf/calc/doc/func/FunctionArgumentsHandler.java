package com.tf.calc.doc.func;

import java.util.ArrayList;

/**
 * What shows the arguments of a function for editing.
 */
public interface FunctionArgumentsHandler {
	/**
	 * Shows the function's arguments, filled from args (the name, then each argument's text)
	 * when not null; false when the function is unknown.
	 */
	boolean selectFunction(String name, int groupIdx, int funcIdx, ArrayList args);

	/** Sets the argument form of INDEX or LOOKUP, before selectFunction. */
	void setFunctionGroup(int formIndex);
}
