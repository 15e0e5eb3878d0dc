/*
 * Adds replace to the base find dialog and switches between a find layout and a replace layout in
 * place. Static fields keep the last replacement text and search order across dialog instances.
 * Each button press first registers this dialog as the active sheet's edit listener. While a
 * replace runs, beginEdit opens a ReplaceCompoundEdit, recordEdit adds one CellEditUndo per
 * changed range, and endEdit posts the group to the book view's undo support. Sheet changes are
 * gathered by a SheetChangeCollector and then applied through the book view's updater. On a
 * DocumentException, both replace paths undo the change and, depending on handleError, run again.
 */
package com.tf.calc.view.dlg;

import com.tf.calc.view.SheetPane;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import com.tf.calc.view.BookView;
import com.tf.calc.view.CalcSheetView;
import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.FindReplaceClient;
import com.tf.calc.doc.SearchResult;
import com.tf.calc.doc.CalcResources;
import com.tf.calc.doc.event.SheetEditEvent;
import com.tf.calc.doc.event.SheetEditListener;
import com.tf.calc.doc.exception.DocumentException;
import com.tf.calc.doc.formula.FormulaException;
import com.tf.calc.view.SheetChangeCollector;
import com.tf.calc.view.undo.CellEditUndo;
import com.tf.calc.view.undo.ReplaceCompoundEdit;
import com.tf.calc.view.util.MessageUtil;
import java.text.MessageFormat;
import com.tf.cvcalc.ctrl.CellInputState;
import com.tf.cvcalc.doc.CellSelection;
import com.tf.common.control.MessageBox;
import com.tf.cvcalc.view.dlg.FindDialog;
import javax.swing.text.PlainDocument;

public class FindReplaceDialog extends FindDialog implements ActionListener, ItemListener, KeyListener, SheetEditListener, FindReplaceClient {
    /**
     * Shared by all instances. Each new dialog starts with the text saved by the last replace,
     * close or layout switch.
     */
    private static String lastReplaceText = "";
    /**
     * True when the first search-order entry was selected at the last close; restored as combo
     * index 0 or 1.
     */
    private static boolean lastSearchByRows = true;
    private CalcSheetView view;
    private boolean replaceMode;
    /**
     * Set only while a not-found message call is in progress.
     */
    private boolean notFoundShown;
    private static final int MODE_FIND = 0;
    private static final int MODE_REPLACE = 1;
    /**
     * Tracks replaceMode as MODE_FIND or MODE_REPLACE. It starts at MODE_FIND and becomes
     * MODE_REPLACE only with the replace layout.
     */
    private int mode;
    private String replaceLabel;
    private String[] labels;
    /**
     * The open group of replace edits. It is null outside a beginEdit/endEdit pair, and then
     * recordEdit posts each edit on its own.
     */
    private ReplaceCompoundEdit compoundEdit;

    public FindReplaceDialog(boolean replace, CalcSheetView sheetView, boolean modal) {
        super(sheetView, modal);
        this.mode = MODE_FIND;
        this.compoundEdit = null;
        this.view = sheetView;
        this.replaceMode = replace;
        this.labels = com.tf.calc.doc.CalcResources.getFindReplaceTitles();
        this.replaceLabel = com.tf.calc.doc.CalcResources.getString("ID_TOOLTIPS_REPLACE");
        // In the find layout the button shows "..." because pressing it first opens the replace
        // layout instead of replacing (see performReplace).
        if (replace) {
            this.replaceButton.setText(this.replaceLabel);
        } else {
            this.replaceButton.setText(this.replaceLabel + "...");
        }

        // The new document is installed before the saved text is restored, so the restored text
        // lands in it.
        this.replaceField.setDocument(new PlainDocument());
        if (lastReplaceText != null) {
            this.replaceField.setText(lastReplaceText);
        }

        this.replaceButton.addActionListener(this);
        this.replaceAllButton.addActionListener(this);
        this.replaceButton.addKeyListener(this);
        this.replaceAllButton.addKeyListener(this);
        this.replaceField.addKeyListener(this);
        // Filled in either layout, so a replace dialog switched to Find has its search order.
        this.searchTypeCombo.addItem(this.labels[1]);
        this.searchTypeCombo.addItem(this.labels[2]);
        this.searchTypeCombo.setSelectedIndex(lastSearchByRows ? 0 : 1);
        this.searchTypeCombo.addItemListener(this);
        this.searchTypeCombo.addKeyListener(this);
        if (replace) {
            // labels[0] is the replace title; showFindMode uses labels[3] when switching back.
            this.setTitle(this.labels[0]);
            this.replaceField.setVisible(true);
            this.replaceAllButton.setVisible(true);
            this.searchTypeLabel.setVisible(false);
            this.searchTypeCombo.setVisible(false);
            this.replaceWithLabel.setVisible(true);
            this.mode = MODE_REPLACE;
        } else {
            this.setTitle(com.tf.calc.doc.CalcResources.getString("ID_TOOLTIPS_FIND"));
            this.searchTypeCombo.setVisible(true);
            this.searchTypeLabel.setVisible(true);
        }

        this.replaceButton.setVisible(true);
        this.replaceField.addActionListener(this);
        this.setResizable(false);
        this.addWindowListener(new BookViewCloseListener(this));
    }

