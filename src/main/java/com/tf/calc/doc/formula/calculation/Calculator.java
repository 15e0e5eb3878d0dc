package com.tf.calc.doc.formula.calculation;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.DefinedName;
import com.tf.calc.doc.ReferenceTerm;
import com.tf.calc.doc.exception.DocumentException;
import com.tf.calc.doc.formula.Token;
import com.tf.cvcalc.doc.AreaReference;
import com.tf.cvcalc.doc.CellFormula;
import com.tf.cvcalc.doc.CellRange;

/**
 * Keeps formula results up to date: after a change it marks the formulas that depend on it,
 * directly or through other formulas, and works them out again; in manual calculation they
 * keep their results until {@link #recalculate()} or {@link #calcActiveSheet()}.
 */
public class Calculator {
	private final CalcBook book;

	public Calculator(CalcBook book) {
		this.book = book;
	}

	/** Works out again the formulas in the areas and those that depend on the areas. */
	public void recalculate(List<AreaReference> areas) throws DocumentException {
		List<ReferenceTerm> changed = new ArrayList<>();
		for (AreaReference area : areas) {
			for (ReferenceTerm term : book.getSheet(area.getSheet()).getFormulaCells()) {
				if (area.contains(term.getRow(), term.getColumn())) {
					changed.add(term);
				}
			}
		}
		for (CellFormula formula : invalidate(areas, changed)) {
			formula.getValue();
		}
	}

	/** Works out every formula of the book again (Calc Now). */
	public void recalculate() throws DocumentException {
		List<ReferenceTerm> all = new ArrayList<>();
		for (int s = 0; s < book.getSheetCount(); s++) {
			all.addAll(book.getSheet(s).getFormulaCells());
		}
		calculate(all);
	}

	/** Works out every formula of the active sheet again (Calc Sheet). */
	public void calcActiveSheet() throws DocumentException {
		calculate(book.getActiveSheet().getFormulaCells());
	}

	private static void calculate(List<ReferenceTerm> formulas) {
		formulas.forEach(term -> term.getFormula().invalidate());
		formulas.forEach(term -> term.getFormula().getValue());
	}

	/** Marks the formulas that use the name, and those that depend on them, out of date. */
	public void invalidate(DefinedName name) {
		invalidate(new ArrayList<>(), name.getTerms());
	}

	/**
	 * Marks the formulas given and every formula that depends on the areas or on them; gives
	 * all it marked.
	 */
	private Set<CellFormula> invalidate(List<AreaReference> areas, List<ReferenceTerm> formulas) {
		List<AreaReference> changed = new ArrayList<>(areas);
		Set<CellFormula> marked = new LinkedHashSet<>();
		if (book.getOptions().getCalcMode() == 0) {
			return marked;
		}
		for (ReferenceTerm term : formulas) {
			mark(term, marked, changed);
		}
		for (int i = 0; i < changed.size(); i++) {
			AreaReference area = changed.get(i);
			for (int s = 0; s < book.getSheetCount(); s++) {
				for (ReferenceTerm term : book.getSheet(s).getFormulaCells()) {
					if (!marked.contains(term.getFormula()) && uses(term.getFormula(), s, area)) {
						mark(term, marked, changed);
					}
				}
			}
		}
		return marked;
	}

	private static void mark(ReferenceTerm term, Set<CellFormula> marked, List<AreaReference> changed) {
		term.getFormula().invalidate();
		marked.add(term.getFormula());
		changed.add(new AreaReference(term.getSheetIndex(), term.getRow(), term.getColumn(), term.getRow(), term.getColumn()));
	}

	/** Whether the formula on the sheet reads a cell of the area, itself or through a name. */
	private boolean uses(CellFormula formula, int sheet, AreaReference area) {
		List<AreaReference> read = Token.areas(formula.getTokens(), sheet);
		for (String name : Token.names(formula.getTokens())) {
			int index = book.findName(name, sheet);
			AreaReference reference = index < 0 ? null
					: book.getFormulaManager().getRangeDecoder().toReference(book.getDefinedName(index).getTokens(), sheet);
			if (reference != null) {
				read.add(reference);
			}
		}
		for (AreaReference r : read) {
			CellRange a = r.getRange(0), b = area.getRange(0);
			if (r.getSheet() == area.getSheet() && a.intersects(b)) {
				return true;
			}
		}
		return false;
	}
}
