package com.tf.calc.view.dlg;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A button that covers the inside border of a selection.
 */
class PresetInsideButton extends PresetButton implements ActionListener {

	private final TabPageFormatCellsBorder owner;
	
	/**
	 * A button that covers the inside border.
	 */
	public PresetInsideButton(TabPageFormatCellsBorder tabPageFormatCellsBorder) {
		super(tabPageFormatCellsBorder);
		this.owner = tabPageFormatCellsBorder;
		addActionListener(this);
	}

	/**
	 * Paints the button.
	 */
	protected final void paintComponent(Graphics g) {
	    super.paintComponent(g);
		if (isEnabled()) {
			drawInsideIcon(g, Color.gray, Color.black);
		} else {
			// Disabled look: a white copy offset by two pixels, with a gray copy drawn on top.
			g.translate(2, 2);
			drawInsideIcon(g, Color.white, Color.white);
			g.translate(-2, -2);
			drawInsideIcon(g, Color.gray, Color.gray);
		}
	}

	private void drawInsideIcon(Graphics g, Color pseudocolor, Color color) {
		drawPresetPattern(g, 6, 3, pseudocolor);
        g.setColor(color);
		// The bars at x 18 and y 19 fall on the centre column and centre row of the dot pattern
		// drawn from (6, 3).
		g.drawRect(18, 7, 1, 25);
		g.drawRect(6, 19, 25, 1);
	}

	/**
	 * Called when the button is clicked.
	 */
	public void actionPerformed(ActionEvent event) {
		applyInside();
	}

	/**
	 * Writes the inner horizontal and vertical slots with the current style and color.
	 * updateButtonStates disables this button when neither inner direction exists.
	 */
	private void applyInside() {
		// Get the current color and line style.
		byte color = (byte) TabPageFormatCellsBorder.getColorChooser(this.owner).getColorIndex();
		byte style = TabPageFormatCellsBorder.getStyleTable()[TabPageFormatCellsBorder.getSelectedLineStyle(this.owner)][2];

		// Inside horizontal border.
		TabPageFormatCellsBorder.getBorderStyles(this.owner)[TabPageFormatCellsBorder.BORDER_INSIDE_HORIZONTAL] = style;
		TabPageFormatCellsBorder.getBorderColors(this.owner)[TabPageFormatCellsBorder.BORDER_INSIDE_HORIZONTAL] = color;
		TabPageFormatCellsBorder.getBorderButtons(this.owner)[TabPageFormatCellsBorder.BORDER_INSIDE_HORIZONTAL].setSelected(true);

		// Inside vertical border.
		TabPageFormatCellsBorder.getBorderStyles(this.owner)[TabPageFormatCellsBorder.BORDER_INSIDE_VERTICAL] = style;
		TabPageFormatCellsBorder.getBorderColors(this.owner)[TabPageFormatCellsBorder.BORDER_INSIDE_VERTICAL] = color;
		TabPageFormatCellsBorder.getBorderButtons(this.owner)[TabPageFormatCellsBorder.BORDER_INSIDE_VERTICAL].setSelected(true);

		// Update the preview for the borders.
		TabPageFormatCellsBorder.getBorderPreviewPanel(this.owner).repaint();
	}
}
