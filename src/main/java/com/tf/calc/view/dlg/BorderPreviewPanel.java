/*
 * Shows a preview of the selected cells' borders and lets the user toggle a border by pressing
 * near it. buildElements lays out BorderElement segments for one cell, two columns, two rows or a
 * two-by-two grid, chosen by the owner's uniformity flags, and must run again whenever those flags
 * change. Painting draws the gray corner guides, then the centered labels, then each element,
 * which shows only while its slot is selected. A press is routed to the nearest slot's
 * BorderButton through doClick, so the button's handler updates the owner's style and color arrays
 * and repaints this panel.
 */
package com.tf.calc.view.dlg;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A canvas that shows the border preview.
 */
class BorderPreviewPanel extends JPanel implements MouseListener {

	/**
	 * All geometry comes from these fixed sizes, not the panel's actual size: left and top are 10,
	 * right is 144, bottom is 79, the centre column is 77 and the middle row is 44.
	 */
	private static final int PANEL_WIDTH  = 154;
	private static final int PANEL_HEIGHT =  89;
	private static final int MARGIN       =  10;
	private static final int TICK_LENGTH  =   6;

	/**
	 * Several segments may carry the same slot index, such as the two down-diagonals of a
	 * two-column layout; pressing near any of them acts on that one slot.
	 */
	private ArrayList elements;
	private final TabPageFormatCellsBorder owner;

	public BorderPreviewPanel (TabPageFormatCellsBorder tabPageFormatCellsBorder) {
		this.owner = tabPageFormatCellsBorder;

	    elements = new ArrayList();
	    setBorder(BorderFactory.createLoweredBevelBorder());
	    setBackground(Color.white);
	    addMouseListener(this);
	}	
	
	/**
	 * Draws the tick lines and the "..." pattern.
	 */
	protected void paintComponent(Graphics g) {
	    super.paintComponent(g);

	    // Elements are painted last so selected borders lie over the guides and labels.
	    drawGuides(g);	    
	    drawLabels(g);
	    drawElements(g);
	}
	
	/**
	 * Constructs the border elements according to the current selection.
	 */
	public final void buildElements() {
	    int left   = getLeftX();
	    int mx     = getCenterX();
	    int right  = getRightX();
	    int top    = getTopY();
	    int my     = getMiddleY();
	    int bottom = getBottomY();

	    // Clearing first keeps repeated calls, one per selection update, from stacking duplicate
	    // segments.
	    elements.clear();

	    // add the outline border
	    elements.add(new BorderElement(this.owner, left, top, left, bottom, TabPageFormatCellsBorder.BORDER_LEFT));
	    elements.add(new BorderElement(this.owner, left, top, right, top, TabPageFormatCellsBorder.BORDER_TOP));
	    elements.add(new BorderElement(this.owner, right, top, right, bottom, TabPageFormatCellsBorder.BORDER_RIGHT));
	    elements.add(new BorderElement(this.owner, left, bottom, right, bottom, TabPageFormatCellsBorder.BORDER_BOTTOM));

	    // A horizontal-uniform selection has no inner row line and a vertical-uniform one no inner
	    // column line; the two flags choose among the four layouts.
	    if (TabPageFormatCellsBorder.isHorizontalUniform(this.owner)) {
	        if (TabPageFormatCellsBorder.isVerticalUniform(this.owner)) {
		        // add a single cell border
	            elements.add(new BorderElement(this.owner, left, top, right, bottom, TabPageFormatCellsBorder.BORDER_DIAGONAL_DOWN));
	            elements.add(new BorderElement(this.owner, left, bottom, right, top, TabPageFormatCellsBorder.BORDER_DIAGONAL_UP));
			} else {
			    // add a two-column border
		        elements.add(new BorderElement(this.owner, mx, top, mx, bottom, TabPageFormatCellsBorder.BORDER_INSIDE_VERTICAL));
	            // Each half gets its own pair of diagonals; both halves share the diagonal slots,
	            // so one press styles them together.
	            elements.add(new BorderElement(this.owner, left, top, mx, bottom, TabPageFormatCellsBorder.BORDER_DIAGONAL_DOWN));
	            elements.add(new BorderElement(this.owner, mx, top, right, bottom, TabPageFormatCellsBorder.BORDER_DIAGONAL_DOWN));
	            elements.add(new BorderElement(this.owner, left, bottom, mx, top, TabPageFormatCellsBorder.BORDER_DIAGONAL_UP));
	            elements.add(new BorderElement(this.owner, mx, bottom, right, top, TabPageFormatCellsBorder.BORDER_DIAGONAL_UP));
		    }
	    } else {
	        if (TabPageFormatCellsBorder.isVerticalUniform(this.owner)) {
		        // add a two-row border
	            elements.add(new BorderElement(this.owner, left, my, right, my, TabPageFormatCellsBorder.BORDER_INSIDE_HORIZONTAL));
	            elements.add(new BorderElement(this.owner, left, top, right, my, TabPageFormatCellsBorder.BORDER_DIAGONAL_DOWN));
	            elements.add(new BorderElement(this.owner, left, my, right, bottom, TabPageFormatCellsBorder.BORDER_DIAGONAL_DOWN));
	            elements.add(new BorderElement(this.owner, left, my, right, top, TabPageFormatCellsBorder.BORDER_DIAGONAL_UP));
	            elements.add(new BorderElement(this.owner, left, bottom, right, my, TabPageFormatCellsBorder.BORDER_DIAGONAL_UP));
			} else {
			    // add a Cartesian border
		        elements.add(new BorderElement(this.owner, mx, top, mx, bottom, TabPageFormatCellsBorder.BORDER_INSIDE_VERTICAL));
	            elements.add(new BorderElement(this.owner, left, my, right, my, TabPageFormatCellsBorder.BORDER_INSIDE_HORIZONTAL));
	            // In the grid, each of the four quarters gets both diagonals.
	            elements.add(new BorderElement(this.owner, left, top, mx, my, TabPageFormatCellsBorder.BORDER_DIAGONAL_DOWN));
	            elements.add(new BorderElement(this.owner, mx, top, right, my, TabPageFormatCellsBorder.BORDER_DIAGONAL_DOWN));
	            elements.add(new BorderElement(this.owner, left, my, mx, bottom, TabPageFormatCellsBorder.BORDER_DIAGONAL_DOWN));
	            elements.add(new BorderElement(this.owner, mx, my, right, bottom, TabPageFormatCellsBorder.BORDER_DIAGONAL_DOWN));
	            elements.add(new BorderElement(this.owner, left, my, mx, top, TabPageFormatCellsBorder.BORDER_DIAGONAL_UP));
	            elements.add(new BorderElement(this.owner, mx, my, right, top, TabPageFormatCellsBorder.BORDER_DIAGONAL_UP));
	            elements.add(new BorderElement(this.owner, left, bottom, mx, my, TabPageFormatCellsBorder.BORDER_DIAGONAL_UP));
	            elements.add(new BorderElement(this.owner, mx, bottom, right, my, TabPageFormatCellsBorder.BORDER_DIAGONAL_UP));
		    }
	    }
	}

