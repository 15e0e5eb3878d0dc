package com.tf.calc.view.dlg;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A button that clears all borders.
 */
class PresetNoneButton extends PresetButton implements ActionListener {

    private final TabPageFormatCellsBorder owner;

    /**
     * A preset button that wipes out the borders.
     */
    public PresetNoneButton(TabPageFormatCellsBorder tabPageFormatCellsBorder) {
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
    }

    /**
     * Called when the button is clicked.
     */
    public void actionPerformed(ActionEvent e) {
        clearBorders();
    }

    /**
     * Resets every style to 0 and deselects every button. Colors keep their values. A style of 0
     * is what BorderButton treats as unset for the shared-diagonal rule.
     */
    private void clearBorders() {
        // Set all borders "none".
        for (int x = 0; x < 8; x++) {
            TabPageFormatCellsBorder.getBorderStyles(this.owner)[x] = 0;
            TabPageFormatCellsBorder.getBorderButtons(this.owner)[x].setSelected(false);
        }

        // Update the preview for the borders.
        TabPageFormatCellsBorder.getBorderPreviewPanel(this.owner).repaint();
    }
}
