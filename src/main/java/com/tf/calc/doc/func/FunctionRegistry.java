package com.tf.calc.doc.func;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.DoubleBinaryOperator;

import com.tf.calc.doc.formula.FormulaEvaluator;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.doc.AreaReference;
import com.tf.cvcalc.doc.CellRange;

/**
 * The functions formulas can call, by name.
 */
public class FunctionRegistry {
	private static final int MANY = 30;
	private static final int MATH = 0, STATISTICAL = 1, LOGICAL = 2, LOOKUP = 3;
	private static final Map<String, FunctionInfo> FUNCTIONS = new TreeMap<>();
	/** The names of the functions, by group: math, statistical, logical, lookup. */
	public static final String[][] FUNCTION_NAMES = new String[4][];
	/** The arguments of the forms of INDEX (0 array, 1 reference) and LOOKUP (2 vector, 3 array). */
	public static final String[][] FORM_ARGUMENT_NAMES = {{"array", "row_num", "column_num"},
			{"reference", "row_num", "column_num", "area_num"}, {"lookup_value", "lookup_vector", "result_vector"},
			{"lookup_value", "array"}};

	static {
		FUNCTIONS.put("SUM", new FunctionInfo(1, MANY, (ev, args) -> fold(ev, args, 0, Double::sum, false)));
		FUNCTIONS.put("MIN", new FunctionInfo(1, MANY, (ev, args) -> fold(ev, args, Double.POSITIVE_INFINITY, Math::min, false)));
		FUNCTIONS.put("MAX", new FunctionInfo(1, MANY, (ev, args) -> fold(ev, args, Double.NEGATIVE_INFINITY, Math::max, false)));
		FUNCTIONS.put("COUNT", new FunctionInfo(1, MANY, (ev, args) -> fold(ev, args, 0, (n, x) -> n + 1, true)));
		FUNCTIONS.put("AVERAGE", new FunctionInfo(1, MANY, FunctionRegistry::average));
		FUNCTIONS.put("IF", new FunctionInfo(2, 3, FunctionRegistry::choose));
		FUNCTIONS.put("INDEX", new FunctionInfo(2, 4, FunctionRegistry::index));
		FUNCTIONS.put("LOOKUP", new FunctionInfo(2, 3, FunctionRegistry::lookup));
	}

	static {
		byte[] numbers = {10};
		describe("SUM", MATH, numbers, "number");
		describe("MIN", STATISTICAL, numbers, "number");
		describe("MAX", STATISTICAL, numbers, "number");
		describe("AVERAGE", STATISTICAL, numbers, "number");
		describe("COUNT", STATISTICAL, new byte[] {13}, "value");
		describe("IF", LOGICAL, new byte[] {4, 3, 3}, "logical_test", "value_if_true", "value_if_false");
		describe("INDEX", LOOKUP, new byte[] {2, 0, 0, 0});
		describe("LOOKUP", LOOKUP, new byte[] {3, 2, 2});
		for (int group = 0; group < FUNCTION_NAMES.length; group++) {
			int g = group;
			FUNCTION_NAMES[group] = FUNCTIONS.keySet().stream().filter(name -> FUNCTIONS.get(name).getGroup() == g).toArray(String[]::new);
		}
	}

	private static void describe(String name, int group, byte[] argTypes, String... argNames) {
		FUNCTIONS.get(name).describe(group, argTypes, argNames);
	}

	private FunctionRegistry() {
	}

	/** The function of the name, or null when there is none. */
	public static FunctionInfo getFunction(String name) {
		return FUNCTIONS.get(name.toUpperCase());
	}

	/** The names of all the functions, in order. */
	public static String[] getFunctionNames() {
		return FUNCTIONS.keySet().toArray(new String[0]);
	}

	/** Whether it is a currency function, whose texts DOLLAR's serve: none is here. */
	public static boolean isCurrencyFunction(String name) {
		return false;
	}

	/**
	 * The numbers of the arguments: in references only the number cells count; a value given
	 * directly must be a number, or, when counting, is left out if it is not.
	 */
	private static Object numbers(FormulaEvaluator ev, Object[] args, boolean counting, List<Double> numbers) {
		for (Object arg : args) {
			for (Object value : ev.values(arg)) {
				if (value instanceof ErrorValue && !counting) {
					return value;
				}
				if (arg instanceof AreaReference) {
					if (value instanceof Double) {
						numbers.add((Double) value);
					}
				} else {
					Object number = ev.number(value);
					if (number instanceof Double) {
						numbers.add((Double) number);
					} else if (!counting) {
						return number;
					}
				}
			}
		}
		return null;
	}

