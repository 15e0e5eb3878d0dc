/*
 * Dialog that stacks up to three FormatOptionPanel rows above a line of five buttons, all placed
 * by absolute bounds. Each Add click appends the next row 98 pixels lower, moves the buttons down
 * by the same amount and grows the window; after the third row the Add button is disabled. Paste
 * Special opens a modal PasteSpecialDialog on the same sheet view, and releasing Escape hides and
 * disposes the dialog. The title and four of the button labels come from one resource string.
 */
package com.tf.calc.view.dlg;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JDialog;

import com.tf.calc.view.CalcSheetView;
import com.tf.calc.doc.CalcResources;
import com.tf.common.util.CommonUtils;

public class MultiPanelDialog extends JDialog implements ActionListener, KeyListener
{
	FormatOptionPanel initialRow;
	
	FormatOptionPanel firstRow;
	FormatOptionPanel secondRow;
	
	JButton addRowButton = new JButton();
	JButton pasteSpecialButton = new JButton();
	JButton fillButton = new JButton();
	JButton clearButton = new JButton();
	JButton helpButton = new JButton();
	
	PasteSpecialDialog pasteSpecialDialog;
	CalcSheetView sheetView;
	
	int rowCount = 1;
	/**
	 * Split on '|': piece 0 is the title and pieces 1 to 4 label the Add, Paste Special, Fill and
	 * Clear buttons, so buildLayout needs at least five pieces or it throws
	 * ArrayIndexOutOfBoundsException.
	 */
	String texts[] = CalcResources.getString("IDS_CONDITION_DIALOG").split("\\|");
	
	public MultiPanelDialog(CalcSheetView sheetView, boolean modal) 
	{
		// The sheet view becomes the owner only when it is itself a Frame; otherwise the dialog
		// has no owner frame.
		super(sheetView instanceof Frame ? (Frame) sheetView : null, modal);
		this.sheetView = sheetView;
		
		buildLayout();
		
		setLocationRelativeTo(getOwner());
		CommonUtils.registerListeners(this, this);
	}
    
    /**
     * Create dialog layout
     */
    private void buildLayout()
    {
    	// With no layout manager each component keeps the bounds set here, so adding a row means
    	// moving the buttons and resizing the window by hand.
    	getContentPane().setLayout(null);
    	setResizable(false);
    	
    	setTitle(texts[0]);
    	initialRow = new FormatOptionPanel(sheetView, this);
    	initialRow.setBounds(0, 0, 545, 97);
    	initialRow.updateTitle(rowCount);
    	getContentPane().add(initialRow);
    	
    	addRowButton.setText(texts[1]);
        addRowButton.addActionListener(this);
        addRowButton.setMargin(new Insets(2, 2, 2, 2));
        addRowButton.setBounds(104, 110, 79, 25);
        getContentPane().add(addRowButton);
        
        pasteSpecialButton.setText(texts[2]);
        pasteSpecialButton.addActionListener(this);
        pasteSpecialButton.setMargin(new Insets(2, 2, 2, 2));
        pasteSpecialButton.setBounds(192, 110, 79, 25);
        getContentPane().add(pasteSpecialButton);
        
        fillButton.setText(texts[3]);
        fillButton.addActionListener(this);
        fillButton.setMargin(new Insets(2, 2, 2, 2));
        fillButton.setBounds(280, 110, 79, 25);
        getContentPane().add(fillButton);
        
        clearButton.setText(texts[4]);
        clearButton.addActionListener(this);
        clearButton.setMargin(new Insets(2, 2, 2, 2));
        clearButton.setBounds(368, 110, 79, 25);
        getContentPane().add(clearButton);
        
        helpButton.setText("Help");
        helpButton.addActionListener(this);
        helpButton.setMargin(new Insets(2, 2, 2, 2));
        helpButton.setBounds(456, 110, 79, 25);
        getContentPane().add(helpButton);
        
        // Height 174 fits the first 97-pixel row plus the button line at y 110.
        setSize(551, 174);
    }
    
    /**
     * Places the five buttons at x = 104, 192, 280, 368 and 456 on the given row, as in their first
     * layout.
     */
    private void moveButtons(int topPos) {
    	addRowButton.setBounds(104, topPos, 79, 25);
        pasteSpecialButton.setBounds(192, topPos, 79, 25);
        fillButton.setBounds(280, topPos, 79, 25);
        clearButton.setBounds(368, topPos, 79, 25);
        helpButton.setBounds(456, topPos, 79, 25);
    }
    
    public void actionPerformed(ActionEvent a)
    {
    	Object src = a.getSource();
    	
    	if (src == addRowButton) {
    		// rowCount starts at 1 for the initial row, so the first click creates row 2 and the
    		// second creates row 3.
    		rowCount++;
    		
    		// Second row: panel at y 98 (one 97-pixel panel plus a 1-pixel gap), buttons at 208 =
    		// 98 + 110, window height 174 + 98 = 272.
    		if (rowCount == 2) {
    			firstRow = new FormatOptionPanel(sheetView, this);
    			firstRow.setBounds(0, 98, 545, 97);
    			firstRow.updateTitle(rowCount);
    			getContentPane().add(firstRow);
    			
    			moveButtons(208);
    			setSize(551, 272);
    		}
    		else if (rowCount == 3) {
    			secondRow = new FormatOptionPanel(sheetView, this);
    			secondRow.setBounds(0, 196, 545, 97);
    			secondRow.updateTitle(rowCount);
    			getContentPane().add(secondRow);
    			
    			moveButtons(306);
    			addRowButton.setEnabled(false);
    			setSize(551, 370);
    		}
    	}
    	else if (src == pasteSpecialButton){
    		// Each click builds a new modal dialog; this field keeps only the most recent one.
    		pasteSpecialDialog = new PasteSpecialDialog(sheetView, true);
    		
    		CalcSheetView.showDialog(pasteSpecialDialog);
    	}
    	else if (src == fillButton) {
    		
    	}
    	else if (src == clearButton) {
    		
    	}
    	else if (src == helpButton){
    		
    	}
    }
    
    public void keyPressed(KeyEvent e)
    {
    	
    }
    
    public void keyReleased(KeyEvent e)
    {
    	// Only Escape acts: the dialog is hidden and then disposed, releasing its window
    	// resources; other keys are ignored.
    	if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
    	{
    		this.setVisible(false);
    		this.dispose();
    	}
    }

    public void keyTyped(KeyEvent e)
    {
    	
    }
}
