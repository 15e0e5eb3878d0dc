/*
 * Holds one book's options as plain fields behind getters and setters. No setter checks its value,
 * so the codes listed on the getters are kept only by callers. A new book calculates automatically
 * and again before saving, keeps iteration off with a limit of 100, shows its tabs, both scroll
 * bars and all objects, and runs left to right. Its separators start as those of the default
 * format locale.
 */
package com.tf.cvcalc.doc;

import java.text.DecimalFormatSymbols;

/**
 * A book's own settings: how it calculates, what its window shows, and its separators, paper
 * size and direction.
 */
public class BookSettings {
	/**
	 * Read once, when the class loads; a later change of the default locale does not reach it.
	 */
	private static final DecimalFormatSymbols SYSTEM = DecimalFormatSymbols.getInstance();

	private byte calcMode = 1;
	private boolean recalcBeforeSave = true;
	private boolean date1904;
	private boolean iteration;
	/**
	 * CellFormula evaluates a circular formula at most this many times when iteration is on; with
	 * 0 or less, its loop still runs once, because the do-while tests the count only after the
	 * first pass.
	 */
	private short maxIterations = 100;
	private boolean sheetTabVisible = true;
	private short objectDisplayMode;
	private boolean hScrollBarVisible = true;
	private boolean vScrollBarVisible = true;
	/**
	 * Nothing here swaps the stored separators for the system ones when this flag changes; callers
	 * choose which pair to use.
	 */
	private boolean useSystemSeparators = true;
	private char decimalSeparator = SYSTEM.getDecimalSeparator();
	private char thousandsSeparator = SYSTEM.getGroupingSeparator();
	private boolean autoPaperSize = true;
	private short defaultDirection = 32;

	/** 0 manual, 1 automatic, 2 automatic except tables. */
	public byte getCalcMode() {
		return calcMode;
	}

	public void setCalcMode(byte calcMode) {
		this.calcMode = calcMode;
	}

	public boolean isRecalcBeforeSave() {
		return recalcBeforeSave;
	}

	public void setRecalcBeforeSave(boolean recalc) {
		recalcBeforeSave = recalc;
	}

	/** Whether date serial numbers count from 1904 rather than 1900. */
	public boolean isDate1904() {
		return date1904;
	}

	public void setDate1904(boolean date1904) {
		this.date1904 = date1904;
	}

	/** Whether a circular reference is worked out again up to {@link #getMaxIterations()} times. */
	public boolean isIteration() {
		return iteration;
	}

	public void setIteration(boolean iteration) {
		this.iteration = iteration;
	}

	public short getMaxIterations() {
		return maxIterations;
	}

	public void setMaxIterations(short count) {
		maxIterations = count;
	}

	public boolean isSheetTabVisible() {
		return sheetTabVisible;
	}

	public void setSheetTabVisible(boolean visible) {
		sheetTabVisible = visible;
	}

	/** 0 show all objects, 16 placeholders, 32 hide all. */
	public short getObjectDisplayMode() {
		return objectDisplayMode;
	}

	public void setObjectDisplayMode(short mode) {
		objectDisplayMode = mode;
	}

	public boolean isHScrollBarVisible() {
		return hScrollBarVisible;
	}

	public void setHScrollBarVisible(boolean visible) {
		hScrollBarVisible = visible;
	}

	public boolean isVScrollBarVisible() {
		return vScrollBarVisible;
	}

	public void setVScrollBarVisible(boolean visible) {
		vScrollBarVisible = visible;
	}

	public boolean isUseSystemSeparators() {
		return useSystemSeparators;
	}

	public void setUseSystemSeparators(boolean use) {
		useSystemSeparators = use;
	}

	public char getDecimalSeparator() {
		return decimalSeparator;
	}

	public void setDecimalSeparator(char c) {
		decimalSeparator = c;
	}

	public char getThousandsSeparator() {
		return thousandsSeparator;
	}

	public void setThousandsSeparator(char c) {
		thousandsSeparator = c;
	}

	/**
	 * Reads SYSTEM rather than the book's field, so it gives the locale's value even after
	 * setDecimalSeparator.
	 */
	public char getSystemDecimalSeparator() {
		return SYSTEM.getDecimalSeparator();
	}

	public char getSystemThousandsSeparator() {
		return SYSTEM.getGroupingSeparator();
	}

	public boolean isAutoPaperSize() {
		return autoPaperSize;
	}

	public void setAutoPaperSize(boolean auto) {
		autoPaperSize = auto;
	}

	/** 16 right to left, 32 left to right. */
	public short getDefaultDirection() {
		return defaultDirection;
	}

	public void setDefaultDirection(short direction) {
		defaultDirection = direction;
	}
}
