package com.tf.calc.doc;

import java.util.ArrayList;

import com.tf.calc.doc.formula.Token;

/**
 * A defined name: the formula it stands for, for the whole book or for one sheet.
 */
public class DefinedName {
	private final CalcBook book;
	private final String name;
	private final int sheetIndex;
	private byte[] tokens;

	/** sheetIndex: the sheet the name belongs to, -1 for the whole book. */
	public DefinedName(CalcBook book, String name, int sheetIndex, byte[] tokens) {
		this.book = book;
		this.name = name;
		this.sheetIndex = sheetIndex;
		this.tokens = tokens;
	}

	public String getName() {
		return name;
	}

	public byte[] getTokens() {
		return tokens;
	}

	public void setTokens(byte[] tokens) {
		this.tokens = tokens;
	}

	/** Whether the name was removed from its book. */
	public boolean isDeleted() {
		return book.indexOf(this) < 0;
	}

	public boolean isBookLevel() {
		return sheetIndex < 0;
	}

	public int getSheetIndex() {
		return sheetIndex;
	}

	/** After its formula changed: the formulas that use the name are worked out again when read. */
	public void setModified(boolean modified) {
		if (modified) {
			book.getCalculator().invalidate(this);
		}
	}

	/** The formula cells, in the sheets the name is seen from, that use the name. */
	public ArrayList<ReferenceTerm> getTerms() {
		ArrayList<ReferenceTerm> terms = new ArrayList<>();
		for (int i = 0; i < book.getSheetCount(); i++) {
			for (ReferenceTerm term : book.getSheet(i).getFormulaCells()) {
				for (String used : Token.names(term.getFormula().getTokens())) {
					if (used.equalsIgnoreCase(name) && book.findName(used, i) == book.indexOf(this)) {
						terms.add(term);
						break;
					}
				}
			}
		}
		return terms;
	}
}
