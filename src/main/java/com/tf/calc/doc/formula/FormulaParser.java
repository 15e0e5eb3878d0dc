/*
 * Parses formula text into tokens in reverse Polish order by recursive descent. parse resets the
 * shared fields text, pos and out, then descends comparison, concat, additive, term, power, unary
 * and primary. Each level parses its operands before it appends its operator token, so operators
 * follow their operands. take and skipSpaces move pos forward as text is consumed. Because all
 * methods share these fields, a parser instance handles one parse at a time; the list is finally
 * serialized by Token.write.
 */
package com.tf.calc.doc.formula;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.func.FunctionInfo;
import com.tf.calc.doc.func.FunctionRegistry;
import com.tf.cvcalc.doc.CellRange;

/**
 * Turns formula text, with or without its leading "=", into tokens. It reads numbers,
 * strings, TRUE and FALSE, #REF!, the operators + - * / ^ &amp; % = &lt;&gt; &lt; &gt; &lt;= &gt;=,
 * parentheses, references (A1, $A$1, A1:B3, A:C, 1:3, Sheet2!A1, 'My Sheet'!A1), defined
 * names, calls of the functions the registry knows and, between references outside a call,
 * the union ",".
 */
public class FormulaParser {
	/**
	 * The lookahead rejects a match followed by a letter, digit, "_", ".", "(" or "!", so "LOG10("
	 * fails here (LOG, 10, then "(") and is read later as a word.
	 */
	private static final Pattern CELL = Pattern.compile("(\\$?)([A-Za-z]{1,3})(\\$?)([0-9]{1,7})(?![A-Za-z0-9_.(!])");
	private static final Pattern COLUMNS = Pattern.compile("(\\$?)([A-Za-z]{1,3}):(\\$?)([A-Za-z]{1,3})(?![A-Za-z0-9_.(!])");
	private static final Pattern ROWS = Pattern.compile("(\\$?)([0-9]{1,7}):(\\$?)([0-9]{1,7})(?![A-Za-z0-9_.(!])");
	private static final Pattern WORD = Pattern.compile("[A-Za-z_\\\\][A-Za-z0-9_.\\\\]*");
	/**
	 * Accepts forms such as "3", "3.", ".5" and "1.5e-3".
	 */
	private static final Pattern NUMBER = Pattern.compile("([0-9]+\\.?[0-9]*|\\.[0-9]+)([eE][-+]?[0-9]+)?");
	/**
	 * A sheet name here is a run of characters with no whitespace, "!", ":", parentheses, quotes
	 * or operator signs, ending at "!".
	 */
	private static final Pattern SHEET = Pattern.compile("([^!\\s:()\"'+\\-*/^&=<>,%]+)!");
	/**
	 * Two-character operators come first so that "<=" is not taken as "<" followed by "=".
	 */
	private static final String[] COMPARISONS = {"<>", "<=", ">=", "=", "<", ">"};

	private final CalcBook book;
	/**
	 * text, pos and out are shared by every parsing method and reset at the start of each parse.
	 */
	private String text;
	private int pos;
	private List<Token> out;

	public FormulaParser(CalcBook book) {
		this.book = book;
	}

	public byte[] parse(String formula) throws FormulaException {
		text = formula.startsWith("=") ? formula.substring(1) : formula;
		pos = 0;
		out = new ArrayList<>();
		comparison();
		// Top-level commas become the union operator; commas inside a call are consumed by call as
		// argument separators before control returns here.
		while (take(",")) {
			comparison();
			operator(",");
		}
		// Anything left after the expression is an error, reported with a 1-based position.
		skipSpaces();
		if (pos < text.length()) {
			throw new FormulaException("Unexpected '" + text.charAt(pos) + "' at " + (pos + 1));
		}
		return Token.write(out);
	}

	private void skipSpaces() {
		// Only the space character is skipped, not tabs or line breaks.
		while (pos < text.length() && text.charAt(pos) == ' ') {
			pos++;
		}
	}

	/** Takes the operator if the text goes on with it. */
	private boolean take(String op) {
		skipSpaces();
		if (text.startsWith(op, pos)) {
			pos += op.length();
			return true;
		}
		return false;
	}

	private void operator(String op) {
		Token t = new Token(Token.OPERATOR);
		t.text = op;
		out.add(t);
	}

	private void comparison() throws FormulaException {
		concat();
		// Keeps going while a comparison follows, left to right: "1=2<3" gives 1 2 = 3 <.
		for (boolean found = true; found;) {
			found = false;
			for (String op : COMPARISONS) {
				if (take(op)) {
					concat();
					operator(op);
					found = true;
					break;
				}
			}
		}
	}

	private void concat() throws FormulaException {
		additive();
		while (take("&")) {
			additive();
			operator("&");
		}
	}

