package com.tf.calc.view.dlg;

/**
 * Disposes the installer's dialog and gives the focus
 *   back to the book view.
 *
 */
class DisposeAndFocusTask implements Runnable {
    private final SpellCheckInstaller owner;

    DisposeAndFocusTask(final SpellCheckInstaller owner) {
        this.owner = owner;
    }
    public void run() {
        // The dialog may be null. Focus is returned to the book view in either case.
        if (null != owner.dialog) {
            owner.dialog.dispose();
        }
        SpellCheckInstaller.getView(owner).getBookView().requestFocus();
    }
}
