package com.tf.calc.doc.formula;

import java.util.List;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.DefinedName;
import com.tf.cvcalc.doc.AreaReference;

/**
 * Reads the reference that formula tokens stand for: a reference, a union of references on one
 * sheet, or a defined name of one.
 */
public class RangeDecoder {
	private final CalcBook book;

	public RangeDecoder(CalcBook book) {
		this.book = book;
	}

	/** The reference, on the given sheet when the tokens name none; null when they are no reference. */
	public AreaReference toReference(byte[] tokens, int sheet) {
		return toReference(tokens, sheet, 0);
	}

	/** depth: how many names led here; names that lead round in a circle give null. */
	private AreaReference toReference(byte[] tokens, int sheet, int depth) {
		List<Token> list = Token.read(tokens);
		Token t = list.size() == 1 ? list.get(0) : null;
		if (!list.isEmpty() && list.stream().allMatch(a -> a.kind == Token.AREA || a.kind == Token.OPERATOR && a.text.equals(","))) {
			List<AreaReference> areas = Token.areas(tokens, sheet);
			for (AreaReference area : areas.subList(1, areas.size())) {
				if (area.getSheet() != areas.get(0).getSheet()) {
					return null;
				}
				areas.get(0).addRange(area.getRange(0));
			}
			return areas.get(0);
		}
		int index = t != null && t.kind == Token.NAME ? book.findName(t.text, sheet) : -1;
		if (index < 0 || depth > book.getNameCount()) {
			return null;
		}
		DefinedName name = book.getDefinedName(index);
		return toReference(name.getTokens(), name.isBookLevel() ? sheet : name.getSheetIndex(), depth + 1);
	}
}