	/**
	 * These getters return constants, so buildElements, drawGuides and drawLabels all place lines
	 * and text at matching coordinates.
	 */
	private int getLeftX() {
		return MARGIN;
	}

	private int getCenterX() {
		return PANEL_WIDTH / 2;
	}

	private int getRightX() {
		return PANEL_WIDTH - MARGIN;
	}

	private int getTopY() {
		return MARGIN;
	}

	private int getMiddleY() {
		return PANEL_HEIGHT / 2;
	}

	private int getBottomY() {
		return PANEL_HEIGHT - MARGIN;
	}

	/**
	 * Draws the horizontal and vertical middle lines in the preview.
	 *
	 * @param g graphics used to draw the lines
	 */
	private void drawGuides(Graphics g) {
	    g.setColor(Color.gray);
	    int left   = getLeftX();
	    int mx     = getCenterX();
	    int right  = getRightX();
	    int top    = getTopY();
	    int my     = getMiddleY();
	    int bottom = getBottomY();

	    // show four outline corners
	    g.drawLine(left, top, left + TICK_LENGTH, top);
	    g.drawLine(left, top, left, top + TICK_LENGTH);
	    g.drawLine(right, top, right - TICK_LENGTH, top);
	    g.drawLine(right, top, right, top + TICK_LENGTH);
	    g.drawLine(left, bottom, left + TICK_LENGTH, bottom);
	    g.drawLine(left, bottom, left, bottom - TICK_LENGTH);
	    g.drawLine(right, bottom, right - TICK_LENGTH, bottom);
	    g.drawLine(right, bottom, right, bottom - TICK_LENGTH);

	    // show two middle corners
	    if (!TabPageFormatCellsBorder.isHorizontalUniform(this.owner)) {
	        g.drawLine(left, my, left + TICK_LENGTH, my);
	        g.drawLine(left, my - TICK_LENGTH / 2, left, my + TICK_LENGTH / 2);
	        g.drawLine(right - TICK_LENGTH, my, right, my);
	        g.drawLine(right, my - TICK_LENGTH / 2, right, my + TICK_LENGTH / 2);
	    }

	    // show two middle ticks
	    if (!TabPageFormatCellsBorder.isVerticalUniform(this.owner)) {
	        g.drawLine(mx, top, mx, top + TICK_LENGTH);
	        g.drawLine(mx - TICK_LENGTH / 2, top, mx + TICK_LENGTH / 2, top);
	        g.drawLine(mx - TICK_LENGTH / 2, bottom, mx + TICK_LENGTH / 2, bottom);
	        g.drawLine(mx, bottom - TICK_LENGTH, mx, bottom);
	    }
	}