    public boolean isReplaceMode() {
        return this.replaceMode;
    }

    /**
     * Does nothing if the replace layout is already shown. Otherwise it hides the search-order
     * controls, shows the replace controls, focuses the replacement field and packs the window to
     * its new contents.
     */
    public void showReplaceMode() {
        if (!this.replaceMode) {
            this.replaceButton.setText(this.replaceLabel);
            this.setTitle(this.labels[0]);
            this.searchTypeCombo.setVisible(false);
            this.searchTypeLabel.setVisible(false);
            this.replaceField.setVisible(true);
            this.replaceAllButton.setVisible(true);
            this.replaceWithLabel.setVisible(true);
            this.replaceMode = true;
            this.mode = MODE_REPLACE;
            this.replaceField.repaint();
            this.replaceField.requestFocus();
            this.pack();
        }

    }

    public void showFindMode() {
        // closeDialog runs first, so the current replacement text and search order are stored
        // before the layout changes. The dialog is then shown whichever layout it had.
        this.closeDialog();
        if (this.replaceMode) {
            this.replaceButton.setText(this.replaceLabel + "...");
            this.setTitle(this.labels[3]);
            this.replaceField.setVisible(false);
            this.replaceAllButton.setVisible(false);
            this.replaceWithLabel.setVisible(false);
            this.searchTypeCombo.setVisible(true);
            this.searchTypeLabel.setVisible(true);
            this.replaceMode = false;
            this.mode = MODE_FIND;
            this.findField.requestFocus();
            this.pack();
        }

        this.setVisible(true);
    }

    public void actionPerformed(ActionEvent event) {
        // Direction index 0 means forward; match case and whole word are on when their state value
        // is 1.
        boolean forward = this.directionCombo.getSelectedIndex() == 0;
        boolean matchCase = this.matchCaseState == 1;
        boolean wholeWord = this.wholeWordState == 1;
        Object source = event.getSource();
        // Registered before any button is handled, so the sheet's edit callbacks reach beginEdit,
        // recordEdit and endEdit.
        this.view.getActiveSheet().setEditListener(this);
        if (source == this.closeButton) {
            this.closeDialog();
        } else if (source == this.findNextButton) {
            this.findNext(forward, matchCase, wholeWord);
        } else if (source == this.replaceButton) {
            this.performReplace(false);
        } else if (source == this.findField || source == this.replaceField) {
            this.findNext(forward, matchCase, wholeWord);
        }

        // Replace All sits outside the chain above and is refused with a message while a cell is
        // being typed into.
        if (source == this.replaceAllButton) {
            if (CellInputState.instance.isEditing()) {
                MessageUtil.showMessage("ID_MSG_NOT_INPUT_THE_CELL", 2);
                return;
            }

            this.replaceAll(forward, matchCase, wholeWord, false);
        }

    }

    protected void findNext(boolean forward, boolean matchCase, boolean wholeWord) {
        // The combo's order counts only while it is visible, which is the find layout. In the
        // replace layout the order is 0: a combo left on index 1 but hidden still gives searchType
        // 0.
        this.searchType = this.searchTypeCombo != null && this.searchTypeCombo.isVisible() ? (byte)this.searchTypeCombo.getSelectedIndex() : 0;
        this.findField.requestFocus();
        super.findNext(forward, matchCase, wholeWord);
    }

