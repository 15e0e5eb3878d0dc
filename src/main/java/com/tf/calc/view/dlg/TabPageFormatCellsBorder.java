/*
 * A dialog tab page that edits the borders of a cell selection; it owns the state of eight border
 * slots and the helper components that show and edit it. borderStyles and borderColors hold the
 * working style code and palette color per slot. BorderButton, BorderElement, BorderPreviewPanel,
 * LineStylePanel and the preset buttons read and write them through the package-level static
 * accessors, then repaint the preview. setBorders loads the cells' current borders, derives button
 * states and the starting line style and color, and snapshots the values so isModified can report
 * edits. setDocument must run before setBorders, since the selection checks and painting use the
 * document and its palette.
 */
package com.tf.calc.view.dlg;

import com.tf.calc.doc.CalcBook;
import com.tf.common.control.TFColorChooser;
import com.tf.common.layout.LayoutConstraints;
import com.tf.cvcalc.base.format.BorderFormatPage;
import com.tf.cvcalc.base.format.ColorPalette;
import com.tf.cvcalc.base.format.FormatPage;
import com.tf.cvcalc.base.format.dlg.FormatTabPage;
import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellSelection;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * An interface panel to set the border of a selection.
 */
public class TabPageFormatCellsBorder extends FormatTabPage implements BorderFormatPage, FormatPage, ActionListener {

	private PresetNoneButton presetNoneButton;
	private PresetOutlineButton presetOutlineButton;
	private PresetInsideButton presetInsideButton;
	private BorderButton[] borderButtons = new BorderButton[8];
	private BorderPreviewPanel borderPreviewPanel;
	private LineStylePanel lineStylePanel;
	private TFColorChooser colorChooser;
	private ColorPalette formatter;
	private CalcBook document;

	/**
	 * Slot indices into borderButtons, borderStyles and borderColors. The outer edges sit on the
	 * even indices 0, 2, 4 and 6. BORDER_DIAGONAL_DOWN and BORDER_DIAGONAL_UP hold the two
	 * diagonals, and 1 and 5 are the inner horizontal and vertical lines.
	 */
	public static final int BORDER_TOP = 0;
	public static final int BORDER_INSIDE_HORIZONTAL = 1;
	public static final int BORDER_BOTTOM = 2;
	public static final int BORDER_DIAGONAL_UP = 3;
	public static final int BORDER_LEFT = 4;
	public static final int BORDER_INSIDE_VERTICAL = 5;
	public static final int BORDER_RIGHT = 6;
	public static final int BORDER_DIAGONAL_DOWN = 7;

	/**
	 * Working values per slot: a combined styleTable code, where 0 means no border, and a palette
	 * color index.
	 */
	private byte[] borderStyles = new byte[8];
	private int[] borderColors = new int[8];
	/**
	 * Snapshot taken by saveState at the end of setBorders; isBorderChanged compares against it.
	 */
	private byte[] savedStyles = new byte[8];
	private int[] savedColors = new int[8];
	/**
	 * Row in styleTable, 0 to 13; LineStylePanel shows row r in its left column when r is below 7
	 * and in its right column otherwise.
	 */
	private int selectedLineStyle = 0;
	/**
	 * True when every range is one row, or its first merged span covers its rows, so no inside
	 * horizontal line exists; hasUniformVertical is the same test for columns.
	 */
	private boolean hasUniformHorizontal;
	private boolean hasUniformVertical;

	// Each entry: pattern bits, line weight, combined style code.
	private static final byte[][] styleTable = {
	    {0, 0, 0},
	    {16, 1, 17},
	    {24, 1, 25},
	    {56, 1, 57},
	    {48, 1, 49},
	    {32, 1, 33},
	    {0, 1, 1},
	    {56, 2, 58},
	    {64, 2, 66},
	    {48, 2, 50},
	    {40, 2, 42},
	    {0, 2, 2},
	    {0, 3, 3},
	    {8, 2, 10}
	};

	private static final byte DEFAULT_COLOR_INDEX = 83;
	/**
	 * Last mask seen by diagonalSelectionChanged; it starts at 0.
	 */
	private byte lastSelectionMask;

