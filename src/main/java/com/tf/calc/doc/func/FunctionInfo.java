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

	public Object call(FormulaEvaluator evaluator, Object[] args) {
		return body.call(evaluator, args);
	}
}
