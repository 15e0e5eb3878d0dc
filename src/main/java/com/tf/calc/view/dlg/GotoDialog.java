/*
 * Lets the user jump to a cell range: the list shows the book's go-to names, and picking one
 * copies it into the reference field. On OK the field text is parsed as a formula and decoded into
 * an area on the active sheet; if that works the view moves there and the dialog closes, otherwise
 * an error message appears and the dialog stays open. The Special button swaps this dialog for
 * GotoSpecialDlg.
 */
package com.tf.calc.view.dlg;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.util.NameList;
import com.tf.calc.view.BookView;
import com.tf.calc.view.CalcSheetView;
import com.tf.calc.view.util.MessageUtil;
import com.tf.cvcalc.doc.AreaReference;
import com.tf.cvcalc.view.dlg.ResourceDialog;

/**
 * Goto Reference Dialog.
 */
public class GotoDialog extends ResourceDialog implements ActionListener, ListSelectionListener, KeyListener {
	private JList gotoList;
	private JButton specialButton;
	private JTextField referenceField;

	private CalcSheetView view;

	private GotoSpecialDlg specialDialog;

	/**
	 * Creates a new GotoDialog object.
	 */
	public GotoDialog(CalcSheetView view, boolean modal) {
		super(view,  modal);

		// Must be set before fillList, which reads the book through the view.
		this.view = view;

		fillList();
	}
	
	protected final void loadLayout() {
		loadUI("com/tf/calc/view/resources/GotoDlg.ui", "com.tf.calc.doc.resources.dlg.DlgResource", getClass()
				.getClassLoader());
	}
	
	protected void initControls() {
		gotoList = (JList) getControl("IDC_GOTO_GOTO_LIST");
		gotoList.setCellRenderer(ListRenderers.NAME_RENDERER);
		gotoList.addFocusListener(new RepaintFocusListener(this));
		
		specialButton = (JButton) getControl("IDC_GOTO_SPECIAL");
		referenceField = (JTextField) getControl("IDC_GOTO_REFERENCE_TEXT");
	}
	
	protected void addListeners() {
		addWindowListener(new FirstFocusOpenedListener(this));
		gotoList.addMouseListener(new ListDoubleClickListener(this));
		gotoList.addListSelectionListener(this);
		// Single selection keeps getSelectedItem to at most one name.
		gotoList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		specialButton.addActionListener(this);
	}

	/**
	 * Goes to the entered reference.
	 */
	protected final void onOk() {
		gotoReference();
	}

	/**
	 * Hides and disposes the dialog.
	 */
	protected void onCancel() {
		super.setVisible(false);
		dispose();
	}

	/**
	 * Fills the list box.
 	 */
	void fillList() {
	
		CalcBook doc = (CalcBook) view.getBook();
		NameList list = doc.getGotoNames();
		// Relies on initControls having already fetched gotoList.
		gotoList.setListData(list);

	}

	/**
	 * Does nothing for this dialog.
	 */
	void onOpen() {
	}

	public void setReferenceText(String text) {
		referenceField.setText(text);
	}

	public String getReferenceText() {
		return referenceField.getText();
	}

	/**
	 * gets the selected item.
	 */
	public Object getSelectedItem() {
		int index = gotoList.getSelectedIndex();

		// Returns null when no row is selected.
		if (index < 0) {
			return null;
		}

		return gotoList.getModel().getElementAt(index);
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Action Event
	 */
	public void actionPerformed(ActionEvent evt) {
		super.actionPerformed(evt);

		Object src = evt.getSource();
		
		// Special...
		if (src == specialButton) {
			super.setVisible(false);

			// This dialog is hidden before the special dialog opens and disposed after it is
			// shown, so only one of the two is on screen.
			specialDialog = new GotoSpecialDlg(view, true);
			
			specialDialog.pack();
		    specialDialog.setLocationRelativeTo((Component) view);
		    specialDialog.setVisible(true);

			this.dispose();
		}
	}

	/**
	 * Value Changed Event
	 */
	public void valueChanged(ListSelectionEvent evt) {
		// List entries are cast to String, so the name list must hold Strings.
		setReferenceText((String) getSelectedItem());
	}

	/**
	 * Goto the reference.
	 */
	private void gotoReference() {
		try {
			CalcBook doc = (CalcBook) view.getBook();

			// An "=" is prepended so the reference parses as a formula, e.g. "B2:C4" becomes
			// "=B2:C4".
			byte[] tokens = doc.getFormulaManager().getParser().parse("=" + referenceField.getText());

			// The active sheet index is the base sheet for references that name no sheet.
			AreaReference refer = doc.getFormulaManager().getRangeDecoder().toReference(tokens, doc.getActiveSheetIndex());

	      // Validate.
		  if (refer != null) {
		    super.setVisible(false);
  			view.getBookView().moveTo(((BookView)view.getBookView()).getActiveSheetPane(), refer);
			this.dispose();
			
			} 
		  // Can not go to this range.
		  else {
		    // A null area and any exception thrown while parsing or moving lead to the same
		    // message, and the dialog stays open.
		    MessageUtil.showMessage("ID_MSG_REFERENCE_NOT_VALID", JOptionPane.ERROR_MESSAGE);
			}

		} catch (Exception e) {
			// Can not go to this range.
			MessageUtil.showMessage("ID_MSG_REFERENCE_NOT_VALID", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * These static accessors give other classes in the package the private list, field and go-to
	 * step.
	 */
	static JList getGotoList(GotoDialog dialog) {
		return dialog.gotoList;
	}

	static JTextField getReferenceField(GotoDialog dialog) {
		return dialog.referenceField;
	}

	static void gotoReferenceOf(GotoDialog dialog) {
		dialog.gotoReference();
	}

}
