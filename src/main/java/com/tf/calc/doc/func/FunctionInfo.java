package com.tf.calc.doc.func;

import com.tf.calc.doc.formula.FormulaEvaluator;

/**
 * A function formulas can call: how many arguments it takes and what it does with them.
 */
public class FunctionInfo {
	/** What the function does: its arguments are values or references, as the evaluator has them. */
	public interface Body {
		Object call(FormulaEvaluator evaluator, Object[] args);
	}

	private final int minArgCount;
	private final int maxArgCount;
	private final Body body;
	private int group;
	private byte[] argTypes = {-1};
	private String[] argNames = {};

	FunctionInfo(int minArgCount, int maxArgCount, Body body) {
		this.minArgCount = minArgCount;
		this.maxArgCount = maxArgCount;
		this.body = body;
	}

	public int getMinArgCount() {
		return minArgCount;
	}

	public int getMaxArgCount() {
		return maxArgCount;
	}

	/** Whether it takes one number of arguments only. */
	public boolean isFixedArgCount() {
		return minArgCount == maxArgCount;
	}

	/** Its group in the registry's list by group. */
	public int getGroup() {
		return group;
	}

	/**
	 * The types of its arguments: 0 number, 1 text, 2 array, 3 any, 4 logical, 5 reference; 10
	 * more marks the argument from which that type repeats; {-1} when it has no typed arguments.
	 */
	public byte[] getArgTypes() {
		return argTypes;
	}

	/** The type of the argument, the repeating type past the list. */
	public byte getArgType(int index) {
		return argTypes[Math.min(index, argTypes.length - 1)];
	}

	/** The names of its arguments; the last repeats numbered when it takes many. */
	public String[] getArgNames() {
		return argNames;
	}

	void describe(int group, byte[] argTypes, String... argNames) {
		this.group = group;
		this.argTypes = argTypes;
		this.argNames = argNames;
	}

	public Object call(FormulaEvaluator evaluator, Object[] args) {
		return body.call(evaluator, args);
	}
}