	public TabPageFormatCellsBorder() {
	    presetNoneButton = new PresetNoneButton(this);
	    presetOutlineButton = new PresetOutlineButton(this);
	    presetInsideButton = new PresetInsideButton(this);
	    borderPreviewPanel = new BorderPreviewPanel(this);
	    lineStylePanel = new LineStylePanel(this);
	    ((JPanel) getControl("IDC_FORMATCELLS_BORDER_NONE_CONTROL")).add(presetNoneButton, new LayoutConstraints(3));
	    ((JPanel) getControl("IDC_FORMATCELLS_BORDER_OUTLINE_CONTROL")).add(presetOutlineButton, new LayoutConstraints(3));
	    ((JPanel) getControl("IDC_FORMATCELLS_BORDER_INSIDE_CONTROL")).add(presetInsideButton, new LayoutConstraints(3));

	    // Slot i's button goes into the control whose name ends with i, so the button for each
	    // slot lands in the panel named with its index.
	    for (int i = 0; i < 8; i++) {
	        JPanel panelBorder = (JPanel) getControl("IDC_FORMATCELLS_BORDER_BORDER_" + i);
	        borderButtons[i] = new BorderButton(this, i);
	        panelBorder.add(borderButtons[i]);
	    }

	    ((JPanel) getControl("IDC_FORMATCELLS_BORDER_BORDER_PREVIEW")).add(borderPreviewPanel, new LayoutConstraints(3));
	    ((JPanel) getControl("IDC_FORMATCELLS_BORDER_LINE_STYLE")).add(lineStylePanel, new LayoutConstraints(3));
	}

	@Override
	protected void initColorChooser() {
		colorChooser = (TFColorChooser) getControl("IDC_FORMATCELLS_BORDER_CONTROL_COLORCHOOSER");
		colorChooser.setStyle(2);
		colorChooser.setDefaultColor(Color.black);
		colorChooser.setCustomColorEnabled(false);
	}

	@Override
	protected void addColorChooserListener() {
		colorChooser.addActionListener(this);
	}

	@Override
	protected void loadResources() {
		loadUI("com/tf/calc/view/resources/TabPageFormatCellsBorder.ui",
		        "com.tf.calc.doc.resources.dlg.DlgResource", getClass().getClassLoader());
	}

	/**
	 * Must precede setBorders, updateFromSelection and setUniformFlags(false): computeUniformity
	 * reads the document, and painting reads formatter. colorChooser is set by initColorChooser
	 * and is used here.
	 */
	public void setDocument(CalcBook document) {
	    this.document = document;
		formatter = document.getPalette();
		colorChooser.setPalette(formatter.getColors());
	}

	public void updateFromSelection(CellSelection selection) {
	    computeUniformity(selection);
	    updateButtonStates();
	}

	/**
	 * The inside preset stays enabled unless the selection is uniform in both directions, and each
	 * inside button is disabled when its line cannot exist. Rebuilding the preview here keeps its
	 * clickable segments in step with the flags.
	 */
	private void updateButtonStates() {
		presetInsideButton.setEnabled(!hasUniformHorizontal || !hasUniformVertical);
		borderButtons[BORDER_INSIDE_HORIZONTAL].setEnabled(!hasUniformHorizontal);
		borderButtons[BORDER_INSIDE_VERTICAL].setEnabled(!hasUniformVertical);
		borderPreviewPanel.buildElements();
	}

	/**
	 * True forces the single-cell layout without looking at the selection; false recomputes the
	 * flags from the active sheet's current selection.
	 */
	public void setUniformFlags(boolean uniform) {
	    if (uniform) {
	        hasUniformVertical = hasUniformHorizontal = uniform;
	        updateButtonStates();
	    } else {
	        updateFromSelection(document.getActiveSheet().getSelection());
	    }
	}

	/**
	 * Flags start true and, once false, are not tested again for later ranges. An unmerged range
	 * keeps a flag only if it is one row or one column; with merges, only the first returned span
	 * is checked. For an unmerged A1:C1, horizontal stays true and vertical becomes false, giving
	 * the two-column preview. An empty selection leaves both true.
	 */
	private void computeUniformity(CellSelection selection) {
		CalcSheet sheet = document.getSheet(document.getActiveSheetIndex());
	    int count = selection.getCount();
	    hasUniformHorizontal = true;
	    hasUniformVertical = true;

	    for (int i = 0; i < count; i++) {
		    CellRange range = selection.getRange(i);
			CellRange[] spans = sheet.getMergeHandler().findMergedRanges(range);

			if (hasUniformHorizontal) {
				if (spans == null) {
				    hasUniformHorizontal = range.isSingleRow();
				} else {
					hasUniformHorizontal = spans[0].containsRowsOf(range);
				}
			}

			if (hasUniformVertical) {
				if (spans == null) {
				    hasUniformVertical = range.isSingleColumn();
				} else {
					hasUniformVertical = spans[0].containsColumnsOf(range);
				}
			}
	    }
	}

	/**
	 * Called when the ColorChooser changes the color.
	 */
	public void actionPerformed(ActionEvent evt) {
		// LineStylePanel draws its samples in the chooser's color, so a color change repaints
		// them.
		if (evt.getSource() == colorChooser) {
		    lineStylePanel.repaint();
		}
	}

