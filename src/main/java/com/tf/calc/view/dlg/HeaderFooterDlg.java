/*
 * Edits a page header or footer as three word-wrapped styled panes, left, center and right, and
 * hands the result to a page setup dialog. The caller sets the section items through the setters,
 * calls refreshTexts to convert them into the panes, then calls showDialog, which wires the
 * buttons and shows the dialog. Each pane gets a shared focus listener, and activeText names the
 * pane that the font button restyles and the six insert buttons type codes into. OK converts each
 * pane back into items using the same insert-code table, packs them into a new HeaderFooterDoc and
 * passes it to the host's applyHeader or applyFooter. showDialog then returns dialogResult.
 */
package com.tf.calc.view.dlg;

import com.tf.calc.view.util.TextAreaHelper;
import com.tf.common.util.IconLoader;
import com.tf.cvcalc.base.format.dlg.TabPageFont;
import com.tf.cvcalc.view.HeaderFooterConverter;
import com.tf.cvcalc.view.ViewUtils;
import com.tf.cvcalc.view.dlg.LayoutDialog;
import com.tf.cvcalc.view.ui.text.FontAttributes;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * A class that implemets the Header and footer dialogs.
 *
 */
public class HeaderFooterDlg extends LayoutDialog implements ActionListener, KeyListener
    , WindowListener {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_FOOTER = 1;
    
    /**
     * Value returned by showDialog: 0 after the OK button and 1 after the cancel button. It stays
     * -1 when the window is closed through cancel(), which does not set it.
     */
    int dialogResult = -1;

    /**
     * Dialog buttons
     */
    private JButton fontButton;
    private JButton insertButton1,
                    insertButton2,
                    insertButton3,
                    insertButton4,
                    insertButton5,
                    insertButton6;
    private JButton okButton;
    private JButton cancelButton;

    /**
     * The scroll panes for editing text.
     */
    private JScrollPane leftScroll,
                        centerScroll,
                        rightScroll;

    private com.tf.cvcalc.view.ui.text.StyledTextPane leftText,
                              centerText,
                              rightText;

    /**
     * Pane that the font and insert buttons act on. It starts with whatever leftText holds when
     * field initializers run, and setActiveText replaces it as focus moves between sections.
     */
    private com.tf.cvcalc.view.ui.text.StyledTextPane activeText = leftText;

    private transient FocusListener focusListener = new ActiveTextFocusListener(this);

    /**
     * Section contents as document items. The caller sets them before refreshTexts fills the
     * panes, and saveToDocument overwrites them with the edited content.
     */
    com.tf.cvcalc.doc.HeaderFooterItem[] leftItems = null;
    com.tf.cvcalc.doc.HeaderFooterItem[] centerItems = null;
    com.tf.cvcalc.doc.HeaderFooterItem[] rightItems = null;

    /**
     * Page setup dialog whose actions receive the saved header or footer. It must be non-null by
     * the time OK is pressed.
     */
    PageSetupDialog host = null;
    /**
     * Chooses between applyHeader and applyFooter in saveToDocument.
     */
    boolean isHeader = true;

    /** Path of icon images used with buttons */
    public static final String IMAGE_DIR = "com/tf/calc/view/dlg/images/";
        
    String[] defaultTexts;
    /**
     * The six codes the insert buttons type, in button order. The same array is given to every
     * converter, so the panes and the saved items agree on the codes.
     */
    String[] insertTexts;
    
    com.tf.calc.view.CalcSheetView sheetView;

    /**
     * The dialog mode
     */
    public static final int MODE_HEADER = 1;
    public static final int MODE_FOOTER = 2;

    /**
     * The class constructor.
     * @param calcSheet the parent sheet view
     * @param title the dialog title (not used)
     * @param host the page setup dialog
     * @param ro passed to the base dialog
     * @param mode MODE_HEADER or MODE_FOOTER
     */
    public HeaderFooterDlg(final com.tf.calc.view.CalcSheetView calcSheet, String title
        , final PageSetupDialog host, boolean ro, int mode) {
        super(calcSheet, ro, mode);
        this.sheetView = calcSheet;
        this.host = host;
        // Any mode other than MODE_HEADER, MODE_FOOTER included, makes this a footer dialog.
        this.isHeader = (mode == MODE_HEADER);

        //get default texts
        defaultTexts = com.tf.calc.doc.HeaderFooterCodes.getInsertCodes();
        // Must come after defaultTexts is set, because initTextViews copies from it. It also
        // relies on the three panes having been created by initComponents.
        initTextViews();
    }
    
    /**
     * Get left section items
     */
    public com.tf.cvcalc.doc.HeaderFooterItem[] getLeftItems(){
        return leftItems;
    }
    
    /**
     * Set left section items
     */
    public void setLeftItems(com.tf.cvcalc.doc.HeaderFooterItem[] items){
        leftItems = items;
    }
    
    /**
     * Get center section items
     */
    public com.tf.cvcalc.doc.HeaderFooterItem[] getCenterItems(){
        return centerItems;
    }
    
    /**
     * Set center section items
     */
    public void setCenterItems(com.tf.cvcalc.doc.HeaderFooterItem[] items){
        centerItems = items;
    }
    
    /**
     * Get right section items
     */
    public com.tf.cvcalc.doc.HeaderFooterItem[] getRightItems(){
        return rightItems;
    }
    
    /**
     * Set right section items
     */
    public void setRightItems(com.tf.cvcalc.doc.HeaderFooterItem[] items){
        rightItems = items;
    }

    /**
     * Loads the layout file.
     */
    protected void loadLayout() {
        // The header and footer layouts come from separate files. The bundle name is the same for
        // both.
        if (getMode() == MODE_HEADER) {
            loadLayoutFile("com/tf/calc/view/resources/HeaderDlg.ui", "com.tf.calc.doc.resources.dlg.DlgResource", getClass().getClassLoader());
        } else {
            loadLayoutFile("com/tf/calc/view/resources/FooterDlg.ui", "com.tf.calc.doc.resources.dlg.DlgResource", getClass().getClassLoader());
        }
    }

    /**
     * Initializes the components
     */
    protected void initComponents() {
        // initializes the buttons
        fontButton = (JButton)findComponent("IDC_HEADERFOOTER_BTN_0");
        insertButton1 = (JButton)findComponent("IDC_HEADERFOOTER_BTN_1");
        insertButton2 = (JButton)findComponent("IDC_HEADERFOOTER_BTN_2");
        insertButton3 = (JButton)findComponent("IDC_HEADERFOOTER_BTN_3");
        insertButton4 = (JButton)findComponent("IDC_HEADERFOOTER_BTN_4");
        insertButton5 = (JButton)findComponent("IDC_HEADERFOOTER_BTN_5");
        insertButton6 = (JButton)findComponent("IDC_HEADERFOOTER_BTN_6");
        okButton = (JButton)findComponent("IDC_OK");
        cancelButton = (JButton)findComponent("IDC_CANCEL");
        // initializes the text views
        leftScroll = (JScrollPane)findComponent("IDC_HEADERFOOTER_LEFT_TEXT");
        // Horizontal scrolling is turned off for each section; with word wrap on, long lines wrap
        // at the section's width.
        leftScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );

        centerScroll = (JScrollPane)findComponent("IDC_HEADERFOOTER_CENTER_TEXT");
        centerScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );

        rightScroll = (JScrollPane)findComponent("IDC_HEADERFOOTER_RIGHT_TEXT");
        rightScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );

        leftText = new com.tf.cvcalc.view.ui.text.StyledTextPane();
        leftText.setWordWrap(true);
        leftText.setSingleLine(false);

        centerText = new com.tf.cvcalc.view.ui.text.StyledTextPane();
        centerText.setWordWrap(true);
        centerText.setSingleLine(false);

        rightText = new com.tf.cvcalc.view.ui.text.StyledTextPane();
        rightText.setWordWrap(true);
        rightText.setSingleLine(false);

        // Each new pane becomes the viewport of the scroll pane taken from the layout.
        leftScroll.setViewportView(leftText);
        centerScroll.setViewportView(centerText);
        rightScroll.setViewportView(rightText);

        // initializes the insert field text message
        JTextArea insertMsg = (JTextArea)findComponent("IDC_HEADERFOOTER_INSERT_MSG");
        TextAreaHelper.setText(insertMsg, getResourceString("IDS_HEADERFOOTER_INSERT_MSG"));
    }

    /**
     * Adds listeners to the components
     */
    protected void addListeners() {
        addWindowListener(this);
    }

    /**
     * Nothing to do; the OK button is handled in actionPerformed.
     */
    protected void confirm() {
        
    }

    /**
     * Esc or closing the window: closes without a result. The cancel button is handled in
     * actionPerformed.
     */
    protected void cancel() {
        close();
    }

    /**
     * Initializes the text views
     */
    private void initTextViews(){
        // get insert texts
        insertTexts = new String[6];
        // Copies the first six codes. getInsertCodes must return at least six entries, or this
        // loop throws ArrayIndexOutOfBoundsException.
        for(int i = 0; i < 6; i ++){
            insertTexts[i] = defaultTexts[i];
        }

        //install keyboard commands
        leftText.addKeyListener(this);
        centerText.addKeyListener(this);
        rightText.addKeyListener(this);

        // add focus listener
        leftText.addFocusListener(focusListener);
        centerText.addFocusListener(focusListener);
        rightText.addFocusListener(focusListener);
        
        // set initial format
        final com.tf.cvcalc.base.format.CellFormat defaultFormat
                    = (com.tf.cvcalc.base.format.CellFormat)sheetView.getBook().getFontTable().getFormat(0);
        // Format 0 of the book's font table becomes the starting character format of all three
        // sections, so even an empty section shows the book's default font.
        SimpleAttributeSet sas = new SimpleAttributeSet();
        ViewUtils.applyFontFormat(sas, defaultFormat, sheetView.getBook().getPalette());
        leftText.setCharacterAttributes(sas, true);
        centerText.setCharacterAttributes(sas, true);
        rightText.setCharacterAttributes(sas, true);
        
        // set alignment
        SimpleAttributeSet alignment = new SimpleAttributeSet();
        // The left pane keeps its default alignment. The center and right panes get theirs here,
        // each from its own attribute set.
        StyleConstants.setAlignment(alignment, StyleConstants.ALIGN_CENTER);
        centerText.setParagraphAttributes(alignment, false);
        alignment = new SimpleAttributeSet();
        
        StyleConstants.setAlignment(alignment, StyleConstants.ALIGN_RIGHT);
        rightText.setParagraphAttributes(alignment, false);
    }

    /**
     * Shows this dialog as modal dialog.
     * @param host the host dialog
     * @return the result of this dialog.
     */
    public int showDialog(final PageSetupDialog host){
        // setup buttons
        setupButtons();
        // Icons, action listeners and text handlers are installed on each call, just before the
        // dialog is sized and positioned over the host.
        pack();
        setLocationRelativeTo(host);
        setVisible(true);
        // Read once setVisible returns, which for a modal dialog is after close(). See
        // dialogResult for the possible values.
        return dialogResult;
    }
    
    /**
     * Closes this dialog.
     */
    public void close(){
        setVisible(false);
        dispose();
    }
    
    public void windowOpened(WindowEvent e) {}
    
    public void windowActivated(WindowEvent e){
        // Each time the window is activated, focus goes back to the section that was last active.
        activeText.requestFocus();
    }
    
    public void windowClosed(WindowEvent e) {}
    
    public void windowClosing(WindowEvent e) {}
    
    public void windowDeactivated(WindowEvent e) {}
    
    public void windowDeiconified(WindowEvent e) {}
    
    public void windowIconified(WindowEvent e) {}
    

    /**
     * Loads leftItems, centerItems and rightItems into their panes through one converter per
     * section. Call it after the setters so the panes show current content.
     */
    public void refreshTexts(){
        
        // update texts
        com.tf.calc.doc.CalcBook book = 
            sheetView.getBook(); 
        
        // left
        HeaderFooterConverter leftConverter = 
            new HeaderFooterConverter(
                leftText.getStyledDocument(), insertTexts,
                book);
        
        leftConverter.toDocument(leftItems);
        
        // center
        HeaderFooterConverter centerConverter = 
            new HeaderFooterConverter(
                centerText.getStyledDocument(), insertTexts,
                book);
        centerConverter.toDocument(centerItems);

        // right
        HeaderFooterConverter rightConverter = 
            new HeaderFooterConverter(
                rightText.getStyledDocument(), insertTexts, book);
        rightConverter.toDocument(rightItems);
    }

    private void setupButtons(){
        
        fontButton.setIcon(IconLoader.getIcon(this, IMAGE_DIR + "header1.gif"));
        fontButton.addActionListener(this);
        
        insertButton1.setIcon(IconLoader.getIcon(this, IMAGE_DIR + "header2.gif"));
        insertButton1.addActionListener(this);
        
        insertButton2.setIcon(IconLoader.getIcon(this, IMAGE_DIR + "header3.gif"));
        insertButton2.addActionListener(this);
        
        insertButton3.setIcon(IconLoader.getIcon(this, IMAGE_DIR + "header4.gif"));
        insertButton3.addActionListener(this);
        
        insertButton4.setIcon(IconLoader.getIcon(this, IMAGE_DIR + "header5.gif"));
        insertButton4.addActionListener(this);
        
        insertButton5.setIcon(IconLoader.getIcon(this, IMAGE_DIR + "header6.gif"));
        insertButton5.addActionListener(this);
        
        insertButton6.setIcon(IconLoader.getIcon(this, IMAGE_DIR + "header7.gif"));
        insertButton6.addActionListener(this);        
        
        // Each pane gets a handler of its own class, built around this dialog.
        leftText.setTextHandler(new LeftTextFocusHandler(this));
        centerText.setTextHandler(new CenterTextFocusHandler(this));
        rightText.setTextHandler(new RightTextFocusHandler(this));
    }
    
    /**
     * Handles the action of buttons.
     * @param e the action event from the buttons.
     */
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        // The font dialog starts from the character attributes of the active pane. Its result is
        // applied only to that pane.
        if(src == fontButton){
            // shows font dialog
            FontDialog dialog = new FontDialog(sheetView, true);
            dialog.fontPage.getControl("IDC_FONT_NORMAL").setVisible(false);
            // get character attributes
            AttributeSet sas = activeText.getCharacterAttributes();
            // font face
            String fontName = StyleConstants.getFontFamily(sas);
            dialog.fontPage.setFontName(fontName);
            // font size
            String fontSize = String.valueOf(FontAttributes.getFontSize(sas));
            dialog.fontPage.setSizeText(fontSize);
            // font style
            int fontStyle = FontAttributes.getFontStyle(sas);
            dialog.fontPage.setFontStyle(fontStyle) ;
            // font script
            if(StyleConstants.isSubscript(sas)){
                dialog.fontPage.setEffects(2);
            }
            if(StyleConstants.isSuperscript(sas)){
                dialog.fontPage.setEffects(dialog.fontPage.getEffects() | 1);
            }
            // strike through
            boolean strike = StyleConstants.isStrikeThrough(sas);
            dialog.fontPage.setStrikethrough((strike)?1 :0);
            // underline
            byte underline = FontAttributes.getUnderline(sas);
            // Only underline values 1 and 2 are passed on. Any other value leaves the page's own
            // underline setting.
            switch(underline){
                case 1:
                    dialog.fontPage.setUnderline(1);
                    break;
                case 2:
                    dialog.fontPage.setUnderline(2);
                    break;
            }

            // shows dialog
            if(0 == dialog.showModal()){
                // create character attributes
                TabPageFont tpf = dialog.fontPage;
                SimpleAttributeSet sa = new SimpleAttributeSet();
                StyleConstants.setFontFamily(sa, tpf.getFontName());
                StyleConstants.setFontSize(sa, (int)tpf.getFontSize());
                // Packs the page's bold and italic values into Font bits. For example, bold 1 with
                // italic 0 gives Font.BOLD, so only setBold runs below.
                int style = (tpf.getBoldValue() == 1 ? Font.BOLD : 0) | (tpf.getItalicValue() == 1 ? Font.ITALIC : 0);
                // Bold and italic are set only when they are on. Because the set replaces the
                // existing attributes, any style left out is cleared.
                if((style & Font.BOLD) != 0){
                    StyleConstants.setBold(sa, true);
                }
                if((style & Font.ITALIC) != 0){
                    StyleConstants.setItalic(sa, true);
                }
                // Effect bits are read back the same way: effects 3 turns on both subscript and
                // superscript, and effects 0 clears both.
                StyleConstants.setSubscript(sa, (tpf.getEffects() & 2) != 0);
                StyleConstants.setSuperscript(sa, (tpf.getEffects() & 1) != 0);
                StyleConstants.setStrikeThrough(sa, tpf.getStrikethroughValue() == 1);
                FontAttributes.setUnderline(sa, (byte)tpf.getUnderlineIndex());

                // apply character attributes
                if(activeText.getText().length() == 0){
                    // An empty pane has no text to format, so the set is also applied as paragraph
                    // attributes.
                    activeText.setParagraphAttributes(sa, false);
                }
                activeText.setCharacterAttributes(sa, true);
                dialog.dispose();
            }
            
        } else if(src == insertButton1){
            // The code replaces the current selection or is inserted at the caret. Focus is then
            // given back to the pane, because the click moved it to the button.
            activeText.replaceSelection(insertTexts[0]);
            activeText.requestFocus();
            
        } else if(src == insertButton2){
            activeText.replaceSelection(insertTexts[1]);
            activeText.requestFocus();
            
        } else if(src == insertButton3){
            activeText.replaceSelection(insertTexts[2]);
            activeText.requestFocus();
            
        } else if(src == insertButton4){
            activeText.replaceSelection(insertTexts[3]);
            activeText.requestFocus();
            
        } else if(src == insertButton5){
            activeText.replaceSelection(insertTexts[4]);
            activeText.requestFocus();
            
        } else if(src == insertButton6){
            activeText.replaceSelection(insertTexts[5]);
            activeText.requestFocus();
            
            
        } else if(src == okButton){
            // Saving comes before the result and close, so the host's actions receive the new
            // content before showDialog returns 0.
            saveToDocument();
            dialogResult = 0;
            close();
            
        } else if(src == cancelButton){
            dialogResult = 1;
            close();
        }
    }
    /* (non-Javadoc)
     * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
     */
    public void keyReleased(KeyEvent ke) {}

    /* (non-Javadoc)
     * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
     */
    public void keyPressed(KeyEvent ke) {
        // The mask test passes whenever Alt is down, with or without other modifiers. Keys other
        // than L, C and R are ignored.
        if((ke.getModifiers() & InputEvent.ALT_MASK) == InputEvent.ALT_MASK){
            if(ke.getKeyCode() == KeyEvent.VK_L){
                leftText.requestFocus();
            } else if(ke.getKeyCode() == KeyEvent.VK_C){
                centerText.requestFocus();
            } else if(ke.getKeyCode() == KeyEvent.VK_R){
                rightText.requestFocus();
            }
        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
     */
    public void keyTyped(KeyEvent ke) {}

    /**
     * Save dialog setting to document
     */
    final void saveToDocument() {
        // get sheet document
        com.tf.calc.doc.CalcBook book = 
            sheetView.getBook();
        
        // save leftText
        com.tf.cvcalc.doc.HeaderFooterDoc headerFooter = null;
        // A new content object: the sheet's own stays as it is until Page Setup's OK.
        headerFooter = new com.tf.cvcalc.doc.HeaderFooterDoc(book);
        // create converter
        HeaderFooterConverter leftConverter = 
            new HeaderFooterConverter(
                leftText.getStyledDocument(), insertTexts, book);
        // get left cell content
        leftItems = leftConverter.toItems();
        // add item
        headerFooter.setLeftSection(leftItems);
        
        // save centerText
        HeaderFooterConverter centerConverter = 
            new HeaderFooterConverter(
                centerText.getStyledDocument(), insertTexts, book);
        // The item fields are overwritten too, so the getters return what was just saved.
        centerItems = centerConverter.toItems();
        headerFooter.setCenterSection(centerItems);

        // save rightText
        HeaderFooterConverter rightConverter = 
            new HeaderFooterConverter(
                rightText.getStyledDocument(), insertTexts, book);
        rightItems = rightConverter.toItems();
        headerFooter.setRightSection(rightItems);

        // apply changes
        if (isHeader) {
        	// isHeader was fixed from the constructor's mode. It decides which host action
        	// receives the new content.
        	host.getActions().applyHeader(headerFooter);
        } else {
        	host.getActions().applyFooter(headerFooter);
        }
    }

    // accessors used by the listener classes of this dialog
    static com.tf.cvcalc.view.ui.text.StyledTextPane setActiveText(HeaderFooterDlg dlg,
            com.tf.cvcalc.view.ui.text.StyledTextPane text) {
        // Returns the pane it stores, so the caller can use the new active pane directly.
        dlg.activeText = text;
        return text;
    }

    static JButton getCancelButton(HeaderFooterDlg dlg) {
        return dlg.cancelButton;
    }

    static com.tf.cvcalc.view.ui.text.StyledTextPane getCenterText(HeaderFooterDlg dlg) {
        return dlg.centerText;
    }

    static com.tf.cvcalc.view.ui.text.StyledTextPane getLeftText(HeaderFooterDlg dlg) {
        return dlg.leftText;
    }

    static com.tf.cvcalc.view.ui.text.StyledTextPane getRightText(HeaderFooterDlg dlg) {
        return dlg.rightText;
    }

    static JButton getFontButton(HeaderFooterDlg dlg) {
        return dlg.fontButton;
    }

}
