/*
 * Shows the application options as six tabs loaded from a UI resource file. initControls picks the
 * tab panels by position, and initPanels builds one controller per tab from the book's options and
 * reopens the tab index stored in AppSettings. OK checks the iteration input and then has each
 * controller apply or save its settings. It also saves the recent directory, refreshes the book
 * view, closes the dialog and recalculates when needed. Cancel only closes.
 */
package com.tf.calc.view.dlg;

import com.tf.calc.view.SheetPane;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import com.tf.calc.view.CalcSheetView;
import com.tf.calc.ctrl.edit.AutoFillAction;
import com.tf.calc.ctrl.filter.FileDialogSupport;
import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.exception.DocumentException;
import com.tf.cvcalc.doc.AppSettings;
import com.tf.cvcalc.doc.util.Conversions;
import com.tf.cvcalc.view.ActionManager;
import com.tf.cvcalc.doc.DocContext;
import com.tf.cvcalc.view.dlg.ResourceDialog;

public class OptionsDialog extends ResourceDialog {
    private ViewOptionsPanel viewOptions;
    private CalcOptionsPanel calcOptions;
    private GeneralOptionsPanel generalOptions;
    private ColorPaletteController colorOptions;
    private InternationalOptionsPanel internationalOptions;
    private CustomListController autofillOptions;
    private JTabbedPane tabbedPane;
    private JPanel autofillPanel;
    private JPanel viewPanel;
    private JPanel generalPanel;
    private JPanel colorPanel;
    private JPanel calcPanel;
    private JPanel internationalPanel;
    /**
     * Package-private, so classes in this package can read the view directly; getView returns the
     * same object.
     */
    CalcSheetView view;

    public OptionsDialog(CalcSheetView view, boolean modal) {
        super(view, modal);
        this.view = view;
        this.initPanels();
    }

    /**
     * Relies on tabbedPane and autofillPanel already being set by initControls; if they are
     * null, the autofill controller gets no panel and setSelectedIndex throws.
     */
    private void initPanels() {
        CalcBook book = (CalcBook)this.view.getBook();
        this.viewOptions = new ViewOptionsPanel(this, book.getOptions(), (CalcSheet)book.getSheet(book.getActiveSheetIndex()));
        this.calcOptions = new CalcOptionsPanel(this, book.getOptions());
        this.generalOptions = new GeneralOptionsPanel(this, book);
        this.colorOptions = new ColorPaletteController(this);
        this.internationalOptions = new InternationalOptionsPanel(this, book.getOptions());
        // The autofill action is looked up by the name "autofill" in the action set for this view.
        // The DocContext instance is cast to ActionManager.
        AutoFillAction autofillCtrl = (AutoFillAction)((ActionManager)DocContext.getInstance()).getActions(this.view).getAction("autofill");
        this.autofillOptions = new CustomListController(this.view, this, autofillCtrl, this.autofillPanel);
        // 0 is the fallback, so with no stored value the first tab (the view panel) opens.
        int tabIndex = Conversions.toInt(AppSettings.getInstance().get("OptionDlgTabIndex"), 0);
        this.tabbedPane.setSelectedIndex(tabIndex);
    }

    protected final void loadLayout() {
        this.loadUI("com/tf/calc/view/resources/OptionDlg.ui", "com.tf.calc.doc.resources.dlg.DlgResource", this.getClass().getClassLoader());
    }

    protected void initControls() {
        // Components are taken by position, so the tab order in the UI file must be view, calc,
        // general, color, international, then autofill. Another order would mismatch the panels or
        // fail the casts.
        this.tabbedPane = (JTabbedPane)this.getContentPane().getComponent(0);
        this.viewPanel = (JPanel)this.tabbedPane.getComponent(0);
        this.calcPanel = (JPanel)this.tabbedPane.getComponent(1);
        this.generalPanel = (JPanel)this.tabbedPane.getComponent(2);
        this.colorPanel = (JPanel)this.tabbedPane.getComponent(3);
        this.internationalPanel = (JPanel)this.tabbedPane.getComponent(4);
        this.autofillPanel = (JPanel)this.tabbedPane.getComponent(5);
    }

    protected void addListeners() {
        this.tabbedPane.addChangeListener(new OptionsTabChangeListener(this));
    }

    protected final void onOk() {
        // Invalid iteration settings leave the dialog open with nothing applied.
        if (!this.calcOptions.validateIterations()) {
        } else {
            // Both flags are read before applySettings, so the recalculation decision uses their
            // values from before the settings were applied.
            boolean modified = this.calcOptions.isModified();
            boolean iterationOnly = this.calcOptions.isIterationOnly();
            this.autofillOptions.saveItems();
            this.calcOptions.applySettings();
            this.internationalOptions.apply();
            this.generalOptions.saveSettings();
            this.viewOptions.applySettings();
            // The recent directory is stored only when one has been set.
            if (FileDialogSupport.getRecentDirectory() != null) {
                AppSettings.getInstance().put("RecentDirectory", FileDialogSupport.getRecentDirectory());
            }

            CalcBook book = (CalcBook)this.view.getBook();
            this.view.getBookView().revalidate();
            this.view.getBookView().repaint();
            // The dialog is disposed before any recalculation. A recalculation error goes to
            // handleError, and its result is ignored.
            this.dispose();
            // Recalculate when iteration changed, or when in calculation mode 1 with modified settings
            if (iterationOnly || book.getOptions().getCalcMode() == 1 && modified) {
                try {
                    book.getCalculator().recalculate();
                } catch (DocumentException ex) {
                    ((SheetPane)this.view.getBookView().getActiveSheetPane()).handleError(ex);
                }

            }
        }
    }

    /**
     * Closes without applying any tab's changes.
     */
    protected void onCancel() {
        this.dispose();
    }

    protected CalcSheetView getView() {
        return this.view;
    }

    /**
     * Static accessor for the tab pane, for classes in this package.
     */
    static JTabbedPane getTabbedPane(OptionsDialog dialog) {
        return dialog.tabbedPane;
    }
}
