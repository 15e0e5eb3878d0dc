/*
 * Binds the View page of the options dialog to application preferences, book options and sheet
 * settings. The constructor finds the controls in the owning OptionsDialog, ticks defaults and
 * builds the gridline colour chooser. loadSettings then overwrites those defaults from
 * ViewPreferences, the book options, BookSettings and the CalcSheet. applySettings writes the
 * controls back to the same stores. If the comment display mode differs from the one read when the
 * panel was created, it shows or hides every comment shape in the book, and it then refreshes the
 * view's component tree.
 */
package com.tf.calc.view.dlg;

import com.tf.calc.ctrl.filter.ViewPreferences;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.util.ViewUtil;
import com.tf.common.control.TFColorChooser;
import com.tf.cvcalc.doc.BookSettings;
import com.tf.calc.doc.CalcBook;
import com.tf.cvcalc.doc.CellComment;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * A class that represents the View panel of the options dialog
 */
public class ViewOptionsPanel
{

    private JCheckBox showStatusBar;
    private JCheckBox showFormulaBar;

    private JCheckBox showVScrollBar;
    private JCheckBox showGridLines;
    private JCheckBox showZeroValues;
    private JCheckBox showSheetTabs;
    private JCheckBox showHeaders;
    private JCheckBox showHScrollBar;

    private JRadioButton commentNone;
    private JRadioButton commentIndicatorOnly;
    private JRadioButton commentAndIndicator;
    private JRadioButton showAll;
    private JRadioButton showPlaceholders;
    private JRadioButton hideAll;

    ButtonGroup commentGroup = new ButtonGroup();
    ButtonGroup showGroup = new ButtonGroup();

    private JPanel colorPanel;
    private TFColorChooser colorChooser;

    private OptionsDialog dialog;
    private BookSettings doc;
    private CalcSheet calcDoc;

    /**
     * Captured once at construction so that applySettings can tell whether the comment mode
     * changed. Nothing in this class reassigns it afterwards.
     */
    private byte initialCommentMode = ViewPreferences.getCommentDisplayMode();

    public ViewOptionsPanel(JDialog dialog, BookSettings doc, CalcSheet calcDoc)
    {
        // The dialog must be an OptionsDialog. initControls only reads controls, so it can run
        // before doc and calcDoc are set. initDefaults needs calcDoc for the palette, so it must
        // come after the assignments.
        this.dialog = (OptionsDialog) dialog;
        initControls();
        this.doc = doc;
        this.calcDoc = calcDoc;
        initDefaults();
        loadSettings();
    }

    /**
     * Every checkbox is ticked here, but loadSettings, called right after, replaces each one with
     * its stored value.
     */
    private void initDefaults()
    {
        showFormulaBar.setSelected(true);
        showStatusBar.setSelected(true);
        showHeaders.setSelected(true);
        showHScrollBar.setSelected(true);
        showVScrollBar.setSelected(true);
        showZeroValues.setSelected(true);
        showGridLines.setSelected(true);
        showSheetTabs.setSelected(true);

        // gridline color
        colorChooser = new TFColorChooser();
        // The chooser shows the book's palette with custom colours turned off, uses palette entry
        // 31 as its default, and fills colorPanel.
        colorChooser.setPalette(calcDoc.getBook().getPalette().getColors());
        colorChooser.setDefaultColor(calcDoc.getBook().getPalette().getColor((byte) 31));
        colorChooser.setCustomColorEnabled(false);
        colorPanel.setLayout(new BorderLayout());
        colorPanel.add(colorChooser, BorderLayout.CENTER);

    }

    private void initControls()
    {
        showStatusBar = (JCheckBox) dialog.getControl("IDC_OPTIONS_VIEW_STATUSBAR");
        showFormulaBar = (JCheckBox) dialog.getControl("IDC_OPTIONS_VIEW_FORMULABAR");

        showVScrollBar = (JCheckBox) dialog.getControl("IDC_OPTIONS_VIEW_VSCROLLBAR");
        showGridLines = (JCheckBox) dialog.getControl("IDC_OPTIONS_VIEW_GRIDLINE");
        showZeroValues = (JCheckBox) dialog.getControl("IDC_OPTIONS_VIEW_ZEROVALLUE");
        showSheetTabs = (JCheckBox) dialog.getControl("IDC_OPTIONS_VIEW_SHEETTAB");
        showHeaders = (JCheckBox) dialog.getControl("IDC_OPTIONS_VIEW_ROWCOLUMNHEADER");
        showHScrollBar = (JCheckBox) dialog.getControl("IDC_OPTIONS_VIEW_HSCROLLBAR");

        colorPanel = (JPanel) dialog.getControl("IDC_OPTIONS_VIEW_COLOR_CONTROL");

        JPanel objects = (JPanel)dialog.getControl("IDC_OPTIONS_VIEW_OBJECT");
        objects.setVisible(false); // hide the 'Objects:' group

        commentNone = (JRadioButton) dialog.getControl("IDC_OPTIONS_VIEW_NONE");
        commentIndicatorOnly = (JRadioButton) dialog.getControl("IDC_OPTIONS_VIEW_COMMENTINDICATORONLY");
        commentAndIndicator = (JRadioButton) dialog.getControl("IDC_OPTIONS_VIEW_COMMENTANDINDICATOR");

        // Grouping makes the buttons of each set mutually exclusive, so each group reports at most
        // one selection to applySettings.
        commentGroup.add(commentNone);
        commentGroup.add(commentIndicatorOnly);
        commentGroup.add(commentAndIndicator);

        showAll = (JRadioButton) dialog.getControl("IDC_OPTIONS_VIEW_SHOWALL");
        showPlaceholders = (JRadioButton) dialog.getControl("IDC_OPTIONS_VIEW_SHOWPLACEHOLDERS");
        hideAll = (JRadioButton) dialog.getControl("IDC_OPTIONS_VIEW_HIDEALL");

        showGroup.add(showAll);
        showGroup.add(showPlaceholders);
        showGroup.add(hideAll);
    }

