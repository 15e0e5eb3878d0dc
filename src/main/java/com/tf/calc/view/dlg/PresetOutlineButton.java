package com.tf.calc.view.dlg;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A preset button that covers the outline border of a selection.
 */
class PresetOutlineButton extends PresetButton implements ActionListener {
    private final TabPageFormatCellsBorder owner;

    /**
     * A preset button that covers the outline borders.
     */
    public PresetOutlineButton(TabPageFormatCellsBorder tabPageFormatCellsBorder) {
        super(tabPageFormatCellsBorder);
        this.owner = tabPageFormatCellsBorder;
        addActionListener(this);
    }

    /**
     * Paints the button.
     */
    protected final void paintComponent(Graphics g) {
        super.paintComponent(g);
        drawPresetPattern(g, 6, 3, Color.gray);
        g.setColor(Color.black);
        // Two nested rectangles give a 2-pixel outline around the dot pattern, which spans x 6 to
        // 31 and y 7 to 32.
        g.drawRect(6, 7, 25, 25);
        g.drawRect(7, 8, 23, 23);
    }

    /**
     * Called when the button is clicked.
     */
    public void actionPerformed(ActionEvent e) {
        applyOutline();
    }

    /**
     * The even slots 0, 2, 4 and 6 are the four outer edges as drawn. Stepping by 2 sets the
     * outline and leaves the inner lines and diagonals untouched.
     */
    private void applyOutline() {
        // Get the current color and line style.
        byte color = (byte) TabPageFormatCellsBorder.getColorChooser(this.owner).getColorIndex();
        byte style = TabPageFormatCellsBorder.getStyleTable()[TabPageFormatCellsBorder.getSelectedLineStyle(this.owner)][2];

        // Set the border's style and color.
        for (int x = 0; x < 8; x += 2) {
	        TabPageFormatCellsBorder.getBorderStyles(this.owner)[x] = style;
        	TabPageFormatCellsBorder.getBorderColors(this.owner)[x] = color;
			TabPageFormatCellsBorder.getBorderButtons(this.owner)[x].setSelected(true);
		}

        // Update the preview for the borders.
        TabPageFormatCellsBorder.getBorderPreviewPanel(this.owner).repaint();
    }
}
