/*
 * Models one line of the border preview: a segment between two points, tied to a border slot
 * index. BorderPreviewPanel builds these and calls distanceTo to find the segment nearest a press.
 * It then calls paint, which draws the segment only while that slot's button is selected, in the
 * owner's style and color for the slot.
 */
package com.tf.calc.view.dlg;

import com.tf.cvcalc.base.format.BorderPainter;

import java.awt.Graphics;
import java.awt.Point;

/**
 * A graphical representation of a border.
 */
class BorderElement
{
    
    private final TabPageFormatCellsBorder owner;
    public BorderElement(TabPageFormatCellsBorder tabPageFormatCellsBorder) {
        this.owner = tabPageFormatCellsBorder;
    }

	private int index  = 0;
	private int x1 = 0;
	private int x2 = 0;
	private int y2 = 0;
	private int y1 = 0;

	public BorderElement(TabPageFormatCellsBorder tabPageFormatCellsBorder, int x1, int y1,
			int x2, int y2, int i) {
		    this.owner = tabPageFormatCellsBorder;
			this.x1 = x1;
			this.y1 = y1;
			this.x2 = x2;
			this.y2 = y2;
			this.index = i;
	}

	public int getIndex() {
		return index;
	}

	public final double distanceTo(int x, int y) {
		return distanceToSegment(x, y, x1, y1, x2, y2);
	}

	/**
	 * Vertical and horizontal segments return the plain axis gap, which also keeps the slope
	 * formulas below from dividing by zero. The result is the distance to the whole line through
	 * the two points, not clamped at the ends.
	 */
	private double distanceToSegment(int x, int y, int x1, int y1, int x2, int y2) {
		if (x1 == x2) return Math.abs(x1 - x);
		if (y1 == y2) return Math.abs(y1 - y);
		return Point.distance(x, y, projectedX(x, y, x1, y1, x2, y2), 
				projectedY(x, y, x1, y1, x2,  y2));
	}

	/**
	 * Foot of the perpendicular for slope m: (m*x2 + x/m + y - y2) / (m + 1/m). For (0,0)-(10,10)
	 * and point (10,0), m is 1, giving (10 + 10 + 0 - 10) / 2 = 5; projectedY also gives 5, so the
	 * distance is about 7.07.
	 */
	private int projectedX(int x, int y, int x1, int y1, int x2, int y2) {
		return (int) ( ( ( (double) (y2 - y1)/(x2 - x1) ) 
				* x2 + ( (double)(x2 - x1)/(y2 - y1) ) * x 
				+ y - y2 )
				/ ( ( (double) (x2 - x1) * (x2 - x1) 
				+ (double) (y2 - y1) * (y2 - y1) )/( (double) (y2 - y1) * (x2 - x1) ) ) );
	}

	private int projectedY(int x, int y, int x1, int y1, int x2, int y2) {
		// Uses the unrounded projected x-coordinate.
		return (int) ( ( (double) (y2 - y1)/(x2 - x1) ) 
				* ( ( ( ( (double) (y2 - y1)/(x2 - x1) )
				* x2 + ( (double)(x2 - x1)/(y2 - y1) ) * x
				+ y - y2 )
				/ ( ( (double) (x2 - x1) * (x2 - x1)
				+ (double) (y2 - y1) * (y2 - y1) )/( (double) (y2 - y1) * (x2 - x1) ) ) ) - x2 ) + y2 );
	}

	public void paint(Graphics g) {
		if ( TabPageFormatCellsBorder.getBorderButtons(this.owner)[index].isSelected()) {
			drawSegment(g, x1, y1, x2, y2, TabPageFormatCellsBorder.getBorderStyles(this.owner)[index],
							TabPageFormatCellsBorder.getBorderColors(this.owner)[index]);
		}
	}

	/**
	 * The style byte is split into its low three bits and the remaining high bits before it
	 * reaches BorderPainter.
	 */
	private void drawSegment(Graphics g, int x1, int y1, int x2, int y2, byte type, int color) {
		BorderPainter.drawLine(g,
				TabPageFormatCellsBorder.getLowBitsOf(this.owner, type),
				TabPageFormatCellsBorder.getHighBitsOf(this.owner, type),
				TabPageFormatCellsBorder.getFormatter(this.owner).getColor((byte) color),
				x1, y1, x2, y2);
	}
}