	private void additive() throws FormulaException {
		term();
		// Left to right: "1-2+3" gives 1 2 - 3 +.
		for (String op; (op = take("+") ? "+" : take("-") ? "-" : null) != null;) {
			term();
			operator(op);
		}
	}

	private void term() throws FormulaException {
		power();
		for (String op; (op = take("*") ? "*" : take("/") ? "/" : null) != null;) {
			power();
			operator(op);
		}
	}

	/**
	 * "^" is also left-associative, and a sign binds tighter: "2^3^2" gives 2 3 ^ 2 ^, which is
	 * (2^3)^2, and "-2^2" gives 2 - 2 ^.
	 */
	private void power() throws FormulaException {
		unary();
		while (take("^")) {
			unary();
			operator("^");
		}
	}

	private void unary() throws FormulaException {
		String op = take("-") ? "-" : take("+") ? "+" : null;
		if (op != null) {
			// Recursion allows stacked signs such as "--1"; the sign token follows its operand.
			unary();
			unaryOperator(op);
			return;
		}
		primary();
		// A percent applies to the primary just read, once per "%": "50%%" gives 50 % %.
		while (take("%")) {
			unaryOperator("%");
		}
	}

	private void unaryOperator(String op) {
		Token t = new Token(Token.UNARY);
		t.text = op;
		out.add(t);
	}

	private void primary() throws FormulaException {
		skipSpaces();
		if (pos >= text.length()) {
			throw new FormulaException("The formula ends too early");
		}
		char c = text.charAt(pos);
		Matcher m;
		if (c == '(') {
			pos++;
			comparison();
			expect(')');
			// The PAREN token follows the inner expression, so the grouping stays in the tokens.
			out.add(new Token(Token.PAREN));
		} else if (c == '"') {
			string();
		} else if (text.startsWith("#REF!", pos)) {
			pos += 5;
			out.add(new Token(Token.REF));
		} else if ((m = match(NUMBER)) != null && !ROWS.matcher(text).region(pos, text.length()).lookingAt()) {
			pos = m.end();
			Token t = new Token(Token.NUMBER);
			t.number = Double.parseDouble(m.group());
			out.add(t);
		} else {
			reference();
		}
	}

	private void string() throws FormulaException {
		StringBuilder s = new StringBuilder();
		for (pos++;; pos++) {
			if (pos >= text.length()) {
				throw new FormulaException("A string has no closing quote");
			}
			if (text.charAt(pos) == '"') {
				// A doubled quote stands for one quote. In "a""b", pos moves to the second quote
				// and appends it, giving a"b.
				if (pos + 1 < text.length() && text.charAt(pos + 1) == '"') {
					pos++;
				} else {
					pos++;
					break;
				}
			}
			s.append(text.charAt(pos));
		}
		Token t = new Token(Token.STRING);
		t.text = s.toString();
		out.add(t);
	}

	private void expect(char c) throws FormulaException {
		skipSpaces();
		if (pos >= text.length() || text.charAt(pos) != c) {
			throw new FormulaException("'" + c + "' expected at " + (pos + 1));
		}
		pos++;
	}

	private Matcher match(Pattern pattern) {
		Matcher m = pattern.matcher(text).region(pos, text.length());
		return m.lookingAt() ? m : null;
	}