    public void performReplace(boolean fromCurrent) {
        if (CellInputState.instance.isEditing()) {
            MessageUtil.showMessage("ID_MSG_NOT_INPUT_THE_CELL", 2);
        } else {
            boolean forward = this.directionCombo.getSelectedIndex() == 0;
            boolean matchCase = this.matchCaseState == 1;
            boolean wholeWord = this.wholeWordState == 1;
            // The first press from the find layout only switches layout; the next press replaces.
            if (!this.replaceMode) {
                this.showReplaceMode();
            } else {
                CalcBook book = (CalcBook)this.view.getBook();
                CalcSheet sheet = (CalcSheet)book.getSheet(book.getActiveSheetIndex());
                // A snapshot of the selection's start cell is taken before the replace. It is
                // completed and posted to the undo support only in the two catch blocks below.
                CellEditUndo undoEdit = new CellEditUndo((SheetPane)this.view.getBookView().getActiveSheetPane(), this.view.getActiveSheet(), this.view.getActiveSheet().getSelection().getStartRow(), this.view.getActiveSheet().getSelection().getStartColumn(), this.view.getActiveSheet().getSelection(), null);
                undoEdit.captureBefore();
                BookView bookView = this.view.getBookView();

                try {
                    SearchResult result = new SearchResult();
                    SheetChangeCollector refresher = new SheetChangeCollector(sheet);
                    // The collector is registered before the replace so it gathers the changed
                    // cells. The updater later applies them to the view.
                    sheet.getChangeNotifier().register(refresher);
                    // The search continues from the sheet's stored search row and column.
                    // fromCurrent is false for a button press and true for the retry below.
                    sheet.replace(forward, matchCase, wholeWord, this.findField.getText(), this.replaceField.getText(), sheet.getSearchRow(), sheet.getSearchColumn(), result, fromCurrent);
                    if (result.matchCount == 0) {
                        // Guard against showing the message again while it is open
                        if (!this.notFoundShown) {
                            this.notFoundShown = true;
                            MessageUtil.showMessage("ID_MSG_NOT_FOUND_CELL", 2);
                            this.notFoundShown = false;
                        }

                        this.replaceField.requestFocus();
                    }

                    this.view.getBookView().getUpdater().apply(refresher);
                    this.view.getBookView().scrollToCell(this.view.getBookView().getActiveSheetPane(), book.getActiveSheetIndex(), sheet.getSelection().getActiveCell());
                    this.replaceField.requestFocus();
                } catch (FormulaException ex) {
                    // For a formula error the snapshot is posted and the message shown; unlike the
                    // DocumentException path, nothing is undone.
                    undoEdit.captureAfter();
                    bookView.getUndoSupport().postEdit(undoEdit);
                    MessageUtil.showMessage("ID_MSG_FORMULA_HAS_ERROR", 0);
                } catch (DocumentException ex) {
                    undoEdit.captureAfter();
                    bookView.getUndoSupport().postEdit(undoEdit);
                    // The snapshot just posted is undone at once. When handleError returns false,
                    // the replace runs again from the current position, and another failure
                    // repeats this path.
                    this.view.getActiveUndoManager().undo();
                    if (!((SheetPane)this.view.getBookView().getActiveSheetPane()).handleError(ex)) {
                        this.performReplace(true);
                    }
                }

                this.view.getBookView().getActiveSheetPane().repaint();
            }

            // The search and replacement text are stored after every press that was not refused
            // for editing, including one that only switched layout.
            this.findText = this.findField.getText();
            lastReplaceText = this.replaceField.getText();
        }
    }

