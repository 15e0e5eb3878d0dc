/*
 * Shows and edits one font. The constructor's hooks load the layout, take each control by id, fill
 * the lists, and make the page the listener of every list, field and box. Each setter puts a
 * loaded value into its control and keeps a copy in a field. The getters read the controls, and
 * each is...Changed method compares the control with the kept copy. Every list, text and box event
 * repaints the preview, which draws the sample text from the controls as they stand; checking
 * Normal font fills the controls from CellFormat.GENERAL.
 */
package com.tf.cvcalc.base.format.dlg;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.tf.common.control.TFCheckBox;
import com.tf.common.control.TFColorChooser;
import com.tf.common.font.FontFactory;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.format.ColorPalette;

/**
 * The Font tab of Format Cells: the font's name, style and size, its underline, colour and
 * effects, and a preview; Normal font goes back to the font of an unformatted cell. Each
 * setter loads a value, against which the page tells what the user changed.
 */
public class TabPageFont extends FormatTabPage implements ActionListener, ListSelectionListener, DocumentListener {
	/** The Font style bits, by place in the style list. */
	private static final int[] STYLES = {Font.PLAIN, Font.ITALIC, Font.BOLD, Font.BOLD | Font.ITALIC};
	/**
	 * The sizes offered in the list; the size field also takes any other number, and validateSize
	 * accepts 1 to 409.
	 */
	private static final String[] SIZES = {"8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "24", "26", "28", "36", "48", "72"};

	private JTextField nameField;
	private JTextField sizeField;
	private JList<String> nameList;
	private JList<String> styleList;
	private JList<String> sizeList;
	private JComboBox<String> underlineBox;
	private TFColorChooser colorChooser;
	private TFCheckBox normalBox;
	private TFCheckBox strikeBox;
	private TFCheckBox superBox;
	private TFCheckBox subBox;
	private ColorPalette palette = new ColorPalette();
	private JPanel preview;
	/** The loaded values. */
	private String name = "";
	private String size = "";
	/**
	 * -1 here is the "cells differ" value, so until a setter runs, any selection in the list or
	 * box reads as changed.
	 */
	private int style = -1;
	private int underline = -1;
	private int color = -1;
	/**
	 * These start at 0 (off), so a page whose setters never ran counts any checked box as a
	 * change.
	 */
	private int strike;
	private int superscript;
	private int subscript;

	protected void loadResources() {
		loadUI("com/tf/calc/view/resources/TabPageFont.ui", "com.tf.calc.doc.resources.dlg.DlgResource", getClass().getClassLoader());
	}

	@SuppressWarnings("unchecked")
	protected void initControls() {
		nameField = (JTextField) getControl("IDC_FONT_NAME");
		nameList = (JList<String>) getControl("IDC_FONT_NAME_LIST");
		// The name list offers the font families installed on this machine.
		nameList.setListData(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
		styleList = (JList<String>) getControl("IDC_FONT_STYLE_LIST");
		// The style names come from the bundle, split on commas; their order must match STYLES,
		// because a selected index is turned into Font bits through that array.
		styleList.setListData(getString("IDS_FONT_STYLES").split(","));
		sizeField = (JTextField) getControl("IDC_FONT_SIZE");
		sizeList = (JList<String>) getControl("IDC_FONT_SIZE_LIST");
		sizeList.setListData(SIZES);
		underlineBox = (JComboBox<String>) getControl("IDC_FONT_UNDERLINE");
		// The underline names are added in list order, which is the index that setUnderline takes
		// and getUnderlineIndex returns.
		for (String underlineName : getString("IDS_FONT_UNDERLINES").split(",")) {
			underlineBox.addItem(underlineName);
		}
		colorChooser = (TFColorChooser) getControl("IDC_FONT_COLOR");
		normalBox = (TFCheckBox) getControl("IDC_FONT_NORMAL");
		strikeBox = (TFCheckBox) getControl("IDC_FONT_STRIKE");
		superBox = (TFCheckBox) getControl("IDC_FONT_SUPERSCRIPT");
		subBox = (TFCheckBox) getControl("IDC_FONT_SUBSCRIPT");
		preview = new JPanel() {
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				double size = getFontSize();
				// A size that is not a number (-1) or lies outside 1 to 409 falls back to 11
				// points; for example, typing "abc" paints at 11. Math.max turns a missing style
				// (-1) into Font.PLAIN.
				g.setFont(FontFactory.createFont(getFontName(), Math.max(0, getStyle()), (float) (size >= 1 && size <= 409 ? size : 11)));
				g.setColor(palette.getColor((byte) getColorIndex()));
				FontMetrics fm = g.getFontMetrics();
				String text = getString("IDS_FONT_PREVIEW_TEXT");
				// x centres the text across the panel: a width of 200 and a text of 80 give x =
				// 60. y puts the baseline so that the ascent sits centred vertically.
				int x = (getWidth() - fm.stringWidth(text)) / 2, y = (getHeight() + fm.getAscent()) / 2;
				g.drawString(text, x, y);
				if (getUnderlineIndex() > 0) {
					g.drawLine(x, y + 2, x + fm.stringWidth(text), y + 2);
				}
				// Only state 1 draws the strike line, a third of the ascent above the baseline;
				// state 2 (cells differ) draws none.
				if (getStrikethroughValue() == 1) {
					g.drawLine(x, y - fm.getAscent() / 3, x + fm.stringWidth(text), y - fm.getAscent() / 3);
				}
			}
		};
		((JPanel) getControl("IDC_FONT_PREVIEW")).add(preview);
		preview.setBackground(Color.WHITE);
	}

	protected void addListeners() {
		nameList.addListSelectionListener(this);
		sizeList.addListSelectionListener(this);
		styleList.addListSelectionListener(this);
		nameField.getDocument().addDocumentListener(this);
		sizeField.getDocument().addDocumentListener(this);
		// The colour chooser is handled as a JComboBox, so it takes the same action listener as
		// the underline box.
		for (JComboBox<?> box : new JComboBox<?>[] {underlineBox, colorChooser}) {
			box.addActionListener(this);
		}
		for (TFCheckBox box : new TFCheckBox[] {normalBox, strikeBox, superBox, subBox}) {
			box.addActionListener(this);
		}
	}

	/**
	 * Replaces both the palette the preview paints from and the colours the chooser offers.
	 */
	public void setPalette(ColorPalette palette) {
		this.palette = palette;
		colorChooser.setPalette(palette.getColors());
	}

	/** The name, null where the cells differ. */
	public void setFontName(String fontName) {
		// The field is set before the list. When the list selection then fires valueChanged, it
		// finds the field already equal and leaves it. A null name loads as "", which is also the
		// copy that isFontNameChanged compares against.
		nameField.setText(fontName == null ? "" : fontName);
		nameList.setSelectedValue(fontName, true);
		name = nameField.getText();
	}

	/** Font.BOLD and Font.ITALIC bits, -1 where the cells differ. */
	public void setFontStyle(int fontStyle) {
		// indexOfStyle gives -1 for -1 or for bits that no list entry has, so the style list is
		// left with no selection.
		styleList.setSelectedIndex(indexOfStyle(fontStyle));
		style = fontStyle;
	}

	private static int indexOfStyle(int fontStyle) {
		for (int i = 0; i < STYLES.length; i++) {
			if (STYLES[i] == fontStyle) {
				return i;
			}
		}
		return -1;
	}

	/** The size in points, as text; "" where the cells differ. */
	public void setSizeText(String text) {
		// As with the name, the field comes first, so the list selection that follows does not
		// rewrite it.
		sizeField.setText(text);
		sizeList.setSelectedValue(text, true);
		size = text;
	}

	/** 0 none, 1 superscript, 2 subscript, 3 both. */
	public void setEffects(int effects) {
		// Bit 0 checks Superscript and bit 1 checks Subscript: 3 checks both, 2 checks only
		// Subscript.
		superBox.setCheckState(effects & 1);
		subBox.setCheckState(effects >> 1 & 1);
		// The copies are read back from the boxes, so isEffectsChanged compares against what the
		// boxes show.
		superscript = superBox.getCheckState();
		subscript = subBox.getCheckState();
	}

	/** The underline's place in the list: none, single, double, single and double accounting; -1 where the cells differ. */
	public void setUnderline(int index) {
		underlineBox.setSelectedIndex(index);
		underline = index;
	}

	/** The colour index, -1 where the cells differ. */
	public void setColor(int index) {
		colorChooser.setColorIndex(index);
		// The copy is what the chooser reports after the set, not the argument itself, so
		// isColorChanged compares against what the chooser shows.
		color = colorChooser.getColorIndex();
	}

	/** 0 off, 1 on, 2 where the cells differ. */
	public void setStrikethrough(int state) {
		strikeBox.setCheckState(state);
		strike = state;
	}

	/** Whether the font is that of an unformatted cell. */
	public void setNormalFont(boolean normal) {
		// Normal font keeps no loaded copy and takes no part in isModified.
		normalBox.setSelected(normal);
	}

	public void onShown() {
		preview.repaint();
		nameField.requestFocusInWindow();
	}

	private int getStyle() {
		// Maps the list index through STYLES; -1 when no style is selected.
		return styleList.getSelectedIndex() < 0 ? -1 : STYLES[styleList.getSelectedIndex()];
	}

	public String getFontName() {
		return nameField.getText().trim();
	}

	/** The size in points, -1 for a size that is not a number. */
	public double getFontSize() {
		try {
			// Trims before parsing, so " 12 " reads as 12.
			return Double.parseDouble(sizeField.getText().trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** Throws, with the message to show, when the size is not between 1 and 409. */
	public void validateSize() throws Exception {
		// The test is written so that a non-number size (-1) fails it, as does NaN, since NaN
		// fails both comparisons.
		if (!(getFontSize() >= 1 && getFontSize() <= 409)) {
			throw new Exception(getString("IDS_FONT_SIZE_MESSAGE"));
		}
	}

	public int getColorIndex() {
		return colorChooser.getColorIndex();
	}

	public int getUnderlineIndex() {
		return underlineBox.getSelectedIndex();
	}

	public int getEffects() {
		// Only state 1 counts as on, so a box showing "cells differ" (2) adds no bit here, while
		// isEffectsChanged still compares the raw states.
		return (superBox.getCheckState() == 1 ? 1 : 0) | (subBox.getCheckState() == 1 ? 2 : 0);
	}

	public int getStrikethroughValue() {
		return strikeBox.getCheckState();
	}

	public int getBoldValue() {
		// Bold Italic (index 3) gives Font.BOLD | Font.ITALIC, so both this and getItalicValue
		// return 1; with no style selected, both return -1.
		return getStyle() < 0 ? -1 : (getStyle() & Font.BOLD) != 0 ? 1 : 0;
	}

	public int getItalicValue() {
		return getStyle() < 0 ? -1 : (getStyle() & Font.ITALIC) != 0 ? 1 : 0;
	}

	public boolean isFontNameChanged() {
		return !getFontName().equals(name);
	}

	public boolean isSizeChanged() {
		return !sizeField.getText().trim().equals(size);
	}

	public boolean isBoldChanged() {
		// With no style selected, nothing counts as changed. If the cells differed at load (-1),
		// any selection counts as a change of both bits; otherwise only a change in this bit
		// counts. For example, loading Bold and picking Italic changes both bold and italic.
		return getStyle() >= 0 && (style < 0 || (getStyle() & Font.BOLD) != (style & Font.BOLD));
	}

	public boolean isItalicChanged() {
		return getStyle() >= 0 && (style < 0 || (getStyle() & Font.ITALIC) != (style & Font.ITALIC));
	}

	public boolean isUnderlineChanged() {
		return getUnderlineIndex() != underline;
	}

	public boolean isColorChanged() {
		return getColorIndex() != color;
	}

	public boolean isEffectsChanged() {
		return superBox.getCheckState() != superscript || subBox.getCheckState() != subscript;
	}

	public boolean isStrikethroughChanged() {
		return getStrikethroughValue() != strike;
	}

	public boolean isModified() {
		return isFontNameChanged() || isSizeChanged() || isBoldChanged() || isItalicChanged() || isUnderlineChanged()
				|| isColorChanged() || isEffectsChanged() || isStrikethroughChanged();
	}

	public void actionPerformed(ActionEvent e) {
		// Only checking the box acts; unchecking leaves the controls as they are. Each control set
		// here fires its own listener, and each of those repaints again.
		if (e.getSource() == normalBox && normalBox.isSelected()) {
			CellFormat plain = CellFormat.GENERAL;
			nameField.setText(plain.getFontName());
			// The size comes from the GENERAL format's FONT_SIZE value, written as text.
			sizeField.setText(String.valueOf(plain.get(CellFormat.FONT_SIZE)));
			styleList.setSelectedIndex(0);
			underlineBox.setSelectedIndex(0);
			colorChooser.setColorIndex(plain.get(CellFormat.FONT_COLOR));
			for (TFCheckBox box : new TFCheckBox[] {strikeBox, superBox, subBox}) {
				box.setCheckState(0);
			}
		}
		preview.repaint();
	}

	public void valueChanged(ListSelectionEvent e) {
		// A click in a list copies into the field only when the two differ, so the field's own
		// text is not rewritten with the same value. Typing in a field never moves the list
		// selection.
		if (e.getSource() == nameList && nameList.getSelectedValue() != null && !nameList.getSelectedValue().equals(getFontName())) {
			nameField.setText(nameList.getSelectedValue());
		} else if (e.getSource() == sizeList && sizeList.getSelectedValue() != null && !sizeList.getSelectedValue().equals(sizeField.getText().trim())) {
			sizeField.setText(sizeList.getSelectedValue());
		}
		preview.repaint();
	}

	/**
	 * Every edit of the name or size text repaints the preview at once.
	 */
	public void insertUpdate(DocumentEvent e) {
		preview.repaint();
	}

	public void removeUpdate(DocumentEvent e) {
		preview.repaint();
	}

	public void changedUpdate(DocumentEvent e) {
		preview.repaint();
	}
}