	public void setBorders(CellSelection selection,
	        		    byte top, byte topColor,
	        		    byte bottom, byte bottomColor,
	        		    byte left, byte leftColor,
	        		    byte right, byte rightColor,
	        		    byte diagonal, byte diagonalColor, byte diagonalFlags,
		        		byte horizontal, byte horizontalColor,
		        		byte vertical, byte verticalColor) {
		// Runs first so the inside buttons are enabled and the preview segments rebuilt for this
		// selection before any button state is set.
		updateFromSelection(selection);

        // Set the styles.
        borderStyles[BORDER_TOP] = top;
        borderStyles[BORDER_INSIDE_HORIZONTAL] = horizontal;
        borderStyles[BORDER_BOTTOM] = bottom;
        // Bit 2 of diagonalFlags sends the diagonal into BORDER_DIAGONAL_UP, and bit 1 sends
        // it into BORDER_DIAGONAL_DOWN. A slot whose bit is clear keeps its previous style and color.
        // getDiagonalSelectionMask returns the same bit layout.
        if ((diagonalFlags & 2) == 2) {
            borderStyles[BORDER_DIAGONAL_UP] = diagonal;
        }
        // The left and right edges go into the BORDER_LEFT and BORDER_RIGHT slots, which is where
        // BorderButton and the preview draw those slots.
        borderStyles[BORDER_LEFT] = left;
        borderStyles[BORDER_INSIDE_VERTICAL] = vertical;
        borderStyles[BORDER_RIGHT] = right;
        if ((diagonalFlags & 1) == 1) {
            borderStyles[BORDER_DIAGONAL_DOWN] = diagonal;
        }

        // Set the colors.
		borderColors[BORDER_TOP] = topColor;
		borderColors[BORDER_INSIDE_HORIZONTAL] = horizontalColor;
		borderColors[BORDER_BOTTOM] = bottomColor;
        if ((diagonalFlags & 2) == 2) {
            borderColors[BORDER_DIAGONAL_UP] = diagonalColor;
        }
        borderColors[BORDER_LEFT] = leftColor;
		borderColors[BORDER_INSIDE_VERTICAL] = verticalColor;
		borderColors[BORDER_RIGHT] = rightColor;
        if ((diagonalFlags & 1) == 1) {
            borderColors[BORDER_DIAGONAL_DOWN] = diagonalColor;
        }

        // Set the border buttons' state.
		for (int i = 0; i < 8; i++) {
		     // A slot's button starts selected when the low three bits of its style, the weight in
		     // styleTable's encoding, are nonzero; a style of 0 leaves it cleared.
		     boolean selected = (keepLowBits(borderStyles[i]) != 0) && (keepLowBits(borderStyles[i]) != DEFAULT_COLOR_INDEX);
		     borderButtons[i].setSelected(selected);
		}

		// Saving after the line style and color are chosen makes isModified false until the user
		// edits a slot.
		updateColorAndStyleSelection();
		saveState();
	}

	/**
	 * In styleTable's encoding, 58 splits into 56 here and 2 in keepLowBits, the pattern and
	 * weight of row 7.
	 */
	private byte keepHighBits(byte borderStyle) {
	    return (byte) (borderStyle & ~7);
	}

	private byte keepLowBits(byte borderStyle) {
		return (byte) (borderStyle & 7);
	}

	private void saveState() {
		int length = borderStyles.length;
		for (int i = 0; i < length; i++)
		{
			savedStyles[i] = borderStyles[i];
			savedColors[i] = borderColors[i];
		}
	}

	/**
	 * Slots are tried in the order left, top, bottom, right, diagonal-up; the first whose style
	 * equals a combined code in rows 1 to 13 picks that row and that slot's color. Row 0 is
	 * skipped because code 0 means no border. If left is 0 and top is 17, row 1 and top's color
	 * are chosen; with no match, row 6 and color 56 are used.
	 */
	private void updateColorAndStyleSelection() {
	    selectedLineStyle = 6;
	    int color = 56;
	    int[] indices = {BORDER_LEFT, BORDER_TOP, BORDER_BOTTOM, BORDER_RIGHT, BORDER_DIAGONAL_UP};

	    for (int i = 0; i < indices.length; i++) {
		    int x = indices[i];
			for (int j = 1; j < styleTable.length; j++) {
			    if (borderStyles[x] == styleTable[j][2]) {
					selectedLineStyle = j;
					byte c = (byte) borderColors[x];
					colorChooser.setColorIndex(c);
					return;
			    }
			}
		}
		colorChooser.setColorIndex(color);
	}