    /**
     * all is false for a button press and true only for the retry after a DocumentException.
     * forward is used only when passing it to that retry.
     */
    private void replaceAll(boolean forward, boolean matchCase, boolean wholeWord, boolean all) {
        CalcSheet sheet = this.view.getActiveSheet();

        try {
            SheetChangeCollector refresher = new SheetChangeCollector(sheet);
            sheet.getChangeNotifier().register(refresher);
            int count = sheet.replaceAll(matchCase, wholeWord, this.findField.getText(), this.replaceField.getText(), all);
            if (count == 0) {
                // Same re-entry guard as in performReplace.
                if (!this.notFoundShown) {
                    this.notFoundShown = true;
                    MessageUtil.showMessage("ID_MSG_NOT_FOUND_CELL", 2);
                    this.notFoundShown = false;
                }

                this.replaceField.requestFocus();
            } else {
                // The count is turned into a string, so MessageFormat inserts its digits
                // unchanged: 1234 shows as "1234", where an Integer argument would get locale
                // grouping such as "1,234".
                MessageBox.showMessage(this, MessageFormat.format(CalcResources.getString("ID_MSG_SEARCH_AND_MADE_SOME_REPLACEMENTS"), "" + count), getApplicationName(), 2);
            }

            this.view.getBookView().getUpdater().apply(refresher);
            this.view.getBookView().getActiveSheetPane().repaint();
            // The listener is detached after a successful run; the next actionPerformed attaches
            // it again.
            sheet.clearEditListener();
        } catch (FormulaException ex) {
            // Passing null closes and posts any group begun by beginEdit, so edits made before the
            // error go to the undo support as one group.
            this.endEdit(null);
            MessageUtil.showMessage("ID_MSG_FORMULA_HAS_ERROR", 0);
        } catch (DocumentException ex) {
            this.endEdit(null);
            // The listener is detached before the undo and attached again only for the retry.
            sheet.clearEditListener();
            this.view.getActiveUndoManager().undo();
            if (!((SheetPane)this.view.getBookView().getActiveSheetPane()).handleError(ex)) {
                sheet.setEditListener(this);
                this.replaceAll(forward, matchCase, wholeWord, true);
            }
        }

        this.findText = this.findField.getText();
        lastReplaceText = this.replaceField.getText();
    }

    protected void closeDialog() {
        // The replacement text is saved before the base class closes the dialog; the search order
        // is saved afterwards, and only if the combo exists.
        lastReplaceText = this.replaceField.getText();
        super.closeDialog();
        if (this.searchTypeCombo != null) {
            lastSearchByRows = this.searchTypeCombo.getSelectedIndex() == 0;
        }

    }

    protected void refreshControls() {
    }

    public final void beginEdit(SheetEditEvent change) {
        SheetPane pane = (SheetPane)this.view.getBookView().getActiveSheetPane();
        CalcSheet sheet = (CalcSheet)change.getSource();
        // The group gets a clone of the selection rather than the live selection object.
        this.compoundEdit = new ReplaceCompoundEdit(pane, sheet, (CellSelection)sheet.getSelection().clone());
    }

    /**
     * replaceAll calls this with null, and the event is not used. Does nothing when no group has
     * been started.
     */
    public final void endEdit(SheetEditEvent change) {
        BookView bookView = ((SheetPane)this.view.getBookView().getActiveSheetPane()).getBookView();
        // Resetting to null makes later recordEdit calls post single edits until the next
        // beginEdit.
        if (this.compoundEdit != null) {
            this.compoundEdit.end();
            bookView.getUndoSupport().postEdit(this.compoundEdit);
            this.compoundEdit = null;
        }

    }

    public final void recordEdit(SheetEditEvent change) {
        SheetPane pane = (SheetPane)this.view.getBookView().getActiveSheetPane();
        BookView bookView = pane.getBookView();
        CalcSheet sheet = (CalcSheet)change.getSource();
        // The range and the old and new content come from the event; the same attribute value
        // fills both attribute arguments.
        CellEditUndo edit = new CellEditUndo(pane, sheet, change.getFirstRow(), change.getFirstColumn(), change.getLastRow(), change.getLastColumn(), change.getOldContent(), change.getNewContent(), change.getAttributes(), change.getAttributes(), sheet.getSelection(), null);
        // Inside a group the edit joins the group; outside one it is posted at once.
        if (this.compoundEdit != null) {
            this.compoundEdit.addEdit(edit);
        } else {
            bookView.getUndoSupport().postEdit(edit);
        }

    }

    protected String getApplicationName() {
        return this.view.getApplicationName();
    }

    /**
     * Static accessor for the sheet view, for classes in this package.
     */
    static CalcSheetView getView(FindReplaceDialog dialog) {
        return dialog.view;
    }
}
