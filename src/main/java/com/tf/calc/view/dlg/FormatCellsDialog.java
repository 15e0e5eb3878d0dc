/*
 * Edits the formats of the active sheet's selected cells through six tab pages and records the
 * result as one undoable edit. The constructor selects the starting tab and gives the pages the
 * book's palette, document and selection. populatePages fills every page from a FormatSummary of
 * the book. onOk validates the input, then applyChanges passes each changed page's values to a
 * FormatEditor, optionally merging or unmerging, and refreshViews updates row heights or repaints.
 * Each apply method passes a changed flag alongside each value, and both onOk and onCancel store
 * the last selected tab on the BookView.
 */
package com.tf.calc.view.dlg;

import com.tf.calc.doc.ArrayFormulas;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.exception.DocumentException;
import com.tf.calc.view.BookView;
import com.tf.calc.view.CalcSheetView;
import com.tf.calc.view.SheetPane;
import com.tf.calc.view.undo.FormatUndoEdit;
import com.tf.calc.view.util.MessageUtil;
import com.tf.cvcalc.base.format.dlg.TabPageFont;
import com.tf.cvcalc.base.format.dlg.TabPageFormat;
import com.tf.cvcalc.base.util.CellType;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellSelection;
import com.tf.cvcalc.doc.MergeHandler;
import com.tf.cvcalc.doc.util.FormatEditor;

import java.awt.event.ComponentEvent;
import java.text.DecimalFormat;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

/**
 * Format cells dialog with number, alignment, font, border, pattern and
 * protection tabs.
 */