	/** Folds the arguments' numbers from the start value; no numbers at all gives 0. */
	private static Object fold(FormulaEvaluator ev, Object[] args, double start, DoubleBinaryOperator op, boolean counting) {
		List<Double> numbers = new ArrayList<>();
		Object error = numbers(ev, args, counting, numbers);
		if (error != null) {
			return error;
		}
		double result = start;
		for (double number : numbers) {
			result = op.applyAsDouble(result, number);
		}
		return numbers.isEmpty() ? 0.0 : result;
	}

	private static Object average(FormulaEvaluator ev, Object[] args) {
		List<Double> numbers = new ArrayList<>();
		Object error = numbers(ev, args, false, numbers);
		if (error != null || numbers.isEmpty()) {
			return error != null ? error : new ErrorValue(ErrorValue.DIV0);
		}
		return numbers.stream().mapToDouble(Double::doubleValue).sum() / numbers.size();
	}

	/** IF(condition, value if true, value if false): without the last, FALSE. */
	private static Object choose(FormulaEvaluator ev, Object[] args) {
		Object condition = ev.number(args[0]);
		if (condition instanceof ErrorValue) {
			return condition;
		}
		return (Double) condition != 0 ? args[1] : args.length > 2 ? args[2] : Boolean.FALSE;
	}

	/**
	 * INDEX(range, row, column, area), both counted from 1; one number in a single row is the
	 * column; the area, of the one range, must be 1.
	 */
	private static Object index(FormulaEvaluator ev, Object[] args) {
		if (!(args[0] instanceof AreaReference)) {
			return new ErrorValue(ErrorValue.VALUE);
		}
		if (args.length > 3 && !Double.valueOf(1).equals(ev.number(args[3]))) {
			return new ErrorValue(ErrorValue.REF);
		}
		AreaReference area = (AreaReference) args[0];
		CellRange range = area.getRange(0);
		Object first = ev.number(args[1]), second = args.length > 2 ? ev.number(args[2]) : 1.0;
		if (first instanceof ErrorValue || second instanceof ErrorValue) {
			return first instanceof ErrorValue ? first : second;
		}
		int row = ((Double) first).intValue(), col = ((Double) second).intValue();
		if (args.length == 2 && range.getFirstRow() == range.getLastRow()) {
			col = row;
			row = 1;
		}
		if (row < 1 || col < 1 || row > range.getLastRow() - range.getFirstRow() + 1
				|| col > range.getLastColumn() - range.getFirstColumn() + 1) {
			return new ErrorValue(ErrorValue.REF);
		}
		return new AreaReference(area.getSheet(), range.getFirstRow() + row - 1, range.getFirstColumn() + col - 1,
				range.getFirstRow() + row - 1, range.getFirstColumn() + col - 1);
	}

	/**
	 * LOOKUP(value, lookup range, result range): the position of the largest value not above
	 * the one sought, in a range sorted up, picks the result. With no result range, a range of
	 * more columns than rows is searched in its first row and gives its last row, any other
	 * in its first column giving its last column.
	 */
	private static Object lookup(FormulaEvaluator ev, Object[] args) {
		Object sought = ev.deref(args[0]);
		if (sought instanceof ErrorValue || !(args[1] instanceof AreaReference)
				|| args.length > 2 && !(args[2] instanceof AreaReference)) {
			return sought instanceof ErrorValue ? sought : new ErrorValue(ErrorValue.VALUE);
		}
		AreaReference area = (AreaReference) args[1];
		CellRange range = area.getRange(0);
		boolean byRow = range.getLastColumn() - range.getFirstColumn() > range.getLastRow() - range.getFirstRow();
		CellRange searched = byRow ? new CellRange(range.getFirstRow(), range.getFirstColumn(), range.getFirstRow(), range.getLastColumn())
				: new CellRange(range.getFirstRow(), range.getFirstColumn(), range.getLastRow(), range.getFirstColumn());
		List<Object> keys = ev.values(new AreaReference(area.getSheet(), searched));
		int found = -1;
		for (int i = 0; i < keys.size(); i++) {
			Object key = keys.get(i);
			if (key != null && (key instanceof String) == (sought instanceof String) && ev.compare(key, sought) <= 0) {
				found = i;
			}
		}
		if (found < 0) {
			return new ErrorValue(ErrorValue.NA);
		}
		List<Object> results = args.length > 2 ? ev.values(args[2]) : ev.values(new AreaReference(area.getSheet(), byRow
				? new CellRange(range.getLastRow(), range.getFirstColumn(), range.getLastRow(), range.getLastColumn())
				: new CellRange(range.getFirstRow(), range.getLastColumn(), range.getLastRow(), range.getLastColumn())));
		return found < results.size() ? results.get(found) : new ErrorValue(ErrorValue.NA);
	}
}
