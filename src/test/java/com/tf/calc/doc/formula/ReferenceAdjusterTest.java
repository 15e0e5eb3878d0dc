/*
 * Checks ReferenceAdjuster.shift, which moves Sheet1 references when rows or columns are inserted
 * (positive count) or deleted (negative count), only within the cross span first..last. It also
 * checks ReferenceAdjuster.copy, which offsets only the relative parts of references. Both helpers
 * parse, adjust and decode back to text.
 */
package com.tf.calc.doc.formula;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.tf.calc.doc.CalcBook;

/** How references follow cells that an insert or a delete moves, and a copied formula's relative references. */
public class ReferenceAdjusterTest {
	private final CalcBook book = new CalcBook(2);

	/** The formula on Sheet1 after cells of Sheet1 moved, as ReferenceAdjuster.shift takes them. */
	private String shift(String formula, boolean rows, int at, int count, int first, int last) throws FormulaException {
		return book.getFormulaManager().getDecoder().decode(
				ReferenceAdjuster.shift(book.getFormulaManager().getParser().parse(formula), 0, 0, rows, at, count, first, last));
	}

	private String copy(String formula, int dRow, int dCol) throws FormulaException {
		return book.getFormulaManager().getDecoder().decode(
				ReferenceAdjuster.copy(book.getFormulaManager().getParser().parse(formula), dRow, dCol));
	}

	@Test
	public void insertedRowsMoveReferencesAndGrowRanges() throws Exception {
		// Two rows inserted at row index 1: A1 stays, A2 becomes A4 and $A$3 becomes $A$5, since
		// absolute references move too.
		assertEquals("=A1+A4+$A$5", shift("=A1+A2+$A$3", true, 1, 2, 0, 255));
		// A range across the insertion grows; whole columns and other sheets are untouched.
		assertEquals("=SUM(A1:A5)+A:A+Sheet2!A2", shift("=SUM(A1:A3)+A:A+Sheet2!A2", true, 1, 2, 0, 255));
		// One column inserted at B for row 1 only: B1 becomes C1, B2 lies outside the span and
		// stays, and A1:B1 grows to A1:C1.
		assertEquals("=C1+B2+SUM(A1:C1)", shift("=B1+B2+SUM(A1:B1)", false, 1, 1, 0, 0));
	}

	@Test
	public void deletedRowsShrinkRangesAndLeaveRefErrors() throws Exception {
		// Deleting rows 2 and 3: A1:A5 shrinks to A1:A3, A4 becomes A2, and A2 is gone.
		assertEquals("=SUM(A1:A3)+A2+#REF!", shift("=SUM(A1:A5)+A4+A2", true, 1, -2, 0, 255));
		// The span covers column A only, so A2:A3 disappears while B2 stays.
		assertEquals("=SUM(#REF!)+B2", shift("=SUM(A2:A3)+B2", true, 1, -2, 0, 0));
		assertEquals("=#REF!+B1", shift("=B1+C1", false, 1, -1, 0, 255));
	}

	@Test
	public void copiedFormulasMoveOnlyTheirRelativeReferences() throws Exception {
		// Copying 2 rows down and 1 column right moves A1 to B3 and the relative halves of A$1 and
		// $A1 only.
		assertEquals("=B3+$A$1+B$1+$A3+SUM(B3:C4)", copy("=A1+$A$1+A$1+$A1+SUM(A1:B2)", 2, 1));
		// Moving A1 up one row leaves the sheet, giving #REF!.
		assertEquals("=#REF!+$A$1", copy("=A1+$A$1", -1, 0));
	}
}