public class FormatCellsDialog extends com.tf.cvcalc.view.dlg.ResourceDialog
		implements com.tf.cvcalc.base.util.ViewRefreshListener,
		TabPageFormat.formatDeleteButtonListener {

	/**
	 * Tab indices into tabbedPane: TAB_NUMBER and TAB_FONT pick the tabs that get a
	 * TabShownListener, while the border tab is reached directly as index 3.
	 */
	public static final int TAB_NUMBER = 0;
	public static final int TAB_ALIGNMENT = 1;
	public static final int TAB_FONT = 2;

	/**
	 * Assigned in initControls from the loaded layout and null until then; most methods below read
	 * them without a null check.
	 */
	TabPageFormat numberPage;
	TabPageFormatCellsAlignment alignmentPage;
	TabPageFont fontPage;
	TabPageFormatCellsBorder borderPage;
	TabPageFormatCellsPattern patternPage;
	TabPageFormatCellsProtection protectionPage;
	/**
	 * Concatenating a char with a String yields the pattern "0.##", so populatePages shows a font
	 * size with at most two decimals: 10.5 becomes "10.5" and 11.0 becomes "11".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat('0' + "."
			+ '#' + '#');

	/**
	 * Holds the tab pages
	 */
	JTabbedPane tabbedPane;

	CalcSheetView sheetView;

	int tabIndex;

	public FormatCellsDialog(CalcSheetView sheetView, boolean modal, int index) {
		super(sheetView, modal);
		this.sheetView = sheetView;
		// showTab dereferences tabbedPane and the pages, so initControls must already have set
		// them when the superclass constructor returns; an index other than -1 that is outside the
		// tabs makes setSelectedIndex throw.
		showTab(index);
	}

	/**
	 * Loads and shows the selected tab
	 * 
	 * @param index
	 *            The index of the tab to show
	 */
	private void showTab(int index) {
		com.tf.calc.doc.CalcBook book = (com.tf.calc.doc.CalcBook) this.sheetView
				.getBook();

		tabbedPane.setSelectedIndex(index);

		// The font and pattern pages get the book's palette, and the border page gets the document
		// and the current selection.
		fontPage.setPalette(this.sheetView.getBook().getPalette());
		borderPage.setDocument(book);
		borderPage.updateFromSelection(this.sheetView.getActiveSheet().getSelection());
		patternPage.setFormatData(book.getPalette());

		// With okButton as the root pane default, Enter inside the dialog presses it.
		this.getRootPane().setDefaultButton(okButton);
	}

	/**
	 * Method that notifies the tab pages are shown
	 * 
	 * @param event
	 *            the ComponetEvent
	 * 
	 */
	public void componentShown(ComponentEvent event) {
		// Only the number tab (0) and the font tab (2) have show hooks here; the border tab has
		// its own BorderTabShownListener, and for every other tab nothing is done.
		switch (tabbedPane.getSelectedIndex()) {
		case 0:
			numberPage.onPageShown();
			break;
		case 2:
			fontPage.onShown();
			break;
		}
	}

	protected void initControls() {
		// Get the references to our tabpages
		numberPage = (TabPageFormat) getControl("IDC_FORMATCELLS_NUMBER");
		alignmentPage = (TabPageFormatCellsAlignment) getControl("IDC_FORMATCELLS_ALIGNMENT");
		fontPage = (TabPageFont) getControl("IDD_FORMATCELLS_FONT");
		borderPage = (TabPageFormatCellsBorder) getControl("IDC_FORMATCELLS_BORDER");
		patternPage = (TabPageFormatCellsPattern) getControl("IDC_FORMATCELLS_PATTERNS");
		tabbedPane = (JTabbedPane) getControl("IDC_FORMATCELLS_TABBEDPANE");

		protectionPage = (TabPageFormatCellsProtection) getControl("IDC_FORMATCELLS_PROTECTION");

		// Registers this dialog with the number page as its format-delete-button listener.
		numberPage.addFormatDeleteButtonListener(this);
	}

	/**
	 * Returns the FontPage
	 * 
	 * @return the font tab page
	 */
	public final TabPageFont getFontPage() {
		return fontPage;
	}

	protected void onCancel() {
		BookView book = (BookView) this.sheetView.getBookView();

		if (book.getFormatCellsTab() != tabbedPane.getSelectedIndex()) {
			// this is for that case :
			// open Format Cells dialog then move to Font page
			// and switch off without an apply button press
			book.setFormatCellsTab(tabbedPane.getSelectedIndex());
		}
		setVisible(false);
	}

	protected void onOk() {
	    BookView book = (BookView) this.sheetView.getBookView();

	    // When validation fails, nothing is applied and the dialog stays open; validateInput has
	    // already shown its messages.
	    if (validateInput()) {
	    	// The edit works on a clone of the selection, and storeOldState has to run before
	    	// applyChanges, or the recorded old state would already hold the new formats.
	    	FormatUndoEdit undoEdit = new FormatUndoEdit("Format Cells", (SheetPane) this.sheetView.getBookView().getActiveSheetPane(), this.sheetView.getActiveSheet(), 
					(CellSelection) this.sheetView.getActiveSheet().getSelection().clone(), true);
	    	undoEdit.storeOldState();
	    	undoEdit.end();

	        try {

	        	applyChanges();
	        	undoEdit.storeNewState();
	            book.getUndoSupport().postEdit(undoEdit);

	        } catch (DocumentException e) {
	        	// The edit is completed and posted even on a DocumentException, so whatever
	        	// applyChanges wrote before it failed is on the undo stack; when handleError
	        	// returns true, the active undo manager undoes it straight away.
	        	undoEdit.storeNewState();
	            book.getUndoSupport().postEdit(undoEdit);

	            if (((SheetPane) this.sheetView.getBookView().getActiveSheetPane()).handleError(e)) {
	            	this.sheetView.getActiveUndoManager().undo();
	            }
	        }

	        // Runs whether or not applying the changes failed.
	        numberPage.saveUserFormats();

	        // Revalidates and repaints the book view only when at least one page reports a
	        // modification.
	        if (isModified()) {
	            book.revalidate();
	            book.repaint();
	        }

	        if (book.getFormatCellsTab() != tabbedPane.getSelectedIndex()) {
	            // this is for that case :
	            // open Format Cells dialog then move to Font page
	            // and press the apply button
	            // and switch off
	            book.setFormatCellsTab(tabbedPane.getSelectedIndex());
	        }

	        setVisible(false);
	    }
	}

	/**
	 * tabbedPane must hold at least four tabs, because getComponentAt(3) throws otherwise.
	 */
	protected void addListeners() {
		// Add componentlistener
		addNumberTabListener();
		addFontTabListener();
		addBorderTabListener();

	}

	/** Adds componentListener to the Number tab */
	private void addNumberTabListener() {
		tabbedPane.getComponentAt(TAB_NUMBER).addComponentListener(
				new TabShownListener(this));
	}

	/** Adds componentListener to the Font tab */
	private void addFontTabListener() {
		tabbedPane.getComponentAt(TAB_FONT).addComponentListener(
				new TabShownListener(this));
	}

	/** Adds componentListener to the Border tab */
	private void addBorderTabListener() {
		tabbedPane.getComponentAt(3).addComponentListener(
				new BorderTabShownListener(this));
	}

	protected void loadLayout() {
		// Loads the layout resource and its resource bundle through this class's class loader.
		loadUI("com/tf/calc/view/resources/FormatCellsDlg.ui",
				"com.tf.calc.doc.resources.dlg.DlgResource", getClass()
						.getClassLoader());
	}

	/**
	 * Populates all the controls on the tabpages
	 * 
	 */
	public void populatePages() {
		com.tf.calc.doc.CalcBook book = (com.tf.calc.doc.CalcBook) this.sheetView
				.getBook();
		com.tf.cvcalc.doc.util.FormatSummary formatData = 
				new com.tf.cvcalc.doc.util.FormatSummary(book);
		// collect() gathers the values that the getters below return, so it must run before any of
		// them is read.
		formatData.collect();
		CellSelection range = this.sheetView.getActiveSheet().getSelection();

		// ---------- Alignment page-------------
		alignmentPage.setHorizontalAlignment(formatData.getHorizontalAlignment());
		alignmentPage.setVerticalAlignment(formatData.getVerticalAlignment());
		alignmentPage.setIndent(formatData.getIndent());
		alignmentPage.setWrapText(formatData.getWrapText());
		alignmentPage.setUnusedOption(formatData.getRotation());
		alignmentPage.setMergeCells(formatData.getMergeCells());

		// --------- Patterns page ---------------
		patternPage.setValues(formatData.getFillBackground(), formatData.getFillForeground(),
				formatData.getFillPattern());

		// ---------- Protection page --------------
		protectionPage.setLocked(formatData.getLocked());
		protectionPage.setHidden(formatData.getHidden());

		// ------- Borders page -----------

		borderPage.setBorders(range,

				formatData.getTopBorderStyle(),
				
				formatData.getTopBorderColor(),
				formatData.getBottomBorderStyle(),
				
				formatData.getBottomBorderColor(),
				formatData.getLeftBorderStyle(),
				formatData.getLeftBorderColor(),
				
				formatData.getRightBorderStyle(),
				formatData.getRightBorderColor(),
				formatData.getDiagonalStyle(),
				
				formatData.getDiagonalColor(),
				formatData.getDiagonalType(),
				formatData.getInnerHorizontalStyle(),
				
				formatData.getInnerHorizontalColor(),
				formatData.getInnerVerticalStyle(),
				formatData.getInnerVerticalColor()

				);

		// ---- number page-----
		CellType valueType = this.sheetView.getActiveSheet().getCellType(
				range.getStartRow(), range.getStartColumn());

		// The number page previews only the selection's start cell: text as a String, a boolean as
		// a Boolean, an error as its display text and a number as a Double; any other cell type
		// leaves value null.
		Object value = null;

		if (valueType.isText()) {
			value = this.sheetView.getActiveSheet().getCellText(
					range.getStartRow(), range.getStartColumn());

		} else if (valueType.isBoolean()) {
			value = new Boolean(this.sheetView.getActiveSheet().getCellBoolean(
					range.getStartRow(), range.getStartColumn()));
		} else if (valueType.isError()) {
			value = com.tf.cvcalc.base.formula.ErrorValue.fromCode(
					this.sheetView.getActiveSheet().getCellError(range.getStartRow(), range.getStartColumn()))
					.getText();
		} else if (valueType.isNumber()) {
			value = new Double(this.sheetView.getActiveSheet().getCellNumber(
					range.getStartRow(), range.getStartColumn()));
		}

		// nullWord stays null when the summary's number format index is -1; otherwise it holds
		// that table entry's format string.
		String nullWord = null;

		if (formatData.getNumberFormatIndex() != -1) {
			com.tf.cvcalc.base.format.NumberFormatCode numberData = (com.tf.cvcalc.base.format.NumberFormatCode) this.sheetView
					.getBook().getFormatTable().getFormat(formatData.getNumberFormatIndex());

			nullWord = numberData.toFormatString(true);
		}
		numberPage.initValues(value, nullWord, book
				.getFormatTable());

		// ------- font page -------
		fontPage.setFontName(formatData.getFontName());
		fontPage.setFontStyle(formatData.getFontStyle());

		// A font size of -1 from the summary leaves the size field empty.
		if (formatData.getFontSize() == -1) {
			fontPage.setSizeText("");
		} else {
			fontPage.setSizeText(decimalFormat.format(formatData
					.getFontSize()));
		}

		// Effects are coded as 0 for none, 1 for superscript, 2 for subscript and 3 for both, the
		// same codes applyFont reads back (superscript 1 with subscript 0 gives setEffects(1));
		// when either getter returns 2, setEffects is not called.
		if (formatData.getSuperscript() == 2
				|| formatData.getSubscript() == 2) {
			// leave the effects unset
		} else if (formatData.getSuperscript() == 1) {
			if (formatData.getSubscript() == 1) {
				fontPage.setEffects(3);
			} else {
				fontPage.setEffects(1);
			}
		} else {
			if (formatData.getSubscript() == 1) {
				fontPage.setEffects(2);
			} else {
				fontPage.setEffects(0);
			}
		}
		fontPage.setUnderline(formatData.getUnderline());
		fontPage.setColor(formatData.getColor());

		fontPage.setStrikethrough(formatData.getStrikethrough());

		fontPage.setNormalFont(formatData.getNormalFont());

		getRootPane().requestDefaultFocus();
	}

	/**
	 * When merging changed, the applyCellFormats path applies the other pages too and then merges
	 * or unmerges; both paths apply the editor and refresh the views.
	 */
	private void applyChanges() throws DocumentException {
		CalcSheet document = this.sheetView.getActiveSheet();
		FormatEditor editor = new FormatEditor(document);

		if (alignmentPage.isMergeChanged()) {
			applyCellFormats(editor);
			editor.apply();
		} else {
			applyPageChanges(editor);
			editor.apply();
		}

		// refreshViews reads the page flags to decide between updating row heights and repainting.
		refreshViews();
	}

	private void applyCellFormats(FormatEditor editor) throws DocumentException {
		applyPageChanges(editor);

		if (alignmentPage.isMergeCells()) {
			applyMergedRange(editor);

		} else {
			applyUnmergedRange(editor);
		}
	}

	/**
	 * Works on a clone of the selection. Whole rows or columns, and overlapping ranges (which also
	 * show a message), are not merged: the editor is reset and given the selection instead.
	 * Otherwise the ranges are replaced by the merge handler's affected ranges.
	 */
	private void applyMergedRange(FormatEditor editor) throws DocumentException {

		CalcSheet document = this.sheetView.getActiveSheet();
		CellSelection range = (CellSelection) document.getSelection()
				.clone();

		if (range.isWholeRowsOrColumns()) {
			editor.reset();
			editor.setSelection(range);
			range.setRanges(range.getRanges());
		} else if (range.hasOverlap()) {
			MessageUtil
					.showMessage("ID_MSG_CANNOT_MERGE_OVERLAPPING_RANGES",
							JOptionPane.INFORMATION_MESSAGE);
			editor.reset();
			editor.setSelection(range);
			range.setRanges(range.getRanges());
		} else {
			CellRange[] arrays = document.getMergeHandler().getAffectedRanges(
					range.getRanges());

			// A merge is attempted only when there is more than one affected range or the first
			// one covers several cells; a single affected single cell ends the method with nothing
			// more done.
			if ((arrays.length > 1) || !arrays[0].isSingleCell()) {
				MergeHandler checker = document.getMergeHandler();

				if (checker.containsMultipleValues(arrays)) {
					int response = MessageUtil.showConfirm(
							"ID_MSG_SELECTION_CONTAINS_MULTIPLE_DATA",
							2);

					// A confirm answer of 2 applies the alignment with the merge flag cleared and
					// returns without merging; any other answer goes on toward the merge.
					if (response == 2) {
						applyAlignmentPlain(editor);

						range
								.setRanges(arrays);

						return;
					}
				}

				// If an array formula would be split, a warning is shown and the method returns
				// before merging, leaving the page changes already set on the editor.
				if (!ArrayFormulas.canModify(document,
						range)) {
					// the delete of array elements only
					MessageUtil
							.showMessage("ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY",
									JOptionPane.WARNING_MESSAGE);

					return;
				}

				// checker.merge receives the affected ranges and the same editor that applyChanges
				// applies afterwards.
				range.setRanges(arrays);
				checker.merge(range, editor);
			}
		}
	}

	/**
	 * Clears merging through setAlignment (merge changed true, merge value false), unmerges the
	 * live selection and applies the editor right here.
	 */
	private void applyUnmergedRange(FormatEditor editor) {
		CalcSheet document = this.sheetView.getActiveSheet();

		editor.setAlignment(alignmentPage.isHorizontalChanged(),
				alignmentPage.getHorizontalAlignment(),
				alignmentPage.isIndentChanged(),
				alignmentPage.getIndent(),
				alignmentPage.isVerticalChanged(),
				alignmentPage.getVerticalAlignment(), true, false,
				alignmentPage.isWrapChanged(),
				alignmentPage.getWrapValue() == 1,
				alignmentPage.isRotationChanged(),
				alignmentPage.getRotationValue() == 1);

		document.getMergeHandler().unmerge(document.getSelection(),
				editor);
		editor.apply();
	}

	private void refreshViews() {
		// A change to font size, underline, italic or bold, to wrap or either alignment, or
		// switching merge off triggers updateRowHeights; a number format or indent change only
		// repaints the sheet pane, and both branches can run.
		if (fontPage.isSizeChanged() || fontPage.isUnderlineChanged()
				|| fontPage.isItalicChanged() || fontPage.isBoldChanged()
				|| alignmentPage.isWrapChanged()
				|| alignmentPage.isVerticalChanged()
				|| alignmentPage.isHorizontalChanged()
				|| (alignmentPage.isMergeChanged() && !alignmentPage.isMergeCells())) {
			((SheetPane) this.sheetView.getBookView().getActiveSheetPane()).updateRowHeights();
		}

		if (numberPage.isFormatChanged() || alignmentPage.isIndentChanged()) {
			((SheetPane) this.sheetView.getBookView().getActiveSheetPane()).repaint();
		}
	}

	/**
	 * Each page is applied only when it reports a change, and these calls only set values on the
	 * editor; the caller applies it.
	 */
	private void applyPageChanges(FormatEditor editor) {
		if (patternPage.isModified()) {
			applyPattern(editor);
		}

		if (protectionPage.isChanged()) {
			applyProtection(editor);
		}

		if (borderPage.isModified()) {
			applyBorders(editor);
		}

		if (numberPage.isFormatChanged()) {
			applyNumberFormat(editor);
		}

		if (fontPage.isModified()) {
			applyFont(editor);
		}

		if (alignmentPage.hasChanges()) {
			applyAlignment(editor);
		}
	}

	/**
	 * Unlike applyAlignmentPlain and applyUnmergedRange, this passes the page's own merge flag and
	 * merge value, where a value of 1 means true.
	 */
	private void applyAlignment(FormatEditor editor) {
		editor.setAlignment(alignmentPage.isHorizontalChanged(),
				alignmentPage.getHorizontalAlignment(),
				alignmentPage.isIndentChanged(),
				alignmentPage.getIndent(),
				alignmentPage.isVerticalChanged(),
				alignmentPage.getVerticalAlignment(),
				alignmentPage.isMergeChanged(),
				alignmentPage.getMergeValue() == 1,
				alignmentPage.isWrapChanged(),
				alignmentPage.getWrapValue() == 1,
				alignmentPage.isRotationChanged(),
				alignmentPage.getRotationValue() == 1);
	}

	/**
	 * Same as applyAlignment except that the merge flag and the merge value are both passed as
	 * false.
	 */
	private void applyAlignmentPlain(FormatEditor editor) {
		editor.setAlignment(alignmentPage.isHorizontalChanged(),
				alignmentPage.getHorizontalAlignment(),
				alignmentPage.isIndentChanged(),
				alignmentPage.getIndent(),
				alignmentPage.isVerticalChanged(),
				alignmentPage.getVerticalAlignment(), false, false,
				alignmentPage.isWrapChanged(),
				alignmentPage.getWrapValue() == 1,
				alignmentPage.isRotationChanged(),
				alignmentPage.getRotationValue() == 1);
	}

	private void applyNumberFormat(FormatEditor editor) {
		com.tf.cvcalc.base.format.NumberFormatCode format = new com.tf.cvcalc.base.format.NumberFormatCode();

		try {
			format.parse(numberPage.getFormatCode(), true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		editor.setNumberFormat(this.sheetView.getBook().getFormatTable()
				.addFormat(format));
	}

	private void applyFont(FormatEditor editor) {
		boolean modColor = fontPage.isColorChanged();
		// The color index is narrowed to a byte and the size to a short, so values outside those
		// ranges wrap.
		byte color = (byte) fontPage.getColorIndex();
		boolean modName = fontPage.isFontNameChanged();
		String name = fontPage.getFontName();
		boolean modSize = fontPage.isSizeChanged();
		short size = (short) fontPage.getFontSize();
		boolean modUnderline = fontPage.isUnderlineChanged();
		byte underline;

		// Maps the underline list index to a stored code: 0, 1 and 2 pass through, 3 becomes 33, 4
		// becomes 34, and anything else becomes 0.
		switch (fontPage.getUnderlineIndex()) {
		case 0:
			underline = 0;

			break;

		case 1:
			underline = 1;

			break;

		case 2:
			underline = 2;

			break;

		case 3:
			underline = 33;

			break;

		case 4:
			underline = 34;

			break;

		default:
			underline = 0;

			break;
		}

		// modEffects serves as the changed flag for both the superscript value (effects 1 or 3)
		// and the subscript value (effects 2 or 3), so effects 3 sets both true; bold and italic
		// share one changed flag that is true when either changed, and both values are sent.
		boolean modEffects = fontPage.isEffectsChanged();

		editor.setFont(modColor, color, modName, name, modSize,
				size, modUnderline, underline, modEffects,
				fontPage.getEffects() == 1 || fontPage.getEffects() == 3,
				modEffects,
				fontPage.getEffects() == 2 || fontPage.getEffects() == 3,
				fontPage.isStrikethroughChanged(),
				fontPage.getStrikethroughValue() == 1,
				fontPage.isBoldChanged() || fontPage.isItalicChanged(),
				fontPage.getBoldValue() == 1,
				fontPage.getItalicValue() == 1);
	}

	private void applyBorders(FormatEditor editor) {
		// Slots as the page draws them: 4 left, 0 top, 6 right, 2 bottom,
		// 5 for the V values, 1 for the H values, 3 diagonal.
		boolean modLeft = borderPage
				.isBorderChanged(4);
		byte colLeft = borderPage
				.getBorderColor(4);
		byte lineLeft = borderPage
				.getBorderStyle(4);
		 
		boolean modTop = borderPage
				.isBorderChanged(0);
		byte colTop = borderPage
				.getBorderColor(0);
		byte lineTop = borderPage
				.getBorderStyle(0);
		 
		boolean modRight = borderPage
				.isBorderChanged(6);
		byte colRight = borderPage
				.getBorderColor(6);
		byte lineRight = borderPage
				.getBorderStyle(6);
		 
		boolean modBottom = borderPage
				.isBorderChanged(2);
		byte colBottom = borderPage
				.getBorderColor(2);
		byte lineBottom = borderPage
				.getBorderStyle(2);
		 
		boolean modV = borderPage
				.isBorderChanged(5);
		byte colV = borderPage
				.getBorderColor(5);
		byte lineV = borderPage
				.getBorderStyle(5);
		 
		boolean modH = borderPage
				.isBorderChanged(1);
		byte colH = borderPage
				.getBorderColor(1);
		byte lineH = borderPage
				.getBorderStyle(1);

		// Slot 3 and slot 7 are merged: the side counts as changed if either changed, its style is
		// the bitwise OR of the two styles, and its color comes from slot 3 when slot 3's style is
		// non-zero; for example, slot 3 style 0 and slot 7 style 2 give style 2 with slot 7's
		// color.
		boolean modDiagonal = borderPage
				.isBorderChanged(3);
		byte colDiagonal = borderPage
				.getBorderColor(3);
		byte lineDiagonal = borderPage
				.getBorderStyle(3);

		// sides 3 and 7 are passed to the editor as one combined side
		editor.setBorders(modLeft, colLeft, lineLeft, modTop, colTop,
				lineTop, modRight, colRight, lineRight, modBottom,
				colBottom, lineBottom, modV, colV, lineV, modH, colH, lineH,
				modDiagonal | borderPage.isBorderChanged(7),
				lineDiagonal != 0 ? colDiagonal : borderPage.getBorderColor(7),
				(byte) (lineDiagonal | borderPage.getBorderStyle(7)),
				borderPage.diagonalSelectionChanged(),
				borderPage.getDiagonalSelectionMask());
	}

	private void applyProtection(FormatEditor editor) {
		// The locked and hidden values become booleans by comparison with 1, and each is sent with
		// its own changed flag.
		editor.setProtection(protectionPage.isLockChanged(),
				protectionPage.getLocked() == 1,
				protectionPage.isHiddenChanged(),
				protectionPage.getHidden() == 1);
	}

	private void applyPattern(FormatEditor editor) {
		boolean modPattern = patternPage.isPatternChanged();
		byte pattern = patternPage.getPatternCode();
		boolean modBack = patternPage.isBackgroundChanged();
		byte back = patternPage.getBackgroundColor();
		boolean modFore = patternPage.isForegroundChanged();
		byte fore = patternPage.getForegroundColor();

		// Changing the background to color 57 also marks the pattern as changed, so the current
		// pattern code is sent with it.
		if (modBack
				&& (back == 57)) {
			modPattern = true;
		}

		editor.setPattern(modBack, back, modFore, fore, modPattern,
				pattern);
	}

	public boolean validateInput() {
		// Both checks always run, so a bad size and a bad number format each show their own
		// message; the size is checked only when it was changed, and the exception's message is
		// shown unchanged.
		boolean returnVal = true;

		try {
			if (fontPage.isSizeChanged()) {
				fontPage.validateSize();
			}
		} catch (Exception ex) {
			com.tf.common.control.MessageBox.showMessage(this, ex.getMessage(), sheetView.getApplicationName(),
					JOptionPane.WARNING_MESSAGE);
			returnVal = false;
		}

		if (!numberPage.isFormatValid()) {
			MessageUtil.showMessage("ID_MSG_NUMBER_FORMAT_NOT_VALID",
					JOptionPane.WARNING_MESSAGE);
			returnVal = false;
		}
		return returnVal;
	}

	public boolean isModified() {
		// True when any of the six pages reports a change; onOk uses it to decide whether to
		// revalidate and repaint.
		return (numberPage.isModified() || alignmentPage.hasChanges()
				|| borderPage.isModified() || patternPage.isModified()
				|| protectionPage.isChanged() || fontPage.isModified());
	}

	/**
	 * Repaints the book view
	 */
	public void refreshView() {
		// As the ViewRefreshListener callback, repaints the whole book view rather than only the
		// active pane.
		this.sheetView.getBookView().repaint();

	}
}
