/*
 * Turns formula tokens back into formula text with a stack: each operand token pushes its text,
 * while operator, parenthesis and function tokens pop their operands and push the joined text, so
 * the last entry left is the whole formula. Area tokens become A1-style text, with "$" for each
 * absolute flag and a sheet prefix when the token names a sheet.
 */
package com.tf.calc.doc.formula;

import java.util.ArrayDeque;
import java.util.Deque;

import com.tf.calc.doc.CalcBook;
import com.tf.cvcalc.doc.CellRange;

/**
 * Writes formula tokens back as text, with its leading "=".
 */
public class FormulaDecoder {
	private final CalcBook book;

	public FormulaDecoder(CalcBook book) {
		this.book = book;
	}

	public String decode(byte[] tokens) {
		Deque<String> stack = new ArrayDeque<>();
		for (Token t : Token.read(tokens)) {
			switch (t.kind) {
			case Token.NUMBER: stack.push(com.tf.calc.doc.CellTextUtil.toText(t.number)); break;
			case Token.STRING: stack.push('"' + t.text.replace("\"", "\"\"") + '"'); break;
			case Token.BOOLEAN: stack.push(t.number != 0 ? "TRUE" : "FALSE"); break;
			case Token.AREA: stack.push(area(t)); break;
			case Token.PAREN: stack.push("(" + stack.pop() + ")"); break;
			case Token.REF: stack.push("#REF!"); break;
			case Token.UNARY: stack.push(t.text.equals("%") ? stack.pop() + "%" : t.text + stack.pop()); break;
			case Token.OPERATOR:
				// The right operand was pushed last, so it is popped first; tokens 1, 2, "-" give
				// "1-2", not "2-1".
				String right = stack.pop();
				stack.push(stack.pop() + t.text + right);
				break;
			case Token.FUNCTION:
				String[] args = new String[t.count];
				// Arguments fill from the end because the last one is on top of the stack; a count
				// of 0 gives "F()".
				for (int i = t.count - 1; i >= 0; i--) {
					args[i] = stack.pop();
				}
				stack.push(t.text + "(" + String.join(",", args) + ")");
				break;
			// Other kinds, such as names, show their text as it stands.
			default:
				stack.push(t.text);
			}
		}
		return "=" + stack.pop();
	}

	private String area(Token t) {
		String text;
		CellRange r = t.range;
		if ((t.flags & Token.COLUMNS) != 0) {
			text = column(r.getFirstColumn(), t.flags & Token.ABS_COL1) + ":" + column(r.getLastColumn(), t.flags & Token.ABS_COL2);
		} else if ((t.flags & Token.ROWS) != 0) {
			text = row(r.getFirstRow(), t.flags & Token.ABS_ROW1) + ":" + row(r.getLastRow(), t.flags & Token.ABS_ROW2);
		} else {
			text = column(r.getFirstColumn(), t.flags & Token.ABS_COL1) + row(r.getFirstRow(), t.flags & Token.ABS_ROW1);
			// Without the CELL flag the token is a range, so its end cell is added, as in
			// "A1:$B$2".
			if ((t.flags & Token.CELL) == 0) {
				text += ":" + column(r.getLastColumn(), t.flags & Token.ABS_COL2) + row(r.getLastRow(), t.flags & Token.ABS_ROW2);
			}
		}
		// A negative sheet means the formula's own sheet, which needs no prefix.
		if (t.sheet < 0) {
			return text;
		}
		return sheetPrefix(book.getSheet(t.sheet).getName()) + text;
	}

	/** "Sheet2!", or "'My Sheet'!" for a name that must be quoted. */
	public static String sheetPrefix(String sheetName) {
		return (sheetName.matches("[A-Za-z_][A-Za-z0-9_.]*") ? sheetName : "'" + sheetName + "'") + "!";
	}

	private static String column(int col, int absolute) {
		return (absolute != 0 ? "$" : "") + CellRange.getColumnName(col);
	}

	private static String row(int row, int absolute) {
		// Rows count from 0 but are shown from 1: row 0 is written "1".
		return (absolute != 0 ? "$" : "") + (row + 1);
	}
}
