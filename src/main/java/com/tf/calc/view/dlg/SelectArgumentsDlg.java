/*
 * Lets the user pick one of two argument forms for INDEX or LOOKUP, then opens the function
 * arguments dialog for it. After construction, setFunction must be called: it stores the name,
 * group and index, fills the label and builds the list. applySelection then turns the list
 * selection into a flag value. OK and a double click both go to showFunctionDialog, which closes
 * this dialog, opens the arguments dialog with those values and writes a bare formula into the
 * book view.
 */
package com.tf.calc.view.dlg;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.tf.calc.view.BookView;
import com.tf.calc.view.CalcSheetView;
import com.tf.cvcalc.view.dlg.ResourceDialog;

public class SelectArgumentsDlg extends ResourceDialog implements ListSelectionListener,
        MouseListener, KeyListener {

    private JList functionList;

    private String functionName;

    private int groupIndex;

    private int functionIndex;

    /**
     * The selected list index, with the value 2 also ORed in for LOOKUP; it is passed to the
     * arguments dialog as its function group.
     */
    private int selectionFlags;

    private CalcSheetView sheetView;

    private JLabel functionNameLabel;

    private JScrollPane functionScrollPane;

    public SelectArgumentsDlg(CalcSheetView p_View, boolean modal) {
        super(p_View, modal);
        sheetView = p_View;
        initWidgets();
    }

    private void initWidgets() {
        functionNameLabel = (JLabel) getControl("IDC_SELECTARGUMENTS_FUNCTIONNAME");

        functionScrollPane = (JScrollPane) getControl("IDC_SELECTARGUMENTS_ARGUMENTS");
        functionScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        functionScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    }

    protected void loadLayout() {
        loadUI("com/tf/calc/view/resources/SelectArgumentsDlg.ui",
                "com.tf.calc.doc.resources.dlg.DlgResource", getClass().getClassLoader());
    }

    protected void initControls() {
        // The list loaded from the layout. buildFunctionList replaces it with a new list for INDEX
        // or LOOKUP, and keeps this one for any other name.
        functionList = (JList) getControl("IDC_FUNCTION_FUNCTIONNAME_LIST");
    }

    protected void addListeners() {
        this.addWindowListener(new DialogCloseListener(this));
    }

    protected void onOk() {
        showFunctionDialog();
    }

    protected void onCancel() {
        closeDialog();
    }

    private void onWindowEvent(WindowEvent event) {
        closeDialog();
    }

    private void buildFunctionList() {
        // argument lists offered for each function
        String[] indexArgs = new String[2];
        indexArgs[0] = "array, row_num, column_num";
        indexArgs[1] = "reference, row_num, column_num, area_num";

        String[] lookUpArgs = new String[2];
        lookUpArgs[0] = "lookup_value, lookup_vector, result_vector";
        lookUpArgs[1] = "lookup_value, array";

        if (functionName.equals("INDEX")) {
            functionList = new JList(indexArgs);
        } else if (functionName.equals("LOOKUP")) {
            functionList = new JList(lookUpArgs);
        }
        functionScrollPane.setViewportView(functionList);
        // The index is selected before the selection listener is added, so no valueChanged fires
        // for it. That is why applySelection is called explicitly at the end to set the flags for
        // the default form.
        functionList.setSelectedIndex(0);
        functionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        functionList.addListSelectionListener(this);
        functionList.addMouseListener(this);
        functionList.addKeyListener(this);
        applySelection(functionList.getSelectedIndex());
    }

    public void keyPressed(KeyEvent event) {
        // Escape on the list closes the dialog without opening the arguments dialog.
        if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
            closeDialog();
        }
    }

    public void keyReleased(KeyEvent event) {
    }

    public void keyTyped(KeyEvent event) {
    }

    public void mouseClicked(MouseEvent event) {
        if (event.getClickCount() == 2) {
            showFunctionDialog();
        }
    }

    public void mouseEntered(MouseEvent event) {
    }

    public void mouseExited(MouseEvent event) {
    }

    public void mousePressed(MouseEvent event) {
    }

    public void mouseReleased(MouseEvent event) {
    }

    public void valueChanged(ListSelectionEvent event) {
        if (event.getSource() == functionList) {
            applySelection(functionList.getSelectedIndex());
        }
        // Repaints even when the event comes from a source other than the list.
        repaint();
    }

    public void showFunctionDialog() {
        // This dialog is disposed first. The arguments dialog is non-modal, so setVisible returns
        // at once and the formula is then written while it is open. For example, LOOKUP puts
        // "=LOOKUP()" into the book view.
        closeDialog();
        FunctionArgumentsDialog functionArguments = new FunctionArgumentsDialog(sheetView, false);
        functionArguments.setFunctionGroup(selectionFlags);
        functionArguments.selectFunction(functionName, groupIndex, functionIndex, null);
        functionArguments.pack();
        functionArguments.setLocationRelativeTo((Component) sheetView);
        functionArguments.setVisible(true);
        ((BookView) sheetView.getBookView()).setFormula("=" + functionName + "()"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public void closeDialog() {
        this.dispose();
    }

    public void setFunction(String name, int group, int index) {
        functionName = name;
        groupIndex = group;
        functionIndex = index;

        // With a null name the label keeps its text and the name becomes a placeholder string. The
        // placeholder matches neither INDEX nor LOOKUP, so the layout's list stays in place.
        if (getFunctionName() != null) {
            functionNameLabel.setText(functionName);
        } else {
            functionName = "Function Name Unavailable";
        }
        buildFunctionList();
    }

    private void applySelection(int p_Selection) {
        // Example: for LOOKUP, the second form gives 1 | 2 = 3 and the first form gives 2; for
        // INDEX, the value stays 0 or 1.
        selectionFlags = p_Selection;
        if (functionName.equals("LOOKUP")) {
            selectionFlags |= (1 << 1);
        }
    }

    private String getFunctionName() {
        return functionName;
    }

    /**
     * Static hook so other classes in this package can reach the private window handler, which
     * closes the dialog.
     */
    static void handleWindowEvent(SelectArgumentsDlg dialog, WindowEvent event) {
        dialog.onWindowEvent(event);
    }
}
