/*
 * Tests the formula engine of a three-sheet book through its FormulaManager. The parser turns text
 * into tokens, the decoder writes tokens back as text, and the evaluator computes tokens as seen
 * from one sheet. The calculator recalculates the cells and names that depend on the changed
 * references it is given. eval wraps parse plus evaluate; enter parses a formula and stores it in
 * a cell as a CellFormula, whose getValue the tests read after changes. setUp makes a new book
 * before each test.
 */
package com.tf.calc.doc.formula;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.doc.AreaReference;
import com.tf.cvcalc.doc.CellFormula;

/** The formula engine's rules: parsing, writing back, evaluating, names and recalculation. */
public class FormulaTest {
	private CalcBook book;
	private CalcSheet sheet1;
	private CalcSheet sheet2;

	@Before
	public void setUp() {
		book = new CalcBook(3);
		sheet1 = book.getSheet(0);
		sheet2 = book.getSheet(1);
	}

	/**
	 * The sheet index decides which sheet unqualified references and sheet-level names resolve
	 * from.
	 */
	private Object eval(String formula, int sheet) throws FormulaException {
		return book.getFormulaManager().getEvaluator().evaluate(book.getFormulaManager().getParser().parse(formula), sheet);
	}

	private Object eval(String formula) throws FormulaException {
		return eval(formula, 0);
	}

	private CellFormula enter(CalcSheet sheet, int row, int col, String formula) throws Exception {
		CellFormula cell = new CellFormula(sheet, book.getFormulaManager().getParser().parse(formula));
		sheet.setCellValue(row, col, cell);
		return cell;
	}

	@Test
	public void operatorsFollowTheirPrecedence() throws Exception {
		// 3^2 = 9 first, times 2 is 18, plus 1 gives 19.
		assertEquals(19.0, eval("=1+2*3^2"));
		// Negation binds tighter than ^, so this is (-2)^2 = 4.
		assertEquals(4.0, eval("=-2^2"));
		assertEquals(9.0, eval("=(1+2)*3"));
		assertEquals(1.0, eval("=2*50%"));
		// + binds tighter than &, so 1+1 gives 2 first, then "a"&2 gives "a2".
		assertEquals("a2", eval("=\"a\"&1+1"));
		// = compares last: 2=2 is TRUE.
		assertEquals(Boolean.TRUE, eval("=1+1=2"));
		// Text compares without regard to case, and a number compares below any text.
		assertEquals(Boolean.TRUE, eval("=\"abc\"=\"ABC\""));
		assertEquals(Boolean.TRUE, eval("=1<\"a\""));
	}

	@Test
	public void formulasAreWrittenBackAsTyped() throws Exception {
		// decode(parse(f)) must give f back exactly: absolute markers, sheet prefixes, whole
		// columns and rows, doubled quotes inside strings, percent and an unknown name all keep
		// their typed form.
		for (String formula : new String[] {"=SUM($A$1:B2,Sheet2!C$3)*(2+A:A)", "=IF(A1>=1,\"say \"\"hi\"\"\",-B1%)", "=SUM(2:3)+myname"}) {
			assertEquals(formula, book.getFormulaManager().getDecoder().decode(book.getFormulaManager().getParser().parse(formula)));
		}
	}

	@Test
	public void textThatIsNoFormulaIsRefused() {
		// Each must throw FormulaException: a dangling operator, an open parenthesis, an unknown
		// function, too few arguments, a sheet the book lacks, row 0 and an open string.
		for (String formula : new String[] {"=1+", "=(1", "=NOSUCH(1)", "=SUM()", "=IF(1)", "=Sheet9!A1", "=A0", "=\"open", "!!"}) {
			try {
				book.getFormulaManager().getParser().parse(formula);
				fail(formula);
			} catch (FormulaException expected) {
				// refused
			}
		}
	}

