package com.tf.calc.doc.formula;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CellTextUtil;
import com.tf.calc.doc.DefinedName;
import com.tf.calc.doc.func.FunctionRegistry;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.doc.AreaReference;
import com.tf.cvcalc.doc.CellRange;

/**
 * Works out the value of formula tokens. Values are Double, String, Boolean, ErrorValue, null
 * for an empty cell, and AreaReference for references until a single value is needed.
 */
public class FormulaEvaluator {
	private static final int MAX_NAME_DEPTH = 32;

	private final CalcBook book;
	private int nameDepth;

	public FormulaEvaluator(CalcBook book) {
		this.book = book;
	}

	/** The value of the tokens on the sheet: a reference gives the value of its single cell. */
	public Object evaluate(byte[] tokens, int sheet) {
		return deref(run(tokens, sheet));
	}

	/** The value of the tokens, references left as they are. */
	public Object run(byte[] tokens, int sheet) {
		Deque<Object> stack = new ArrayDeque<>();
		for (Token t : Token.read(tokens)) {
			switch (t.kind) {
			case Token.NUMBER: stack.push(t.number); break;
			case Token.STRING: stack.push(t.text); break;
			case Token.BOOLEAN: stack.push(t.number != 0); break;
			case Token.AREA: stack.push(new AreaReference(t.sheet < 0 ? sheet : t.sheet, t.range)); break;
			case Token.NAME: stack.push(name(t.text, sheet)); break;
			case Token.PAREN: break;
			case Token.REF: stack.push(new ErrorValue(ErrorValue.REF)); break;
			case Token.UNARY: stack.push(unary(t.text, stack.pop())); break;
			case Token.OPERATOR:
				Object right = stack.pop();
				stack.push(binary(t.text, stack.pop(), right));
				break;
			case Token.FUNCTION:
				Object[] args = new Object[t.count];
				for (int i = t.count - 1; i >= 0; i--) {
					args[i] = stack.pop();
				}
				stack.push(FunctionRegistry.getFunction(t.text).call(this, args));
				break;
			default:
				throw new IllegalArgumentException("Bad token " + t.kind);
			}
		}
		return stack.pop();
	}

	private Object name(String name, int sheet) {
		int index = book.findName(name, sheet);
		if (index < 0 || nameDepth >= MAX_NAME_DEPTH) {
			return new ErrorValue(index < 0 ? ErrorValue.NAME : ErrorValue.REF);
		}
		DefinedName definedName = book.getDefinedName(index);
		nameDepth++;
		try {
			return run(definedName.getTokens(), definedName.isBookLevel() ? sheet : definedName.getSheetIndex());
		} finally {
			nameDepth--;
		}
	}

	private Object unary(String op, Object operand) {
		Object value = number(operand);
		if (value instanceof ErrorValue) {
			return value;
		}
		double d = (Double) value;
		return op.equals("-") ? -d : op.equals("%") ? d / 100 : d;
	}

	private Object binary(String op, Object left, Object right) {
		left = deref(left);
		right = deref(right);
		if (left instanceof ErrorValue) {
			return left;
		}
		if (right instanceof ErrorValue) {
			return right;
		}
		switch (op) {
		case "&": return CellTextUtil.toText(left) + CellTextUtil.toText(right);
		case "=": return compare(left, right) == 0;
		case "<>": return compare(left, right) != 0;
		case "<": return compare(left, right) < 0;
		case ">": return compare(left, right) > 0;
		case "<=": return compare(left, right) <= 0;
		case ">=": return compare(left, right) >= 0;
		case ",": return new ErrorValue(ErrorValue.VALUE);
		default:
		}
		Object a = number(left), b = number(right);
		if (a instanceof ErrorValue || b instanceof ErrorValue) {
			return a instanceof ErrorValue ? a : b;
		}
		double x = (Double) a, y = (Double) b;
		if (op.equals("/") && y == 0 || op.equals("^") && x == 0 && y < 0) {
			return new ErrorValue(ErrorValue.DIV0);
		}
		double result = op.equals("+") ? x + y : op.equals("-") ? x - y : op.equals("*") ? x * y
				: op.equals("/") ? x / y : Math.pow(x, y);
		return Double.isFinite(result) ? (Object) result : new ErrorValue(ErrorValue.NUM);
	}

	/**
	 * Orders two values: numbers before text before TRUE and FALSE; text ignores case; an
	 * empty cell counts as 0 against a number and as "" against text.
	 */
	public int compare(Object a, Object b) {
		if (a == null) {
			a = b instanceof String ? "" : b instanceof Boolean ? Boolean.FALSE : 0.0;
		}
		if (b == null) {
			b = a instanceof String ? "" : a instanceof Boolean ? Boolean.FALSE : 0.0;
		}
		int rankA = rank(a), rankB = rank(b);
		if (rankA != rankB) {
			return rankA - rankB;
		}
		if (a instanceof String) {
			return ((String) a).compareToIgnoreCase((String) b);
		}
		return a instanceof Boolean ? Boolean.compare((Boolean) a, (Boolean) b) : Double.compare((Double) a, (Double) b);
	}

	private static int rank(Object value) {
		return value instanceof Double ? 0 : value instanceof String ? 1 : value instanceof Boolean ? 2 : 3;
	}

	/** The value itself, or for a reference the value of its single cell; #VALUE! for more cells. */
	public Object deref(Object value) {
		if (value instanceof AreaReference) {
			CellRange range = ((AreaReference) value).getRange(0);
			if (!range.isSingleCell()) {
				return new ErrorValue(ErrorValue.VALUE);
			}
			return valueAt(((AreaReference) value).getSheet(), range.getFirstRow(), range.getFirstColumn());
		}
		return value;
	}

	/** The value of a cell, a formula's result for a formula cell. */
	public Object valueAt(int sheet, int row, int col) {
		return book.getSheet(sheet).getCellResult(row, col);
	}

	/** The value as a number (Double), or an ErrorValue: text must read as a number. */
	public Object number(Object value) {
		value = deref(value);
		if (value == null) {
			return 0.0;
		}
		if (value instanceof Boolean) {
			return (Boolean) value ? 1.0 : 0.0;
		}
		if (value instanceof String) {
			Object parsed = book.parseCellValue(((String) value).trim());
			return parsed instanceof Double ? parsed : new ErrorValue(ErrorValue.VALUE);
		}
		return value;
	}

	/** The values of a reference's cells, row by row, or the value itself. */
	public List<Object> values(Object value) {
		List<Object> values = new ArrayList<>();
		if (value instanceof AreaReference) {
			AreaReference area = (AreaReference) value;
			CellRange range = area.getRange(0);
			for (int row = range.getFirstRow(); row <= range.getLastRow(); row++) {
				for (int col = range.getFirstColumn(); col <= range.getLastColumn(); col++) {
					values.add(valueAt(area.getSheet(), row, col));
				}
			}
		} else {
			values.add(value);
		}
		return values;
	}
}
