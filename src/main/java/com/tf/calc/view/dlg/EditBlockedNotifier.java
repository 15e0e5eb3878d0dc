package com.tf.calc.view.dlg;

/**
 * Auxiliary class for telling the book view that editing is no longer blocked.
 */
class EditBlockedNotifier implements Runnable {

    /**
     * Task whose book view is notified.
     */
    private final EditApplyTask source;

    /**
     * Initializes source of call for performing propertyChange on Book View.
     */
    EditBlockedNotifier(EditApplyTask source) {
        this.source = source;
    }

    public void run() {
        // Sends an "editBlocked" event to the source task's book view, with no old value and a new
        // value of false.
        EditApplyTask.getBookView(source).propertyChange(
            new com.tf.cvcalc.base.CalcPropertyChangeEvent(this, "editBlocked",
                null, new Boolean(false)));
    }
}
