/*
 * Runs the edit chosen in the delete/insert-cells dialog against the dialog's cell editor, then
 * sends a property-change notification to the sheet view. The mode check picks the insert, delete
 * or paste branch, and the option value picks the exact editor call. Dialog state is read through
 * DeleteInsertCellsDialog's static accessors, and the task keeps no state of its own beyond its
 * three constructor arguments. A DocumentException either undoes the edit or closes the dialog.
 * Whatever happens, the finally block releases the book's edit block for a one-range selection and
 * refreshes the book view.
 */
package com.tf.calc.view.dlg;

import javax.swing.SwingUtilities;
import com.tf.calc.view.BookView;
import com.tf.calc.doc.exception.DocumentException;
import com.tf.cvcalc.base.CalcPropertyChangeEvent;
import com.tf.cvcalc.doc.CellSelection;
import com.tf.cvcalc.view.edit.CellClipboardContent;
import com.tf.cvcalc.view.edit.ClipboardContent;
import com.tf.cvcalc.view.edit.ClipboardManager;
import com.tf.cvcalc.view.edit.ClipboardSourceInfo;

class EditApplyTask implements Runnable {
    private final BookView bookView;
    /**
     * Only its range count is read, in the finally block.
     */
    private final CellSelection selection;
    private final DeleteInsertCellsDialog dialog;

    EditApplyTask(DeleteInsertCellsDialog dialog, BookView bookView, CellSelection selection) {
        this.dialog = dialog;
        this.bookView = bookView;
        this.selection = selection;
    }

    public void run() {
        try {
            try {
                // Only the first matching mode branch runs. Options 0 and 1 shift cells within the
                // sheet, while 2 and 3 act on whole rows or columns.
                if (DeleteInsertCellsDialog.getDialogMode(this.dialog) == DeleteInsertCellsDialog.MODE_INSERT) {
                    // An option value outside 0 to 3 matches no case, so nothing is inserted, but
                    // the clipboard and notification steps below still run.
                    switch (DeleteInsertCellsDialog.getOption(this.dialog)) {
                        case 0:
                            DeleteInsertCellsDialog.getCellEditor(this.dialog).insertCellsShiftRight();
                            break;
                        case 1:
                            DeleteInsertCellsDialog.getCellEditor(this.dialog).insertCellsShiftDown();
                            break;
                        case 2:
                            DeleteInsertCellsDialog.getCellEditor(this.dialog).insertRows();
                            break;
                        case 3:
                            DeleteInsertCellsDialog.getCellEditor(this.dialog).insertColumns();
                    }
                } else if (DeleteInsertCellsDialog.getCurrentMode(this.dialog) == DeleteInsertCellsDialog.MODE_DELETE) {
                    // The delete branch reads its choice from getDeleteMode rather than getOption,
                    // and uses the same 0 to 3 layout as insert.
                    switch (DeleteInsertCellsDialog.getDeleteMode(this.dialog)) {
                        case 0:
                            DeleteInsertCellsDialog.getCellEditor(this.dialog).deleteCellsShiftLeft();
                            break;
                        case 1:
                            DeleteInsertCellsDialog.getCellEditor(this.dialog).deleteCellsShiftUp();
                            break;
                        case 2:
                            DeleteInsertCellsDialog.getCellEditor(this.dialog).deleteRows();
                            break;
                        case 3:
                            DeleteInsertCellsDialog.getCellEditor(this.dialog).deleteColumns();
                    }
                } else if (DeleteInsertCellsDialog.getActiveMode(this.dialog) == DeleteInsertCellsDialog.MODE_PASTE) {
                    // Paste only offers the two shifting inserts; values 2 and 3 reach the empty
                    // default and change nothing.
                    switch (DeleteInsertCellsDialog.getOption(this.dialog)) {
                        case 0:
                            DeleteInsertCellsDialog.getCellEditor(this.dialog).insertCellsShiftRight();
                            break;
                        case 1:
                            DeleteInsertCellsDialog.getCellEditor(this.dialog).insertCellsShiftDown();
                            break;
                        default:
                    }
                }

                // The content is captured before it may be cleared, so the paste-kind check below
                // still sees what was on the clipboard.
                ClipboardContent content = ClipboardManager.instance.getContent();
                if (!DeleteInsertCellsDialog.getCellEditor(this.dialog).keepsClipboard() && content != null) {
                    com.tf.cvcalc.view.edit.ClipboardManager.instance.setContent(null);
                }

                // The event has this task as its source, the property name "insertDelete", and
                // null old and new values.
                CalcPropertyChangeEvent event = new CalcPropertyChangeEvent(this, "insertDelete", null, null);
                // Mark the change as coming from a paste when the clipboard content is of kind 0
                if (content instanceof CellClipboardContent) {
                    ClipboardSourceInfo info = ((CellClipboardContent) content).getSourceInfo();
                    if (info != null && info.getKind() == 0) {
                        event.setPropagationId("fromPaste");
                    }
                }

                // The notification is reached only when the edit finished without a
                // DocumentException; an exception skips it.
                DeleteInsertCellsDialog.getSheetView(this.dialog).propertyChange(event);
            } catch (DocumentException ex) {
                // handleError's result picks the recovery: true undoes the active sheet's last
                // undoable edit, false disposes the dialog. Neither path rethrows.
                if (this.bookView.getActiveSheetPane().handleError(ex)) {
                    DeleteInsertCellsDialog.getSheetView(this.dialog).getActiveUndoManager().undo();
                } else {
                    this.dialog.dispose();
                }
            }
        } finally {
            // Runs even after an exception. For a single range the book's edit block is lifted,
            // and the notification is queued on the event thread.
            if (this.selection.getCount() == 1) {
                DeleteInsertCellsDialog.getSheetView(this.dialog).getBook().setEditBlocked(false);
                SwingUtilities.invokeLater(new EditBlockedNotifier(this));
            }

            // A sheet that needs revalidation gets a full layout pass and repaint of the book
            // view; otherwise only the active sheet pane is repainted.
            if (this.bookView.getActiveSheet().needsRevalidate()) {
                this.bookView.revalidate();
                this.bookView.repaint();
            } else {
                this.bookView.getActiveSheetPane().repaint();
            }

        }

    }

    /**
     * Static accessor that gives other classes in this package the task's book view.
     */
    static BookView getBookView(EditApplyTask task) {
        return task.bookView;
    }
}