	/**
	 * Draws the "Text" labels in the preview.
	 *
	 * @param g graphics used to draw the labels
	 */
	private void drawLabels(Graphics g) {
	    // The label is fetched from the owner's resources on every paint.
	    String label = TabPageFormatCellsBorder.getLocalizedText(this.owner, "IDS_FORMATCELLS_BORDER_TEXT");

	    int left   = getLeftX();
	    int right  = getRightX();
	    int mx     = getCenterX();
	    int top    = getTopY();
	    int bottom = getBottomY();
	    int my     = getMiddleY();

	    // One label is drawn per cell of the current layout, each centered in its own cell.
	    if (TabPageFormatCellsBorder.isHorizontalUniform(this.owner)) {
	        if (TabPageFormatCellsBorder.isVerticalUniform(this.owner)) {
	            drawCenteredText(g, label, left, top, right - left, bottom - top);
	        } else {
	            // Two columns: each cell is 67 wide (77 - 10) and 69 high (79 - 10).
	            int width = mx - left;
	            int height = bottom - top;
	            drawCenteredText(g, label, left, top, width, height);
	            drawCenteredText(g, label, mx, top, width, height);
	        }
	    } else {
	        if (TabPageFormatCellsBorder.isVerticalUniform(this.owner)) {
	            int width  = right - left;
	            int height = my - top;
	            drawCenteredText(g, label, left, top, width, height);
	            drawCenteredText(g, label, left, my, width, height);
	        } else {
	            int width  = mx - left;
	            int height = my - top;
	            drawCenteredText(g, label, left, top, width, height);
	            drawCenteredText(g, label, mx, top, width, height);
	            drawCenteredText(g, label, left, my, width, height);
	            drawCenteredText(g, label, mx, my, width, height);
	        }
	    }
	}

	private void drawCenteredText(Graphics g, String text, int x, int y, int width, int height) {
	    g.setColor(Color.black);
	     FontMetrics fm = g.getFontMetrics();
	     int strlen = fm.stringWidth(text);
         // Shifts x by half the free width; text wider than the cell gives a negative shift and
         // starts left of x.
         x += ((width - strlen) / 2);
         // The baseline sits half the height plus descent and leading below y: for a 69-high cell
         // at top 10 with descent 3 and leading 0, it is 10 + 34 + 3 = 47.
         y += (height / 2 + (fm.getDescent() + fm.getLeading()));
         g.drawString(text, x, y);
	}
	
	/**
	 * Draws all the visible border elements.
	 *
	 * @param g graphics used to draw the elements
	 */
	private void drawElements(Graphics g) {
	    // Each element decides in its own paint whether it is visible.
	    int size = elements.size();

	    for (int x = 0; x < size; x++) {
	        ((BorderElement) elements.get(x)).paint(g);
	    }
	}

	/**
	 * When the mouse is pressed, the border elements nearest to
	 * a mouse event is activated.
	 */
	public void mousePressed(MouseEvent e) {
	    // A result of -1 means no segment is close enough; otherwise doClick runs
	    // BorderButton.actionPerformed, which changes the slot and repaints this panel.
	    int index = findNearestElement(e);
	    if (index != -1) {
	        TabPageFormatCellsBorder.getBorderButtons(this.owner)[index].doClick();
	    }
	}
	
	/**
	 * Scans every element, keeping the first one at the smallest distance, then accepts it only if
	 * that distance is under 14 pixels. A press at (12, 40) is 2 away from the left edge at x 10,
	 * so BORDER_LEFT wins. Before buildElements has run the list is empty and the result is -1.
	 */
	private int findNearestElement(MouseEvent e) {
	    int x = e.getX();
	    int y = e.getY();
	    int size = elements.size();
	    int index = -1;
	    double maxDistance = 14.0;
	    double outputDist = Double.MAX_VALUE;
	    
	    for (int var = 0; var < size; ++var) {
	        BorderElement elem = (BorderElement) elements.get(var);
	        double distance = elem.distanceTo(x, y);
	        if (distance < outputDist) {
	            index = elem.getIndex();
	            outputDist = distance;
	        }
	    }
	    
	    if (index != -1 && outputDist < maxDistance) {
	        return index;
	    }
	    else
	    {
	        return -1;
	    }
	}

	/**
	 * Only presses act; these handlers satisfy MouseListener and do nothing.
	 */
	public void mouseReleased(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mouseClicked(MouseEvent e) {}	
}
