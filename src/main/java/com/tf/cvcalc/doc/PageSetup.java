package com.tf.cvcalc.doc;

/**
 * How a sheet prints: orientation, scale, paper, margins, header and footer, and the titles
 * repeated on each page. Lengths are in centimetres.
 */
public class PageSetup extends SheetSettings {
	/** The margins by index; HEADER and FOOTER are their distances from the paper's edge. */
	public static final int TOP = 0, BOTTOM = 1, LEFT = 2, RIGHT = 3, HEADER = 4, FOOTER = 5;
	/** Width and height of the papers by index: Letter, A4, Legal. */
	private static final double[][] PAPERS = {{21.59, 27.94}, {21.0, 29.7}, {21.59, 35.56}};

	private boolean landscape;
	private int scale = 100;
	private int paperSize;
	private final double[] margins = {1.9, 1.9, 1.8, 1.8, 0.8, 0.8};
	private HeaderFooterDoc header;
	private HeaderFooterDoc footer;

	public boolean isLandscape() {
		return landscape;
	}

	public void setLandscape(boolean landscape) {
		this.landscape = landscape;
	}

	/** The scale in percent. */
	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	/** The paper's index. */
	public int getPaperSize() {
		return paperSize;
	}

	public void setPaperSize(int paperSize) {
		this.paperSize = paperSize;
	}

	/** The paper's width and height, upright. */
	public double[] getPaperDimensions() {
		return PAPERS[paperSize].clone();
	}

	public double getMargin(int index) {
		return margins[index];
	}

	public void setMargin(int index, double cm) {
		margins[index] = cm;
	}

	/** The header, null for none. */
	public HeaderFooterDoc getHeader() {
		return header;
	}

	public void setHeader(HeaderFooterDoc header) {
		this.header = header;
	}

	public HeaderFooterDoc getFooter() {
		return footer;
	}

	public void setFooter(HeaderFooterDoc footer) {
		this.footer = footer;
	}
}
