package com.tf.calc.view.dlg;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JPanel;

class TextPreviewPanel extends JPanel {
	String text;

	private final FormatOptionPanel owner;
	
	/**
	 * The owning options panel is kept as given. Only the text field is used when painting.
	 */
	TextPreviewPanel(FormatOptionPanel formatOptionPanel) {
		owner = formatOptionPanel;
		setSize(232, 30);	
	}
	
	/**
	 * Set given text to TextPreViewPanel
	 * @param txt
	 */
	public void setText(String txt) {				    	
    	// paint hands text straight to drawString, which rejects null, so text must be set before
    	// the panel is painted.
    	text = txt;
    	this.repaint();
	}
	
	/**
	 * Draw preview on TextPreViewPanel
	 * @param graphic
	 */
	public void paint(Graphics graphic) {
    	Color oldClr = graphic.getColor();
    		
    	// Paint border lines.
    	graphic.setColor(Color.black);
    	graphic.drawRect(0, 0, 231, 34);

    	// Paint panel.
    	graphic.setColor(Color.white);
	    graphic.fillRect(1, 1, 229, 32);	

    	// Paint the text.    	    			
	    graphic.clipRect(10, 5, 209, 30);
		// After the clip and translate, drawString(text, 35, 17) puts the baseline at panel x=45,
		// y=22.
		graphic.translate(10, 5);
	    	
    	// Select the font.
    	graphic.setColor(Color.black);
	    graphic.setFont(new Font("Dialog", Font.PLAIN, 17));
	    	    		   	    		
		graphic.drawString(text, 35, 17);
			
		// Only the colour is restored; the font, clip and translation stay changed on this
		// Graphics.
		graphic.setColor(oldClr);
	}
}
