package com.tf.calc.view.edit;

/**
 * What a paste puts in: the paste type (0 all, 2 formulas, 3 values, 4 formats, 5 comments, 7
 * all except borders, 8 column widths, 9 formulas and number formats, 10 values and number
 * formats), the operation with the target's numbers (11 none, 12 add, 13 subtract, 14
 * multiply, 15 divide), whether blanks are skipped and whether rows become columns.
 */
public class PasteSpecialOption {
	byte pasteType;
	byte operationType = 11;
	boolean transpose;
	boolean skipBlanks;

	public void setPasteType(byte pasteType) {
		this.pasteType = pasteType;
	}

	public void setOperationType(byte operationType) {
		this.operationType = operationType;
	}

	public void setTranspose(boolean transpose) {
		this.transpose = transpose;
	}

	public void setSkipBlanks(boolean skipBlanks) {
		this.skipBlanks = skipBlanks;
	}
}
