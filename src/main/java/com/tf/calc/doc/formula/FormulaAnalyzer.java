package com.tf.calc.doc.formula;

import java.util.List;

import com.tf.calc.doc.CalcBook;

/**
 * Tells what formula tokens give, from the tokens alone.
 */
public class FormulaAnalyzer {
	private FormulaAnalyzer() {
	}

	/**
	 * 1 for text: a string, or a lone name the book does not define, as a word typed for text
	 * is; 0 for anything else.
	 */
	public static int getResultType(CalcBook book, byte[] tokens) {
		List<Token> list = Token.read(tokens);
		Token t = list.size() == 1 ? list.get(0) : null;
		return t != null && (t.kind == Token.STRING
				|| t.kind == Token.NAME && book.findName(t.text, book.getActiveSheetIndex()) < 0) ? 1 : 0;
	}
}