	/**
	 * Value 2 stands for diagonal-up and 1 for diagonal-down, the same layout setBorders reads
	 * from diagonalFlags; both selected gives 3.
	 */
	public byte getDiagonalSelectionMask() {
	    byte mask = 0;
	    if (borderButtons[BORDER_DIAGONAL_UP].isSelected()) {
	       	mask += 2;
	    }
	   	if (borderButtons[BORDER_DIAGONAL_DOWN].isSelected()) {
	       	mask++;
	   	}
		return mask;
	}

	/**
	 * Stores each new mask, so it returns true only on the first call after a change; a second
	 * call with no diagonal click in between returns false.
	 */
	public boolean diagonalSelectionChanged() {
	    byte mask = getDiagonalSelectionMask();
		if (lastSelectionMask != mask) {
		    lastSelectionMask = mask;
			return true;
		}
		return false;
	}

	/**
	 * Compares one slot against the snapshot from saveState; a change to either the color or the
	 * style counts.
	 */
	boolean isBorderChanged(int borderIndex) {
	    return (savedColors[borderIndex] != borderColors[borderIndex]) || (savedStyles[borderIndex] != borderStyles[borderIndex]);
	}

	/**
	 * Colors are held as int but reported as byte, the type setBorders receives them in.
	 */
	byte getBorderColor(int borderIndex) {
	    return (byte) borderColors[borderIndex];
	}

	byte getBorderStyle(int borderIndex) {
	    return borderStyles[borderIndex];
	}

	public final boolean isModified() {
		int length = borderStyles.length;
		for (int i = 0; i < length; i++) {
			if (isBorderChanged(i)) return true;
		}
		return false;
	}

	/**
	 * These accessors hand out the live arrays and components, so writes by the helper classes
	 * change this page's state directly; those callers repaint the preview themselves.
	 */
	static byte[] getBorderStyles(TabPageFormatCellsBorder tabPageFormatCellsBorder) {
	    return tabPageFormatCellsBorder.borderStyles;
	}

	static BorderButton[] getBorderButtons(TabPageFormatCellsBorder tabPageFormatCellsBorder) {
	    return tabPageFormatCellsBorder.borderButtons;
	}

	static BorderPreviewPanel getBorderPreviewPanel(TabPageFormatCellsBorder tabPageFormatCellsBorder) {
	    return tabPageFormatCellsBorder.borderPreviewPanel;
	}

	static TFColorChooser getColorChooser(TabPageFormatCellsBorder tabPageFormatCellsBorder) {
	    return tabPageFormatCellsBorder.colorChooser;
	}

	static byte[][] getStyleTable() {
	    return styleTable;
	}

	static int getSelectedLineStyle(TabPageFormatCellsBorder tabPageFormatCellsBorder) {
	    return tabPageFormatCellsBorder.selectedLineStyle;
	}

	static int[] getBorderColors(TabPageFormatCellsBorder tabPageFormatCellsBorder) {
	    return tabPageFormatCellsBorder.borderColors;
	}

	static byte getLowBitsOf(TabPageFormatCellsBorder tabPageFormatCellsBorder, byte borderStyle) {
	    return tabPageFormatCellsBorder.keepLowBits(borderStyle);
	}

	static byte getHighBitsOf(TabPageFormatCellsBorder tabPageFormatCellsBorder, byte borderStyle) {
	    return tabPageFormatCellsBorder.keepHighBits(borderStyle);
	}

	static ColorPalette getFormatter(TabPageFormatCellsBorder tabPageFormatCellsBorder) {
	    return tabPageFormatCellsBorder.formatter;
	}

	static boolean isHorizontalUniform(TabPageFormatCellsBorder tabPageFormatCellsBorder) {
	    return tabPageFormatCellsBorder.hasUniformHorizontal;
	}

	static boolean isVerticalUniform(TabPageFormatCellsBorder tabPageFormatCellsBorder) {
	    return tabPageFormatCellsBorder.hasUniformVertical;
	}

	static String getLocalizedText(TabPageFormatCellsBorder tabPageFormatCellsBorder, String text) {
	    return tabPageFormatCellsBorder.getString(text);
	}

	static String getLocalizedLabel(TabPageFormatCellsBorder tabPageFormatCellsBorder, String label) {
	    return tabPageFormatCellsBorder.getString(label);
	}

	/**
	 * Stores the value without a range check; LineStylePanel passes only results of getStyleAt,
	 * which lie between 0 and 13.
	 */
	static int setSelectedLineStyle(TabPageFormatCellsBorder tabPageFormatCellsBorder, int value) {
		tabPageFormatCellsBorder.selectedLineStyle = value;
		return value;
	}
}
