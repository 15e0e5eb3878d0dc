package com.tf.calc.view.dlg;

import com.tf.calc.view.CalcSheetView;

import javax.swing.JLabel;

/**
 * Page setup dialog for spreadsheets.
 */
public class PageSetupDialog extends com.tf.cvcalc.view.dlg.PageSetupDialogBase {
    /** Portrait Icon label. */
    private JLabel portraitIcon;

    /** Landscape Icon label. */
    private JLabel landscapeIcon;

    /* Header Document of spreadsheet. */
    private com.tf.cvcalc.doc.HeaderFooterDoc headerDoc = null;

    /* Footer Document */
    private com.tf.cvcalc.doc.HeaderFooterDoc footerDoc = null;

    /* Spreadsheet Actions */
    private PageSetupActions actions;

    /* CalcView */
    private CalcSheetView calcView;

    /**
     * {@inheritDoc}
     */
    public PageSetupDialog(CalcSheetView owner, CalcSheetView view,
                                                                    boolean modal) {
        // initIcons dereferences portraitIcon and landscapeIcon, so findControls must have run by
        // the time the super constructor returns.
        super(view, modal);
        calcView = owner;
        initIcons();
    }

    /**
     * Initialize the icons(i.e. portraitIcon and landscapeIcon).
     */
    private void initIcons() {
        portraitIcon.setIcon(com.tf.common.util.IconLoader.getIcon(this,
            "com/tf/cvcalc/view/images/calc_PsetupPortrait.png"));
        landscapeIcon.setIcon(com.tf.common.util.IconLoader.getIcon(this,
            "com/tf/cvcalc/view/images/calc_PsetupLandscape.png"));
        // The header and footer are loaded during construction, as the last step of icon setup.
        loadFromBook();
    }

    /**
     * Lookup the controls existed in the dialog.
     */
    protected void findControls() {
        super.findControls();
        portraitIcon = (JLabel) getControl("IDC_PAGESETUP_PAGEMARGIN_IMAGE");
        landscapeIcon = (JLabel) getControl("IDC_PAGESETUP_PAGEMARGIN_LANDSCAPE_IMAGE");
    }

    /**
     * Do apply settings contained on panels to doc.
     */
    public void applyChanges() {

        super.applyChanges();
        getSheetView().getActiveSheet().getPageSetup().setHeader(getHeaderDoc());
        getSheetView().getActiveSheet().getPageSetup().setFooter(getFooterDoc());
    }

    /**
     * Retrieve spreadsheet page setup action delegator.
     */
    public PageSetupActions getActions() {
        return actions;
    }

    /**
     * Set spreadsheet page setup action delegator.
     */
    public void setActions(PageSetupActions actions) {
        this.actions = actions;
    }

    /**
     * Initialize the spreadsheet page setup actions.
     */
    protected void initActions() {

        getSheetView().getBookView().getUpdater().refresh();

        // getActions returns null until this runs. onFirstAction and onSecondAction depend on it.
        setActions(new PageSetupActions(this, document));

        setHeaderDoc(document);
    }

    /**
     * Do nothing.
     */
    protected void initExtraActions() {
    }

    /**
     * Retrieve spreadsheet page setup tabpage panels.
     */
    protected com.tf.cvcalc.view.dlg.PrintTitlesBase createTitlesPanel() {
        com.tf.calc.doc.CalcBook book = (com.tf.calc.doc.CalcBook) getSheetView().getBook();
        // The titles panel is bound to the page setup of whichever sheet is active when it is
        // created.
        return new PrintTitlesDlg(calcView, this,
                book.getSheet(book.getActiveSheetIndex()).getPageSetup() , book);
    }

    /**
     * Runs the first of the page setup actions.
     */
    protected void onFirstAction() {
        // initActions must have run first, or getActions() is null.
        getActions().runFirstAction();
    }

    /**
     * Runs the second of the page setup actions.
     */
    protected void onSecondAction() {
        getActions().runSecondAction();
    }

    /**
     * Load spreadsheet page setup data from Book.
     */
    public void loadFromBook() {
        com.tf.calc.doc.CalcBook book = (com.tf.calc.doc.CalcBook) getSheetView().getBook();

        // header
        com.tf.cvcalc.doc.PageSetup docAttr = book
                .getSheet(book.getActiveSheetIndex()).getPageSetup();
        headerDoc = docAttr.getHeader();
        // A missing header is replaced by an empty HeaderFooterDoc bound to the book.
        if(headerDoc == null){
            headerDoc = new com.tf.cvcalc.doc.HeaderFooterDoc(book);
        }
        // footer
        footerDoc = docAttr.getFooter();
        // The footer gets the same fallback, so loadFromBook leaves neither document null.
        if(footerDoc == null){
            footerDoc = new com.tf.cvcalc.doc.HeaderFooterDoc(book);
        }

        Object marginsPage = null;
        Object sheetPage = null;
    }

    /**
     * Retrieve the spreadsheet's header document .
     */
    public com.tf.cvcalc.doc.HeaderFooterDoc getHeaderDoc() {
        return headerDoc;
    }

    /**
     * Set the spreadsheet's header document.
     */
    public void setHeaderDoc(com.tf.cvcalc.doc.HeaderFooterDoc headerDoc) {
        this.headerDoc = headerDoc;
    }


    /**
     * Retrieve the spreadsheet's footer document.
     */
    public com.tf.cvcalc.doc.HeaderFooterDoc getFooterDoc() {
        return footerDoc;
    }

    /**
     * Set the spreadsheet's footer document.
     */
    public void setFooterDoc(com.tf.cvcalc.doc.HeaderFooterDoc footerDoc) {
        this.footerDoc = footerDoc;
    }

    /**
     * Tells the sheet view that miscellaneous settings were modified.
     */
    protected void notifyModified() {
        super.notifyModified();
        // The sheet view is notified after the base notification, with both the old and new values
        // null.
        com.tf.cvcalc.base.CalcPropertyChangeEvent ev = new com.tf.cvcalc.base.CalcPropertyChangeEvent(
                this, "miscModified", null, null);
        calcView.propertyChange(ev);
    }
}
