/*
 * A dialog that asks the user to enter a confirmation password and records whether OK or Cancel
 * closed it. An action event, such as Enter in the password field, copies the field's characters
 * into the stored password before the superclass handles the event. onOk and onCancel set the
 * confirmed flag and dispose the dialog. Callers in this package then read isConfirmed,
 * getPassword and hasPassword. addListeners relies on passwordField, which only findControls
 * assigns.
 */
package com.tf.calc.view.dlg;

import com.tf.calc.view.CalcSheetView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * A dialog which notifies to a user that a confirmation password is needed.
 */
public class ConfirmPasswordDialog extends com.tf.cvcalc.view.dlg.CalcDialog implements ActionListener, KeyListener {

    /**
     * Assigned by findControls from the loaded UI; null until then.
     */
    private JPasswordField passwordField;

    /**
     * Snapshot taken by readPassword; it stays null until the first action event, and getPassword
     * hands back this same array.
     */
    private char[] password;

    /**
     * Set true by onOk and false by onCancel; a dialog closed any other way leaves it at its
     * default of false.
     */
    boolean confirmed;

    /** Dialog constructor.
     * @param owner   Parent view.
     * @param modal   Modality.
     **/
    public ConfirmPasswordDialog(CalcSheetView owner, boolean modal) {
        super(owner, modal);
    }

    /**
     * {@inheritDoc}
     */
    protected void addListeners() {
        addKeyListener(this);
        addWindowListener(new ConfirmPasswordFocusAdapter(this));
        // Enter in the field fires actionPerformed, which is what stores the password.
        passwordField.addActionListener(this);
    }

    protected void loadResource() {
        loadUI("com/tf/calc/view/resources/ConfirmPassword.ui",
            "com.tf.calc.doc.resources.dlg.DlgResource", getClass().getClassLoader());
    }

    /**
     * The password is read before the superclass handles the event.
     */
    public void actionPerformed(ActionEvent e) {
        /* store password on the way out */
        readPassword();
        // Reading first means every step the superclass takes next already finds the password
        // stored.
        super.actionPerformed(e);
    }

    protected void findControls() {
        passwordField = (JPasswordField) getControl("IDC_CONFIRMPASSWORD_PASSWORD");
        JPanel panel = (JPanel) getControl("IDC_CONFIRMPASSWORD_NOTICE");
        // The note panel is built for the notice panel, placed inside it, and given the resource
        // notice text.
        com.tf.cvcalc.base.format.dlg.NotePanel label = new com.tf.cvcalc.base.format.dlg.NotePanel(panel, (byte) -1, false);
        panel.add(label);
        label.setText(getString("IDS_CONFIRMPASSWORD_NOTICE"));
    }

    protected void onCancel() {
        confirmed = false;

        dispose();
    }

    protected void onOk() {
        confirmed = true;

        // The book view is repainted only when a non-empty password was stored.
        if (hasPassword())
            getOwnerView().getBookView().repaint();

        dispose();
    }

    // public interface
    boolean isConfirmed() {
        return confirmed;
    }

    void readPassword() {
        password = passwordField.getPassword();
    }

    char[] getPassword() {
        return password;
    }

    /* has a password? */
    public final boolean hasPassword() {
        // Both a password never read (null) and an empty one count as having no password.
        return password != null && password.length != 0;
    }

    /**
     * Static accessor that lets helper classes in this package reach the private field.
     */
    static JPasswordField getPasswordField(ConfirmPasswordDialog dialog) {
        return dialog.passwordField;
    }
}
