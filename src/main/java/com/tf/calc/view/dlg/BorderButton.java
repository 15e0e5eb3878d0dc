package com.tf.calc.view.dlg;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

/**
 *  A clean border button.
 */
class BorderButton extends JToggleButton implements ActionListener {

        /**
         * Slot index, 0 to 7, into the owner's border arrays.
         */
        int index;
    private final TabPageFormatCellsBorder owner;

    /**
     * A button that shows if a border is selected.
     *
     * @param i shows the border this button is designed for.
     */
    public BorderButton(TabPageFormatCellsBorder tabPageFormatCellsBorder, int i) {
        this.owner = tabPageFormatCellsBorder;

        setPreferredSize(new Dimension(26, 26));
        index = i;
        addActionListener(this);
    }

    /**
     * Paints the button.
     */
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        int x = 6;
        int y = 6;

        // Disabled look: a white copy, then a gray copy shifted up and left by one pixel.
        if (isEnabled()) {
            drawBorderPattern(g, x, y, Color.gray, Color.black);
        } else {
            drawBorderPattern(g, x, y, Color.white, Color.white);
            g.translate(-1, -1);
            drawBorderPattern(g, x, y, Color.gray, Color.gray);
            g.translate(1, 1);
        }
    }

    private void drawBorderPattern(Graphics g, int x, int y, Color intraCellColor, Color interCellColor) {
        drawDotGrid(g, x, y, intraCellColor);
        drawEdge(g, x, y, interCellColor, this.index);
    }

    /**
     * Draws inside a 12 by 12 box starting at (x, y); cx and cy are its centre lines. BORDER_DIAGONAL_DOWN
     * runs from top-left to bottom-right, and BORDER_DIAGONAL_UP from bottom-left to
     * top-right.
     */
    private void drawEdge(Graphics g, int x, int y, Color color, int edge) {
        g.setColor(color);
        int cx = x + 6;
        int cy = y + 6;
        int rx = x + 12;
        int by = y + 12;

        switch (edge) {
            case TabPageFormatCellsBorder.BORDER_LEFT:
                g.drawLine(x, y, x, by);
                break;

            case TabPageFormatCellsBorder.BORDER_TOP:
                g.drawLine(x, y, rx, y);
                break;

            case TabPageFormatCellsBorder.BORDER_INSIDE_HORIZONTAL:
                g.drawLine(x, cy, rx, cy);
                break;

            case TabPageFormatCellsBorder.BORDER_BOTTOM:
                g.drawLine(x, by, rx, by);
                break;

            case TabPageFormatCellsBorder.BORDER_RIGHT:
                g.drawLine(rx, y, rx, by);
                break;

            case TabPageFormatCellsBorder.BORDER_DIAGONAL_DOWN:
                g.drawLine(x, y, rx, by);
                break;

            case TabPageFormatCellsBorder.BORDER_INSIDE_VERTICAL:
                g.drawLine(cx, y, cx, by);
                break;

            case TabPageFormatCellsBorder.BORDER_DIAGONAL_UP:
                g.drawLine(x, by, rx, y);
                break;

            default:
                break;
        }
    }

    /**
     * Called when the button is clicked.
     */
    public void actionPerformed(ActionEvent e) {
        // The toggle has already flipped when this runs. A click that turns the button off clears
        // the border only when the border already has the current style and color. Any other click
        // turns the button on and applies the current style and color, so a border drawn in
        // another style is replaced rather than removed.
        if (!isSelected() && (TabPageFormatCellsBorder.getBorderStyles(this.owner)[index] == TabPageFormatCellsBorder.getStyleTable()[TabPageFormatCellsBorder.getSelectedLineStyle(this.owner)][2])
                && (TabPageFormatCellsBorder.getBorderColors(this.owner)[index] == TabPageFormatCellsBorder.getColorChooser(this.owner).getColorIndex())) {
            // Remove the border if it's turned off and it has
            // the selected line style and color.
            setSelected(false);
            TabPageFormatCellsBorder.getBorderStyles(this.owner)[index] = 0;
            TabPageFormatCellsBorder.getBorderColors(this.owner)[index] = 0;
        } else { // set the border's style and color.
            setSelected(true);

            // The two diagonal borders share one style and color, so turning
            // one on also updates the other if it is set.
            if (index == TabPageFormatCellsBorder.BORDER_DIAGONAL_UP && TabPageFormatCellsBorder.getBorderStyles(this.owner)[TabPageFormatCellsBorder.BORDER_DIAGONAL_DOWN] != 0) {
                TabPageFormatCellsBorder.getBorderColors(this.owner)[TabPageFormatCellsBorder.BORDER_DIAGONAL_DOWN] = TabPageFormatCellsBorder.getColorChooser(this.owner).getColorIndex();
                TabPageFormatCellsBorder.getBorderStyles(this.owner)[TabPageFormatCellsBorder.BORDER_DIAGONAL_DOWN] = TabPageFormatCellsBorder.getStyleTable()[TabPageFormatCellsBorder.getSelectedLineStyle(this.owner)][2];
            } else if (index == TabPageFormatCellsBorder.BORDER_DIAGONAL_DOWN && TabPageFormatCellsBorder.getBorderStyles(this.owner)[TabPageFormatCellsBorder.BORDER_DIAGONAL_UP] != 0) {
                TabPageFormatCellsBorder.getBorderColors(this.owner)[TabPageFormatCellsBorder.BORDER_DIAGONAL_UP] = TabPageFormatCellsBorder.getColorChooser(this.owner).getColorIndex();
                TabPageFormatCellsBorder.getBorderStyles(this.owner)[TabPageFormatCellsBorder.BORDER_DIAGONAL_UP] = TabPageFormatCellsBorder.getStyleTable()[TabPageFormatCellsBorder.getSelectedLineStyle(this.owner)][2];
            }
            TabPageFormatCellsBorder.getBorderColors(this.owner)[index] = TabPageFormatCellsBorder.getColorChooser(this.owner).getColorIndex();
            TabPageFormatCellsBorder.getBorderStyles(this.owner)[index] = TabPageFormatCellsBorder.getStyleTable()[TabPageFormatCellsBorder.getSelectedLineStyle(this.owner)][2];
        }

        // Update the preview for the borders.
        TabPageFormatCellsBorder.getBorderPreviewPanel(this.owner).repaint();
    }

    /**
     * Draws the "..." pattern of the button.
     *
     * @param g graphics used for drawing.
     * @param x x-coordinate.
     * @param y y-coordinate.
     * @param color color of the dots.
     */
    private void drawDotGrid(Graphics g, int x, int y, Color color) {
        // Dots at a 2-pixel pitch over the same 12 by 12 box. Full rows of 7 sit at y, y+6 and
        // y+12, with rows of 3 dots at the left, centre and right in between.
        int ix = x;
        g.setColor(color);

        for (int h = 0; h < 3; h++) {
            x = ix;

            for (int w = 0; w < 7; w++) {
                g.fillRect(x, y, 1, 1);
                x += 2;
            }

            if (h == 2) {
                break;
            }

            for (int short_ = 0; short_ < 2; short_++) {
                x = ix;
                y += 2;

                for (int w = 0; w < 3; w++) {
                    g.fillRect(x, y, 1, 1);
                    x += 6;
                }
            }

            y += 2;
        }
    }
}
