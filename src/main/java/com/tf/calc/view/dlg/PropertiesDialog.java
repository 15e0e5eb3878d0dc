/*
 * Shows and edits the workbook's document properties (title, author, category, keywords and
 * comments) together with its file path. The BaseDialog hooks load the UI and look up the
 * controls, and the constructor then wraps the comments area and copies the book's DocumentInfo
 * into the controls. OK writes the controls back into that same DocumentInfo and disposes the
 * dialog. Cancel, or Escape in the comments area, just disposes it and leaves the DocumentInfo
 * untouched.
 */
package com.tf.calc.view.dlg;

import com.tf.calc.view.CalcSheetView;
import com.tf.cvcalc.doc.DocumentInfo;
import com.tf.cvcalc.view.dlg.BaseDialog;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class PropertiesDialog extends BaseDialog implements KeyListener
{
	public JTextArea commentsArea;
	public JTextField titleField, authorField, categoryField, keywordsField;
	public JLabel fileNameLabel;
	
	private CalcSheetView view;
	
	public PropertiesDialog(CalcSheetView view, boolean isModal) {
		super(view, isModal);
		this.view = view;
		// Both configureTextArea and populateFields need the controls from findControls to be set
		// already, so they can only run after the super constructor.
		configureTextArea();
		populateFields();
	}
	
	private void configureTextArea() {
		// The text area's parent is the viewport and the viewport's parent is the scroll pane.
		// With the horizontal bar off and word wrap on, long comments flow onto new lines instead
		// of scrolling sideways.
		JScrollPane scroll = (JScrollPane)commentsArea.getParent().getParent();
		scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		commentsArea.setLineWrap(true);
		commentsArea.setWrapStyleWord(true);
	}


    /* (non-Javadoc)
     * @see com.tf.cvcalc.view.dlg.BaseDialog#loadResource()
     */
    protected final void loadResource() {
    	String path = "com/tf/calc/view/resources/PropertiesDlg.ui";
    	String bundlePath = "com.tf.calc.doc.resources.dlg.DlgResource";
    	ClassLoader classLoader = getClass().getClassLoader();
    	loadUI(path, bundlePath, classLoader);
    }


    /* (non-Javadoc)
     * @see com.tf.cvcalc.view.dlg.BaseDialog#findControls()
     */
    protected final void findControls() {
    	titleField=(JTextField)getControl("IDC_PROPERTIES_TITLE_TEXT");
    	authorField=(JTextField)getControl("IDC_PROPERTIES_AUTHOR_TEXT");
    	categoryField=(JTextField)getControl("IDC_PROPERTIES_CATEGORY_TEXT");
    	keywordsField=(JTextField)getControl("IDC_PROPERTIES_KEYWORDS_TEXT");
    	commentsArea=(JTextArea)getControl("IDC_PROPERTIES_COMMENTS_TEXT");
    	fileNameLabel=(JLabel)getControl("IDC_PROPERTIES_FILENAME");
    }


    /* (non-Javadoc)
     * @see com.tf.cvcalc.view.dlg.BaseDialog#addListeners()
     */
    protected final void addListeners() {
    	// Only the comments area gets this listener, so the Escape and Tab handling in keyPressed
    	// applies only while that area has focus.
    	commentsArea.addKeyListener(this);
    }


    /* (non-Javadoc)
     * @see com.tf.cvcalc.view.dlg.BaseDialog#onOk()
     */
    protected final void onOk() {
		saveFields();
		dispose(); 
	}


    /* (non-Javadoc)
     * @see com.tf.cvcalc.view.dlg.BaseDialog#onCancel()
     */
    protected final void onCancel() {
		dispose();
	}
	
	/**
	 * Fill the fields in the dialog with the current doc info values.
	 */
	protected void populateFields() {
		DocumentInfo docInfo = view.getBook().getDocumentInfo();
		
		// The book's "String Path" property is read with a null default, normalized, and then
		// converted for display by toDisplayPath before it reaches the label.
		String fileName = com.tf.cvcalc.view.PathUtil.normalize(
				view.getBookView().getBook().getProperty("String Path", null));

		fileNameLabel.setText(toDisplayPath(fileName));
		
		titleField.setText(docInfo.getTitle());
		authorField.setText(docInfo.getAuthor());
		categoryField.setText(docInfo.getCategory());
		keywordsField.setText(docInfo.getKeywords());
		commentsArea.setText(docInfo.getComments());
	}
	
	private String toDisplayPath(String str)
	{
		return com.tf.common.util.CommonUtils.convertPath(str);
	}

	/**
	 * Fill the current doc info values with the fields in the dialog.
	 */
	protected void saveFields() {
		// Writes into the same DocumentInfo instance that populateFields read from, so the change
		// shows through the book itself.
		DocumentInfo docInfo = view.getBook().getDocumentInfo();
		
		if (docInfo.getTitle() != titleField.getText()) {
			docInfo.setTitle(titleField.getText());
		}
		if (docInfo.getAuthor() != authorField.getText()) {
			docInfo.setAuthor(authorField.getText());
		}
		if (docInfo.getCategory() != categoryField.getText()) {
			docInfo.setCategory(categoryField.getText());
		}
		if (docInfo.getKeywords() != keywordsField.getText()) {
			docInfo.setKeywords(keywordsField.getText());
		}
		if (docInfo.getComments() != commentsArea.getText()) {
			docInfo.setComments(commentsArea.getText());
		}
		
	}
	
	public void keyPressed(KeyEvent e) {
		if  ( e .getKeyCode () == KeyEvent . VK_ESCAPE ){
			// Escape behaves like the Cancel button: it disposes the dialog without saving any
			// field.
			onCancel();
		}
		
		if  ( e .getKeyCode () == KeyEvent . VK_TAB ){
			// Tab sends focus to initialFocusComponent, a field inherited from BaseDialog, so
			// focus can leave the multi-line comments area.
			initialFocusComponent.requestFocus();
		}
		
	}
	
	public void keyReleased(KeyEvent e) {
	}
	
	public void keyTyped(KeyEvent e) {
	}


}