	@Test
	public void referencesReadCellsOfTheirSheet() throws Exception {
		sheet1.setCellValue(0, 0, 2.0);
		sheet2.setCellValue(0, 0, 5.0);
		sheet2.setCellValue(1, 0, 7.0);
		assertEquals(2.0, eval("=A1"));
		assertEquals(5.0, eval("=A1", 1));
		// 2 + (5 + 7) + 5 = 19.
		assertEquals(19.0, eval("=A1+SUM(Sheet2!A1:A2)+'Sheet2'!$A$1"));
		// Column A of Sheet2 holds 5 and 7, giving 12; row 1 holds only the 5.
		assertEquals(12.0, eval("=SUM(A:A)", 1));
		assertEquals(5.0, eval("=SUM(1:1)", 1));
		// A range of several cells as the whole result gives #VALUE!.
		assertEquals(new ErrorValue(ErrorValue.VALUE), eval("=Sheet2!A1:A2"));
	}

	@Test
	public void errorsComeOutAsErrorValues() throws Exception {
		sheet1.setCellValue(0, 0, "text");
		assertEquals(new ErrorValue(ErrorValue.DIV0), eval("=1/0"));
		// The division error carries through the rest of the expression.
		assertEquals(new ErrorValue(ErrorValue.DIV0), eval("=1+1/(2-2)*3"));
		assertEquals(new ErrorValue(ErrorValue.NAME), eval("=undefined+1"));
		// A reference past the last row still parses and evaluates to #NAME?, as an undefined name
		// does.
		assertEquals(new ErrorValue(ErrorValue.NAME), eval("=X99999999"));
		assertEquals(new ErrorValue(ErrorValue.VALUE), eval("=A1*2"));
		// B1:B3 is empty, so AVERAGE has nothing to divide by.
		assertEquals(new ErrorValue(ErrorValue.DIV0), eval("=AVERAGE(B1:B3)"));
		// 10^400 is beyond the range of a double.
		assertEquals(new ErrorValue(ErrorValue.NUM), eval("=10^400"));
	}

	@Test
	public void functionsWorkOnRangesAndValues() throws Exception {
		sheet1.setCellValue(0, 0, 3.0);
		sheet1.setCellValue(1, 0, "x");
		sheet1.setCellValue(2, 0, 1.0);
		sheet1.setCellValue(3, 0, 8.0);
		// The text in A2 is skipped: 3 + 1 + 8 = 12, and the average is 12 / 3 = 4.
		assertEquals(12.0, eval("=SUM(A1:A4)"));
		assertEquals(4.0, eval("=AVERAGE(A1:A4)"));
		assertEquals(1.0, eval("=MIN(A1:A4,5)"));
		// A text argument given directly is read as the number 9.
		assertEquals(9.0, eval("=MAX(A1:A4,\"9\")"));
		// Three numbers in the range plus the literal 2 count 4.
		assertEquals(4.0, eval("=COUNT(A1:A4,2)"));
		assertEquals("big", eval("=IF(A4>5,\"big\",\"small\")"));
		// IF with no else part gives FALSE.
		assertEquals(Boolean.FALSE, eval("=IF(A3>5,1)"));
		// Only the chosen branch is evaluated, so 1/0 yields no error.
		assertEquals(1.0, eval("=IF(1,1,1/0)"));
	}

	@Test
	public void indexAndLookupFindTheirCells() throws Exception {
		// A1:A3 hold 10, 20, 30 and B1:B3 hold r0, r1, r2.
		for (int row = 0; row < 3; row++) {
			sheet1.setCellValue(row, 0, (row + 1) * 10.0);
			sheet1.setCellValue(row, 1, "r" + row);
		}
		assertEquals("r1", eval("=INDEX(A1:B3,2,2)"));
		assertEquals(30.0, eval("=INDEX(A1:A3,3)"));
		// In a one-row range a single index picks the column, so the 2nd cell of A2:B2 is B2.
		assertEquals("r1", eval("=INDEX(A2:B2,2)"));
		assertEquals(new ErrorValue(ErrorValue.REF), eval("=INDEX(A1:A3,4)"));
		// 25 matches the largest value not above it, 20 in A2, and the result comes from B2.
		assertEquals("r1", eval("=LOOKUP(25,A1:A3,B1:B3)"));
		// With one two-column range the first column is searched and the last returned; 99 passes
		// every value, so the last row's r2 comes back.
		assertEquals("r2", eval("=LOOKUP(99,A1:B3)"));
		// 5 is below every value, so there is no match.
		assertEquals(new ErrorValue(ErrorValue.NA), eval("=LOOKUP(5,A1:A3)"));
	}

