/*
 * Binds the international page of an OptionsDialog to a BookSettings object. The constructor looks
 * up the controls, gives each separator field its own SingleCharDocument, copies the book's values
 * into the controls, and only then registers listeners. Nothing reaches the book until apply
 * writes the separators, paper-size flag and default direction back, and also pushes the
 * separators into the number-format symbols. While the dialog is open, actionPerformed reacts only
 * to the use-system checkbox, toggling whether the separator fields are focusable and how they are
 * coloured.
 */
package com.tf.calc.view.dlg;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class InternationalOptionsPanel implements KeyListener, ActionListener {
    private JTextField decimalField;
    private JTextField thousandsField;
    private JCheckBox useSystemBox;

    private JCheckBox paperSizeBox;

    private JRadioButton rightToLeftButton;
    private JRadioButton leftToRightButton;
    private JCheckBox sheetDirectionBox;

    /**
     * Keeps the two direction radio buttons mutually exclusive.
     */
    ButtonGroup directionGroup = new ButtonGroup();

    private OptionsDialog dialog;
    private com.tf.cvcalc.doc.BookSettings book;

    /**
     * Formatter separator holder that apply updates together with the book.
     */
    com.tf.cvcalc.base.format.NumberFormatSymbols decimalHelper = new com.tf.cvcalc.base.format.NumberFormatSymbols();
    com.tf.cvcalc.base.format.NumberFormatCode thousandsHelper = new com.tf.cvcalc.base.format.NumberFormatCode();

    /**
     * Grey used to mark the separator fields as not editable while system separators are on.
     */
    private Color disabledColor = new Color(236, 233, 216);

    public InternationalOptionsPanel(JDialog dialog, com.tf.cvcalc.doc.BookSettings book) {
        // The dialog passed in must be an OptionsDialog, or this cast throws ClassCastException.
        this.dialog = (OptionsDialog) dialog;
        this.book = book;
        findComponents();
        // Must run before loadSettings, because setDocument replaces the field's content, which
        // would discard text loaded earlier.
        bindDocuments();

        loadSettings();

        initialize();
    }

    private void bindDocuments() {
        SingleCharDocument decimalDoc = new SingleCharDocument(this, null);
        decimalField.setDocument(decimalDoc);

        SingleCharDocument thousandsDoc = new SingleCharDocument(this, null);
        thousandsField.setDocument(thousandsDoc);
    }

    private void findComponents() {
        decimalField = (JTextField) dialog.getControl("IDC_OPTIONS_INTERNATIONAL_DECIMAL");

        thousandsField = (JTextField) dialog.getControl("IDC_OPTIONS_INTERNATIONAL_THOUSANDS");

        useSystemBox = (JCheckBox) dialog.getControl("IDC_OPTIONS_INTERNATIONAL_USESYSTEM");

        paperSizeBox = (JCheckBox) dialog.getControl("IDC_OPTIONS_INTERNATIONAL_PAPERSIZE");

        rightToLeftButton = (JRadioButton) dialog.getControl("IDC_OPTIONS_INTERNATIONAL_RIGHTTOLEFT");

        leftToRightButton = (JRadioButton) dialog.getControl("IDC_OPTIONS_INTERNATIONAL_LEFTTORIGHT");

        directionGroup.add(rightToLeftButton);
        directionGroup.add(leftToRightButton);

        sheetDirectionBox = (JCheckBox) dialog.getControl("IDC_OPTIONS_INTERNATIONAL_SHEETDIRECTION");
        // The sheet-direction box is always disabled and the text-direction panel hidden; apply
        // reads neither.
        sheetDirectionBox.setEnabled(false);

        JPanel textDiretionPanel = (JPanel) dialog.getControl("IDC_OPTIONS_INTERNATIONAL_TEXTDIRECTION");
        textDiretionPanel.setVisible(false);
    }

    private void loadSettings() {
        setDecimal(book.getDecimalSeparator());
        setThousands(book.getThousandsSeparator());

        useSystemBox.setSelected(book.isUseSystemSeparators());
        // With system separators on, the fields keep showing the values but cannot take focus and
        // turn grey.
        if (book.isUseSystemSeparators()) {
            decimalField.setFocusable(false);
            thousandsField.setFocusable(false);

            decimalField.setBackground(disabledColor);
            thousandsField.setBackground(disabledColor);

            useSystemBox.setSelected(true);
        } else {
            decimalField.setFocusable(true);
            thousandsField.setFocusable(true);
            useSystemBox.setSelected(false);
        }

        paperSizeBox.setSelected(book.isAutoPaperSize());

        // 16: right to left, 32: left to right
        switch (book.getDefaultDirection()) {
            case 16:
                rightToLeftButton.setSelected(true);
                break;
            case 32:
                leftToRightButton.setSelected(true);
                break;
        }
    }

    private void initialize() {
        addListeners();
    }

    private void addListeners() {
        decimalField.addKeyListener(this);
        thousandsField.addKeyListener(this);

        useSystemBox.addActionListener(this);

        paperSizeBox.addActionListener(this);

        rightToLeftButton.addActionListener(this);
        leftToRightButton.addActionListener(this);
        sheetDirectionBox.addActionListener(this);
    }

    void apply() {
        // Use system separators
        boolean systemUse = useSystemBox.isSelected();
        book.setUseSystemSeparators(systemUse);
        // In custom mode, apply stores the typed characters in both the book and decimalHelper.
        if (!systemUse) {
            // Decimal and Thousands of calc doc
            book.setDecimalSeparator(getDecimal());
            book.setThousandsSeparator(getThousands());

            // Decimal and Thousands of formater
            com.tf.cvcalc.base.format.NumberFormatSymbols.setCustomSeparators(true);
            decimalHelper.setDecimalSeparator(getDecimal());
            decimalHelper.setThousandsSeparator(getThousands());
        } else {
            // Decimal, Thousands
            book.setDecimalSeparator(book.getSystemDecimalSeparator());
            book.setThousandsSeparator(book.getSystemThousandsSeparator());

            // Decimal and Thousands of formater
            com.tf.cvcalc.base.format.NumberFormatSymbols.setCustomSeparators(false);
            decimalHelper.setDecimalSeparator(book.getSystemDecimalSeparator());
            decimalHelper.setThousandsSeparator(book.getSystemThousandsSeparator());
        }

        // PaperSize
        book.setAutoPaperSize(paperSizeBox.isSelected());

        // DirectionSelected
        if (rightToLeftButton.isSelected()) {
            book.setDefaultDirection((short) 16);
        } else if (leftToRightButton.isSelected()) {
            book.setDefaultDirection((short) 32);
        }
    }

    // Decimal
    private void setDecimal(char value) {
        decimalField.setText(String.valueOf(value));
    }

    // Decimal
    private char getDecimal() {
        // Only the first character counts; an empty field makes charAt(0) throw
        // StringIndexOutOfBoundsException.
        return decimalField.getText().charAt(0);
    }

    // Thousands
    private void setThousands(char value) {
        thousandsField.setText(String.valueOf(value));
    }

    // Thousands
    private char getThousands() {
        return thousandsField.getText().charAt(0);
    }

    /**
     * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
     */
    public void keyTyped(KeyEvent e) {
    }

    /**
     * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
     */
    public void keyPressed(KeyEvent e) {
    }

    /**
     * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
     */
    public void keyReleased(KeyEvent e) {
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        // Events from the other registered controls are ignored here; their state is read only in
        // apply.
        if (e.getSource() == useSystemBox) {
            if (useSystemBox.isSelected()) {
                decimalField.setFocusable(false);
                thousandsField.setFocusable(false);

                decimalField.setBackground(disabledColor);
                thousandsField.setBackground(disabledColor);
            } else {
                decimalField.setFocusable(true);
                thousandsField.setFocusable(true);

                // Unchecking restores white fields that can take focus, and the text already in
                // them is kept.
                decimalField.setBackground(Color.WHITE);
                thousandsField.setBackground(Color.WHITE);
            }

        }
    }
}
