package com.tf.calc.view.edit;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.tf.calc.view.CalcSheetView;

/**
 * Finds the function calls around the caret in the formula bar's text: for each, its name and
 * the text of its arguments.
 */
public class FunctionParser {
	private static final Pattern NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_.]*$");

	private final String text;
	private final int caret;

	public FunctionParser(CalcSheetView view) {
		this(view.getMainBean().getFormulaBar().getEditor().getText(), view.getMainBean().getFormulaBar().getEditor().getCaretPosition());
	}

	private FunctionParser(String text, int caret) {
		this.text = text;
		this.caret = caret;
	}

	/** Whether the text is a formula that calls a function. */
	public static boolean isFunctionFormula(String text) {
		return text.startsWith("=") && !new FunctionParser(text, -1).calls(-1).isEmpty();
	}

	/**
	 * The calls whose name or parentheses hold the caret, outermost first, or the formula's
	 * first call when none does. Each is a list: the name in capitals, then the trimmed text of
	 * each argument, "" for an empty one.
	 */
	public ArrayList getFunctionArgs() {
		List<Call> around = calls(caret);
		if (around.isEmpty()) {
			List<Call> all = calls(-1);
			around = all.isEmpty() ? all : calls(all.get(0).start + 1);
		}
		ArrayList result = new ArrayList();
		for (Call call : around) {
			result.add(call.parts);
		}
		return result;
	}

	/** The calls that hold the position, in the order they open; all of them for -1. */
	private List<Call> calls(int at) {
		List<Call> found = new ArrayList<>();
		Deque<Call> open = new ArrayDeque<>();
		boolean quoted = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '"') {
				quoted = !quoted;
			} else if (quoted) {
				continue;
			} else if (c == '(') {
				Matcher name = NAME.matcher(text.substring(0, i));
				Call call = new Call(name.find() ? name.start() : -1, i + 1);
				if (call.start >= 0) {
					call.parts.add(name.group().toUpperCase());
				}
				open.push(call);
			} else if (c == ',' && !open.isEmpty()) {
				open.peek().endArgument(i);
			} else if (c == ')' && !open.isEmpty()) {
				open.pop().close(i, at, found);
			}
		}
		while (!open.isEmpty()) {
			open.pop().close(text.length(), at, found);
		}
		found.sort(Comparator.comparingInt(call -> call.start));
		return found;
	}

	/** A call, or a bracket with no name (start -1), being read. */
	private class Call {
		final int start;
		int argStart;
		final ArrayList<String> parts = new ArrayList<>();

		Call(int start, int argStart) {
			this.start = start;
			this.argStart = argStart;
		}

		void endArgument(int end) {
			parts.add(text.substring(argStart, end).trim());
			argStart = end + 1;
		}

		void close(int end, int at, List<Call> found) {
			endArgument(end);
			if (start >= 0 && (at < 0 || start < at && at <= end)) {
				found.add(this);
			}
		}
	}
}
