/*
 * Shows the fourteen line styles of the owner's style table as samples in two columns of seven
 * rows and lets the user pick one with the mouse. The chosen row index is stored in the owner's
 * selectedLineStyle, which BorderButton and the preset buttons read when they write a border;
 * picking here changes no existing border. Row 0 of the left column is the empty style and gets a
 * localized label. Samples use the color chooser's current color, so the owner repaints this panel
 * when that color changes.
 */
package com.tf.calc.view.dlg;

import com.tf.cvcalc.base.format.BorderPainter;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A canvas that shows the line preview of the border.
 */
class LineStylePanel extends JPanel implements MouseListener, MouseMotionListener {

    // number of rows and columns of the style table.
    private int rowCount;
    private int columnCount;
    private int margin;
    /**
     * topOffset is the y of the first sample line and bottomOffset the space kept below the last;
     * the seven rows are spread evenly between them.
     */
    private int topOffset;
    private int bottomOffset;
    private final TabPageFormatCellsBorder owner;

    public LineStylePanel (TabPageFormatCellsBorder tabPageFormatCellsBorder) {
        this.owner = tabPageFormatCellsBorder;

            rowCount = 7;
            columnCount = 2;

            margin = 7;
            topOffset = 13;
            bottomOffset = 11;

            setBorder(BorderFactory.createLoweredBevelBorder());
            setBackground(Color.white);
            setRequestFocusEnabled(true);
            addMouseListener(this);
            addMouseMotionListener(this);
        }

