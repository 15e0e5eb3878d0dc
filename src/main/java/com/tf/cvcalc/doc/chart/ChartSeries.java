package com.tf.cvcalc.doc.chart;

import java.util.Arrays;
import java.util.Objects;

/**
 * A series of a chart: its name, values, X values (the categories) and bubble sizes, each a
 * formula over the book's cells or none; the name may be plain text instead.
 */
public class ChartSeries {
	private final Ref name = new Ref();
	private final Ref values = new Ref();
	private final Ref xValues = new Ref();
	private final Ref bubbleSizes = new Ref();

	/** One part of a series: formula tokens, or text, or neither. */
	public static class Ref {
		private byte[] formula;
		private String text;

		/** The formula's tokens, null for none. */
		public byte[] getFormula() {
			return formula;
		}

		public String getText() {
			return text;
		}

		/** Sets the formula and the text; gives whether that changed them. */
		public boolean set(byte[] formula, String text) {
			boolean changed = !Arrays.equals(formula, this.formula) || !Objects.equals(text, this.text);
			this.formula = formula;
			this.text = text;
			return changed;
		}
	}

	public Ref getNameRef() {
		return name;
	}

	/** The name's text part, for a name that is plain text. */
	public Ref getNameText() {
		return name;
	}

	public Ref getValuesRef() {
		return values;
	}

	public Ref getXValuesRef() {
		return xValues;
	}

	public Ref getBubbleSizeRef() {
		return bubbleSizes;
	}

	public ChartSeries copy() {
		ChartSeries copy = new ChartSeries();
		for (Ref[] pair : new Ref[][] {{name, copy.name}, {values, copy.values}, {xValues, copy.xValues}, {bubbleSizes, copy.bubbleSizes}}) {
			pair[1].set(pair[0].formula, pair[0].text);
		}
		return copy;
	}
}
