/*
 * Asks for a password and lifts the active sheet's protection when the hash of the typed text
 * equals the protection's stored hash. onOk reads the field and hashes it through PasswordHasher
 * into enteredHash, then compares that with storedHash. It then either unprotects the sheet or
 * shows a warning. The dialog is disposed in both cases, and the book view is repainted only after
 * a successful unprotect. setPassword, getPassword and isPasswordSet keep a separate password
 * value for the PasswordHandler interface.
 */
package com.tf.calc.view.dlg;

import com.tf.calc.view.CalcSheetView;
import com.tf.calc.view.ui.ViewRefresher;
import com.tf.calc.view.util.MessageUtil;
import com.tf.common.debug.DebugMode;
import com.tf.cvcalc.base.CalcPropertyChangeEvent;
import com.tf.cvcalc.doc.PasswordHandler;
import com.tf.cvcalc.doc.SheetProtection;
import com.tf.cvcalc.view.PasswordHasher;
import com.tf.cvcalc.view.dlg.BaseDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

public class UnprotectSheetDialog extends BaseDialog implements
                                              ActionListener, KeyListener, PasswordHandler {
	private JPasswordField passwordField;
	private JButton okButton;

	/**
	 * The raw characters from the field, replaced on each read.
	 */
	private char[] passwordChars;
	
	/**
	 * The decimal string of PasswordHasher's int hash, compared with storedHash through equals.
	 */
	private String enteredHash;
	private String storedHash;
		
	/**
	 * hashPassword sets hasPassword to false for an empty field. passwordValid becomes true only
	 * after a successful unprotect, and it gates refreshBook.
	 */
	private boolean hasPassword, passwordValid;	
	private String sheetPassword;
	private boolean passwordSet;
	
	CalcSheetView view;
	/**
	 * Stays null when the view has no active sheet at construction time.
	 */
	SheetProtection protection  = null;
	public UnprotectSheetDialog(CalcSheetView view, boolean isModal) {
		super(view, isModal);
		this.view = view;
		
		if( this.view.getActiveSheet() != null ){
			this.protection = this.view.getActiveSheet().getProtection();
		}
	}


    /* (non-Javadoc)
     * @see com.tf.cvcalc.view.dlg.BaseDialog#loadResource()
     */
    protected void loadResource() {
		String path = "com/tf/calc/view/resources/UnprotectSheet.ui";
		String bundlePath = "com.tf.calc.doc.resources.dlg.DlgResource";
		ClassLoader classLoader = getClass().getClassLoader();
		loadUI(path, bundlePath, classLoader);
	}


    /* (non-Javadoc)
     * @see com.tf.cvcalc.view.dlg.BaseDialog#findControls()
     */
    protected void findControls() {
		passwordField = (JPasswordField)getControl("IDC_UNPROTECTSHEET_PASSWORD");
		okButton = (JButton)getControl("IDC_OK");
		// Control lookup resets the flag, so the dialog starts out not yet validated.
		passwordValid = false;
	}


    /* (non-Javadoc)
     * @see com.tf.cvcalc.view.dlg.BaseDialog#addListeners()
     */
    protected void addListeners() {
    	addKeyListener(this);
		addWindowListener(new FocusOnOpenAdapter(this));
		// route the password field's action events to this dialog
		passwordField.addActionListener(this);
	}


    /* (non-Javadoc)
     * @see com.tf.cvcalc.view.dlg.BaseDialog#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);
	}
	
	public void keyPressed(KeyEvent kevent) {
	}
		
	public void keyReleased(KeyEvent kevent)
	{
	}
	
	public void keyTyped(KeyEvent kevent) {
	}
	
	private void clearPasswordState() {
		
	}
    
    /* (non-Javadoc)
     * @see com.tf.cvcalc.view.dlg.BaseDialog#onCancel()
     */
    protected void onCancel() {
		dispose();
	}
	
    
    /* (non-Javadoc)
     * @see com.tf.cvcalc.view.dlg.BaseDialog#onOk()
     */
    protected void onOk() {
		// The stored hash is read fresh on each OK, so it reflects the sheet's current protection.
		storedHash = protection.getPasswordHash();
		if ( DebugMode.enabled )
			System.out.println("m_secondPass = ***");
			

		// hasEnteredPassword reads the field and sets enteredHash as a side effect, so it must
		// run before checkPassword.
		if ( hasEnteredPassword() ) {  // if entered...
			if ( checkPassword() ) {
				// the password is correct, so unprotect this sheet
				removeProtection();
				passwordValid = true;
			} else {
				// the password is wrong! show a message!
				showWrongPasswordMessage();
			}
		} else {
			// the password is wrong! show a message!
			showWrongPasswordMessage();
		}
		// The dialog is disposed in all three outcomes, so a wrong or empty password ends it and
		// there is no retry.
		dispose();
		
		if ( isPasswordValid() ) {
			refreshBook();
		}
	}
	
	private void showWrongPasswordMessage() {
		MessageUtil.showMessage("ID_MSG_WRONG_PASSWORD", JOptionPane.WARNING_MESSAGE);
	}
	
	private boolean checkPassword() {
		if ( DebugMode.enabled )
			System.out.println("isCorrct > " + enteredHash.equals(storedHash) );
		
		// The comparison is by string. For example, a hash of -1234 becomes "-1234" and must match
		// the stored text exactly.
		if ( enteredHash.equals(storedHash) ) {
			// the password is correct
			return true;
		} else {
			return false;
		}
	}
	
	private void readPasswordChars() {
		try {
			passwordChars = passwordField.getPassword();
		} catch (Exception e) {
			passwordChars[0] = 0;
		}
	}

	public final void removeProtection() {
		// When isLocked(1) is false, the view is marked modified and refreshed before the
		// protection is cleared. When it is true, only setProtected(false) runs.
		if ( ! protection.isLocked( 1 ) ) {
			view.propertyChange(new CalcPropertyChangeEvent(this, "modified", null, null));
			ViewRefresher.instance.refresh();
		}
		protection.setProtected(false);
	}
	
	public final void setPassword( String passwd ){
		sheetPassword = passwd;
		// passwordSet records that a value was supplied, even a null one.
		passwordSet = true;
	}
	
	public final String getPassword(){
		return sheetPassword;
	}
	
	public boolean isPasswordSet() {
		return passwordSet;
	}	
	
	private String readAndHashPassword() {
		readPasswordChars();
		return hashPassword();
	}
	
	private boolean hasEnteredPassword() {
		// The returned text is discarded here. What matters are the side effects on enteredHash
		// and hasPassword.
		readAndHashPassword();
		return hasPassword;
	}
	
	private String hashPassword() {
		String passwordStr = String.valueOf(passwordChars);
		
		// An empty field sets hasPassword to false, yet the hash of the empty string is still
		// computed.
		if ( passwordStr.equals("") ) {
			hasPassword = false;
		} else {
			hasPassword = true;
		}

		// Integer.toString gives the hash in decimal, with a leading minus for negative values.
		enteredHash = Integer.toString( PasswordHasher.hash( passwordStr ) );
		
		return passwordStr;
	}
	
	private boolean isPasswordValid() {
		return passwordValid;
	}
	
	private void refreshBook() {
		view.getBookView().repaint();
	}

	/**
	 * Gives same-package classes the password field without widening its private access.
	 */
	static JPasswordField getPasswordField(UnprotectSheetDialog dialog) {
		return dialog.passwordField;
	}
}
