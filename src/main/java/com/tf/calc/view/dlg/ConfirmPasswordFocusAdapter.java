/*
 * Moves keyboard focus into the owning confirm-password dialog's password field as soon as that
 * dialog's window opens.
 */
package com.tf.calc.view.dlg;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ConfirmPasswordFocusAdapter extends WindowAdapter {
  private final ConfirmPasswordDialog owner;

  ConfirmPasswordFocusAdapter(ConfirmPasswordDialog owner) {
    this.owner = owner;
  }

  public void windowOpened(WindowEvent event) {
    ConfirmPasswordDialog.getPasswordField(owner).requestFocus();
  }
}