	/** A reference, with its sheet if one is named, or a function call, TRUE, FALSE or a name. */
	private void reference() throws FormulaException {
		// A sheet prefix is read first; then whole columns, whole rows, a cell and a word are
		// tried in that order.
		int sheet = sheetPrefix();
		Matcher m;
		if ((m = match(COLUMNS)) != null) {
			int c1 = column(m.group(2)), c2 = column(m.group(4));
			area(m, sheet, new CellRange(0, c1, CellRange.MAX_ROW, c2), Token.COLUMNS
					| (m.group(1).isEmpty() ? 0 : Token.ABS_COL1) | (m.group(3).isEmpty() ? 0 : Token.ABS_COL2));
		} else if ((m = match(ROWS)) != null) {
			int r1 = row(m.group(2)), r2 = row(m.group(4));
			area(m, sheet, new CellRange(r1, 0, r2, CellRange.MAX_COLUMN), Token.ROWS
					| (m.group(1).isEmpty() ? 0 : Token.ABS_ROW1) | (m.group(3).isEmpty() ? 0 : Token.ABS_ROW2));
		} else if ((m = match(CELL)) != null && column(m.group(2)) <= CellRange.MAX_COLUMN && row(m.group(4)) <= CellRange.MAX_ROW) {
			int r1 = row(m.group(4)), c1 = column(m.group(2));
			int flags = (m.group(1).isEmpty() ? 0 : Token.ABS_COL1) | (m.group(3).isEmpty() ? 0 : Token.ABS_ROW1);
			pos = m.end();
			skipSpaces();
			// Spaces before ":" are skipped, but the second cell must come right after the colon.
			Matcher end = text.startsWith(":", pos) ? CELL.matcher(text).region(pos + 1, text.length()) : null;
			if (end != null && end.lookingAt() && column(end.group(2)) <= CellRange.MAX_COLUMN && row(end.group(4)) <= CellRange.MAX_ROW) {
				area(end, sheet, new CellRange(r1, c1, row(end.group(4)), column(end.group(2))), flags
						| (end.group(1).isEmpty() ? 0 : Token.ABS_COL2) | (end.group(3).isEmpty() ? 0 : Token.ABS_ROW2));
			} else {
				// A lone cell is a one-cell range flagged CELL, so it keeps its A1 form instead of
				// A1:A1.
				out.add(Token.area(sheet, new CellRange(r1, c1, r1, c1), flags | Token.CELL));
			}
		} else if ((m = match(WORD)) != null && sheet == -1) {
			pos = m.end();
			String word = m.group();
			if (take("(")) {
				call(word.toUpperCase());
			} else if (word.equalsIgnoreCase("TRUE") || word.equalsIgnoreCase("FALSE")) {
				Token t = new Token(Token.BOOLEAN);
				t.number = word.equalsIgnoreCase("TRUE") ? 1 : 0;
				out.add(t);
			} else {
				Token t = new Token(Token.NAME);
				t.text = word;
				out.add(t);
			}
		} else {
			// Math.min keeps the index inside the text when pos has reached its end.
			throw new FormulaException("Unexpected '" + text.charAt(Math.min(pos, text.length() - 1)) + "' at " + (pos + 1));
		}
	}

	private void area(Matcher m, int sheet, CellRange range, int flags) throws FormulaException {
		// Only the last row and column are checked. For example, "1:9999999" passes ROWS but
		// throws here when it is past MAX_ROW.
		if (range.getLastRow() > CellRange.MAX_ROW || range.getLastColumn() > CellRange.MAX_COLUMN) {
			throw new FormulaException("No such cells: " + m.group());
		}
		pos = m.end();
		out.add(Token.area(sheet, range, flags));
	}

	/** Reads "Sheet2!" or "'My Sheet'!" and gives the sheet's index; -1 when there is none. */
	private int sheetPrefix() throws FormulaException {
		String name = null;
		int end = pos;
		// A quoted name runs to the next quote and must be followed directly by "!". Otherwise the
		// parser treats it as having no sheet prefix.
		if (text.charAt(pos) == '\'') {
			end = text.indexOf('\'', pos + 1);
			if (end > 0 && text.startsWith("!", end + 1)) {
				name = text.substring(pos + 1, end);
				end += 2;
			}
		} else {
			Matcher m = match(SHEET);
			if (m != null) {
				name = m.group(1);
				end = m.end();
			}
		}
		if (name == null) {
			return -1;
		}
		int sheet = book.getSheetIndex(name);
		if (sheet < 0) {
			throw new FormulaException("No sheet " + name);
		}
		// pos moves past the prefix only once the sheet is found.
		pos = end;
		return sheet;
	}

	private void call(String name) throws FormulaException {
		FunctionInfo function = FunctionRegistry.getFunction(name);
		if (function == null) {
			throw new FormulaException("No function " + name);
		}
		int count = 0;
		// "F()" gives a count of 0; otherwise each argument is a full comparison, separated by
		// commas.
		if (!take(")")) {
			do {
				comparison();
				count++;
			} while (take(","));
			expect(')');
		}
		// The count is checked after all arguments are parsed, so "F(1,2)" for a function that
		// takes at most 1 argument fails here.
		if (count < function.getMinArgCount() || count > function.getMaxArgCount()) {
			throw new FormulaException(name + " takes " + function.getMinArgCount() + " to " + function.getMaxArgCount() + " arguments");
		}
		Token t = new Token(Token.FUNCTION);
		t.text = name;
		t.count = count;
		out.add(t);
	}

	private static int column(String letters) {
		int col = 0;
		for (char c : letters.toUpperCase().toCharArray()) {
			// Letters count in base 26 with no zero digit: "A" gives 1 then 0, "Z" gives 25, and
			// "AA" gives 1*26+1=27 then 26.
			col = col * 26 + (c - 'A' + 1);
		}
		return col - 1;
	}

	private static int row(String digits) throws FormulaException {
		// Rows are 1-based in the text, so "0" becomes -1 and is rejected.
		int row = Integer.parseInt(digits) - 1;
		if (row < 0) {
			throw new FormulaException("No row 0");
		}
		return row;
	}
}
