package com.tf.calc.doc.formula;

import com.tf.calc.doc.CalcBook;

/**
 * The formula services of a book: text to tokens, tokens to text, to a reference and to a value.
 */
public class FormulaManager {
	private final FormulaParser parser;
	private final FormulaDecoder decoder;
	private final RangeDecoder rangeDecoder;
	private final FormulaEvaluator evaluator;

	public FormulaManager(CalcBook book) {
		parser = new FormulaParser(book);
		decoder = new FormulaDecoder(book);
		rangeDecoder = new RangeDecoder(book);
		evaluator = new FormulaEvaluator(book);
	}

	public FormulaParser getParser() {
		return parser;
	}

	public FormulaDecoder getDecoder() {
		return decoder;
	}

	public RangeDecoder getRangeDecoder() {
		return rangeDecoder;
	}

	public FormulaEvaluator getEvaluator() {
		return evaluator;
	}
}