        /**
         * Paints the pane.
         */
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            drawNoneLabel(g);
            drawStyleSamples(g);
            drawSelection(g);
        }

        /**
         * Draws the "None" text at the top-left corner.
         *
         * @g graphics used for drawing.
         */
        private void drawNoneLabel(Graphics g) {
            // Row spacing shared by every method here: with a height of 90, dy = (90 - 11 - 13) /
            // 6 = 11.
            int dy = (getHeight() - bottomOffset - topOffset) / (rowCount - 1);
            // Column width: a panel 120 wide gives 60 - 14 = 46.
            int dx = (getWidth() / columnCount) - margin - margin;
            g.setColor(Color.black);
            String s = TabPageFormatCellsBorder.getLocalizedLabel(this.owner, "IDS_FORMATCELLS_BORDER_NONE2");
            FontMetrics fm = g.getFontMetrics();
            int labelWidth = fm.stringWidth(s);
            int labelLeft = margin + ((dx - labelWidth) / 2);
            int labelTop = fm.getHeight() + (fm.getDescent() / 2) + (fm.getLeading() / 2);
            // The baseline is lifted a third of a row above the first sample line and lowered by
            // half the line height, so the label sits in the top-left cell where row 0 is.
            g.drawString(s, labelLeft, topOffset - (dy / 3) + (labelTop / 2));
        }

        /**
         * Draws the border samples on the panel.
         *
         * @g graphics used for drawing.
         */
        private void drawStyleSamples(Graphics g) {
            byte colorIndex = (byte) TabPageFormatCellsBorder.getColorChooser(this.owner).getColorIndex();
            // A chooser index of -1 is replaced by palette index 56 before the color lookup.
            if (colorIndex == -1) {
                colorIndex = 56;
            }

            Color color = TabPageFormatCellsBorder.getFormatter(this.owner).getColor(colorIndex);
            int dy = (getHeight() - bottomOffset - topOffset) / (rowCount - 1);
            int col1w = (getWidth() / columnCount) - margin - margin;
            int col1l = margin;
            int col1r = margin + col1w;
            // The second column starts two margins after the first ends; with width 120 that is 7
            // + 46 + 14 = 67.
            int col2l = margin + col1w + (margin * 2);
            int col2r = col2l + col1w;
            int top = topOffset;

            // draws 1 and 2 columns.
            for (int x = 0; x <= 6; x++) {
                // Row x shows style x on the left and style x + 7 on the right; the weight column
                // is passed before the pattern column, the same order BorderElement uses for low
                // and high bits.
                BorderPainter.drawLine(g,
                                TabPageFormatCellsBorder.getStyleTable()[x][1],
                                TabPageFormatCellsBorder.getStyleTable()[x][0],
                                color, col1l, top, col1r, top);
                BorderPainter.drawLine(g,
                                TabPageFormatCellsBorder.getStyleTable()[x + 7][1],
                                TabPageFormatCellsBorder.getStyleTable()[x + 7][0],
                                color, col2l, top, col2r, top);
                top += dy;
            }
        }

        /**
         * Outlines the selected line style using a rect.
         *
         * @g graphics used for drawing.
         */
        private void drawSelection(Graphics g) {
            int dy = (getHeight() - bottomOffset - topOffset) / (rowCount - 1);
            int dx = (getWidth() / columnCount) - margin - margin;
            int col1x = margin;
            int col2x = margin + dx + (margin * 2);
            // Style index modulo 7 gives the row, and the rectangle is one row spacing high,
            // centered on the sample line. Style 9 is row 2 of the right column: with dy 11 its
            // top is 13 + 22 - 5 = 30.
            int y = topOffset + ((TabPageFormatCellsBorder.getSelectedLineStyle(this.owner) % 7) * dy) - (dy / 2);
            int h = dy;

            g.setColor(Color.gray);

            // draws 1 and 2 columns.
            if (TabPageFormatCellsBorder.getSelectedLineStyle(this.owner) < rowCount) {
                g.drawRect(col1x, y, dx, h);
            } else {
                g.drawRect(col2x, y, dx, h);
            }
        }

        /**
         * Determines whether the coordinates are within
         * a cell or not, and returns the cell.
         *
         * @x x-coordinate.
         * @y y-coordinate.
         * @return an index of a matched line.
         */
        private int getStyleAt(int x, int y) {
            // Bands start half a row above each sample line and include both ends, so a point on a
            // shared edge goes to the upper row. With height 90 and width 120, band 2 covers y 30
            // to 41; (20, 40) returns 2 and (80, 40) returns 9. Points in the gap between columns
            // or outside the seven bands return -1.
            int dy = (getHeight() - bottomOffset - topOffset) / (rowCount - 1);
            int dx = (getWidth() / columnCount) - margin - margin;
            int col1l = margin;
            int col1r = margin + dx;
            int col2l = margin + dx + (margin * 2);
            int col2r = getWidth() - margin;
            int top = topOffset - (dy / 2);

            for (int t = 0; t <= 6; t++) {
                int rowTop = top + (t * dy);

                if ((y >= rowTop) && (y <= rowTop + dy) && (((x >= col1l) && (x <= col1r)) || ((x >= col2l) && (x <= col2r)))) {
                    return ((x >= col1l) && (x <= col1r))
			            		? t
					            : t + rowCount;
                }
            }
            return -1;
        }

    public void mousePressed(MouseEvent me) {
        int line = getStyleAt(me.getX(), me.getY());
        // Only a different pick is stored and repainted, so pressing on the current style does
        // nothing.
        if (line != -1 && line != TabPageFormatCellsBorder.getSelectedLineStyle(this.owner)) {
            TabPageFormatCellsBorder.setSelectedLineStyle(this.owner, line);
            repaint();
        }
    }

    public void mouseReleased(MouseEvent me) {
        int line = getStyleAt(me.getX(), me.getY());
        if (line != -1 && line != TabPageFormatCellsBorder.getSelectedLineStyle(this.owner)) {
            // repaint only queues a paint, so the paint still sees the value stored on the next
            // line.
            repaint();
            TabPageFormatCellsBorder.setSelectedLineStyle(this.owner, line);
        }
    }

    public void mouseDragged(MouseEvent me) {
        // Dragging reuses the press logic so the selection follows the pointer.
        mousePressed(me);
    }

    public void mouseClicked(MouseEvent me) {
    }

    public void mouseMoved(MouseEvent me) {
    }

    public void mouseEntered(MouseEvent me) {
    }

    public void mouseExited(MouseEvent me) {
    }
}