	@Test
	public void namesOfTheBookAndOfASheetResolveFromTheSheetSeeingThem() throws Exception {
		sheet1.setCellValue(0, 0, 1.0);
		sheet2.setCellValue(0, 0, 2.0);
		// addName returns the new name's index; the first AreaReference argument is the sheet, as
		// the evaluations below show.
		assertEquals(0, book.addName("total", new AreaReference(0, 0, 0, 0, 0)));
		assertEquals(1, book.addName("Sheet2!total", new AreaReference(1, 0, 0, 0, 0)));
		assertEquals(1.0, eval("=total"));
		// On Sheet2 its own name hides the book's; Sheet3 has none, so it sees the book's name.
		assertEquals(2.0, eval("=total", 1));
		assertEquals(1.0, eval("=total", 2));
		assertEquals(new AreaReference(1, 0, 0, 0, 0).getRange(0),
				book.getFormulaManager().getRangeDecoder().toReference(book.getFormulaManager().getParser().parse("=total"), 1).getRange(0));
		// An invalid name returns -1; checkName gives the key INVALID_FIRST_CHAR for a leading
		// digit, null for a cell-like name and for one with a space, and the bare name for a
		// sheet-qualified one.
		assertEquals(-1, book.addName("1abc", new AreaReference(0, 0, 0, 0, 0)));
		assertSame("INVALID_FIRST_CHAR", book.checkName(book, "1abc")[0]);
		assertNull(book.checkName(book, "B2"));
		assertNull(book.checkName(book, "two words"));
		assertArrayEquals(new String[] {"abc"}, book.checkName(book, "Sheet2!abc"));
	}

	@Test
	public void recalculationFollowsCellsAndNamesThatDependOnAChange() throws Exception {
		sheet1.setCellValue(0, 0, 1.0);
		// B1 = 1 * 2 = 2, and Sheet2!A1 = B1 + 1 = 3.
		CellFormula doubled = enter(sheet1, 0, 1, "=A1*2");
		CellFormula onOtherSheet = enter(sheet2, 0, 0, "=Sheet1!B1+1");
		CellFormula named = enter(sheet2, 1, 0, "=SUM(data)");
		assertEquals(3.0, onOtherSheet.getValue());
		// data is not yet defined; adding it makes the cell read 1 + 2 = 3 from Sheet1's A1:B1
		// with no explicit recalculation.
		assertEquals(new ErrorValue(ErrorValue.NAME), named.getValue());
		book.addName("data", new AreaReference(0, 0, 0, 0, 1));
		assertEquals(3.0, named.getValue());

		sheet1.setCellValue(0, 0, 5.0);
		// Only A1 is passed as changed, yet B1 becomes 10, Sheet2!A1 becomes 11 and the SUM over
		// data gives 5 + 10 = 15.
		book.getCalculator().recalculate(List.of(new AreaReference(0, 0, 0, 0, 0)));
		assertEquals(10.0, doubled.getValue());
		assertEquals(11.0, onOtherSheet.getValue());
		assertEquals(15.0, named.getValue());

		book.removeName(book.findName("data", 1));
		assertEquals(new ErrorValue(ErrorValue.NAME), named.getValue());
		// F6 refers to itself, and the circular reference gives #REF!.
		CellFormula circle = enter(sheet1, 5, 5, "=F6+1");
		assertEquals(new ErrorValue(ErrorValue.REF), circle.getValue());
	}
}