    /**
     * Status and formula bars come from the application-wide ViewPreferences. Scroll bars come
     * from the book options. Headers, gridlines and zero values come from the sheet. Sheet tabs
     * come from BookSettings.
     */
    void loadSettings(){
        showStatusBar.setSelected(ViewPreferences.isStatusBarVisible());
        showFormulaBar.setSelected(ViewPreferences.isFormulaBarVisible());

        showHeaders.setSelected(calcDoc.isRowColumnHeaderVisible());
        showHScrollBar.setSelected(dialog.view.getBook().getOptions().isHScrollBarVisible());
        showVScrollBar.setSelected(dialog.view.getBook().getOptions().isVScrollBarVisible());
        showGridLines.setSelected(calcDoc.isGridlineVisible());
        showZeroValues.setSelected(calcDoc.isZeroValueVisible());
        showSheetTabs.setSelected(doc.isSheetTabVisible());

        colorChooser.setColorIndex( calcDoc.getGridlineColorIndex());

        // A comment mode outside 0-2, or an object mode other than 0, 16 or 32, selects no button,
        // which leaves that group as it was.
        switch(ViewPreferences.getCommentDisplayMode())
        {
            case 0:
                commentNone.setSelected(true);
                break;

            case 1:
                commentIndicatorOnly.setSelected(true);
                break;

            case 2:
                commentAndIndicator.setSelected(true);
                break;
        }

        switch(doc.getObjectDisplayMode())
        {
            case 0:
                showAll.setSelected(true);
                break;

            case 16:
                showPlaceholders.setSelected(true);
                break;

            case 32:
                hideAll.setSelected(true);
                break;
        }

    }

    /**
     * Writes each control to the same store loadSettings read it from, so loading and applying
     * round-trip.
     */
    void applySettings(){
        ViewPreferences.setStatusBarVisible( showStatusBar.isSelected());
        ViewPreferences.setFormulaBarVisible( showFormulaBar.isSelected());
        calcDoc.setRowColumnHeaderVisible( showHeaders.isSelected());

        dialog.view.getBook().getOptions().setHScrollBarVisible(showHScrollBar.isSelected());
        dialog.view.getBook().getOptions().setVScrollBarVisible(showVScrollBar.isSelected());

        calcDoc.setGridlineVisible( showGridLines.isSelected());
        calcDoc.setZeroValueVisible( showZeroValues.isSelected());

        doc.setSheetTabVisible( showSheetTabs.isSelected());

        byte colorValue = (byte)colorChooser.getColorIndex();
        calcDoc.setGridlineColorIndex(colorValue);
        // The automatic flag is set exactly when the chosen index is 56.
        calcDoc.setGridlineColorAutomatic(colorValue == 56);

        // Starting from 1 means both the indicator-only button and an empty selection store mode
        // 1.
        byte mode = 1;

        if(commentGroup.getSelection() == commentNone.getModel())
        {
            mode = 0;
        }
        else if(commentGroup.getSelection() == commentAndIndicator.getModel())
        {
            mode = 2;
        }
        ViewPreferences.setCommentDisplayMode(mode);


        // If no object button is selected, the object display mode is left unchanged.
        if(showGroup.getSelection() == showAll.getModel())
        {
            doc.setObjectDisplayMode((short) 0);
        }
        else if(showGroup.getSelection() == showPlaceholders.getModel())
        {
            doc.setObjectDisplayMode((short) 16);
        }
        else if(showGroup.getSelection() == hideAll.getModel())
        {
            doc.setObjectDisplayMode((short) 32);
        }

        // Only a mode different from the one in effect when the panel was built triggers the pass
        // over every comment in every sheet.
        boolean changed = (initialCommentMode != mode);
        if(changed){
            applyCommentFilter();
        }
        // Runs after every store has been written, so the refreshed components see the new values.
        ViewUtil.updateComponentTree((Container) dialog.getView());

    }

    /**
     * Mode 2 shows every comment shape, and any other mode hides them all. Each comment's shape is
     * fetched using its own sheet's index.
     */
    private void applyCommentFilter(){
        boolean hidden = (ViewPreferences.getCommentDisplayMode() != 2);

        CalcBook book = calcDoc.getBook();
        int count = book.getSheetCount();
        for(int ii = 0; ii < count; ii++){
            CalcSheet sheet = book.getSheet(ii);
            Iterator comments = sheet.getComments().iterator();
            while(comments.hasNext()){
                CellComment comment = (CellComment)comments.next();
                comment.getShape(sheet.getSheetIndex()).setHidden(hidden);
            }
        }
    }
}
