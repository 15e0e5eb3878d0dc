/*
 * Dialog that turns label cells on the edges of the first selected range into defined names for
 * the rows, columns or whole block next to them. On construction, initSelection looks at the
 * selection and pre-ticks the edge checkboxes whose cells hold text. onOk then runs createNames,
 * which trims the range by each ticked edge and calls defineName once per label cell and once per
 * ticked corner pair. defineName reads the label through cellText and hasContent, then either adds
 * a name for the active sheet or, after a confirmation prompt, rewrites an existing one. An
 * exception that escapes createNames shows a selection error, and the dialog is disposed in every
 * case.
 */
package com.tf.calc.view.dlg;

import javax.swing.JCheckBox;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CellTextUtil;
import com.tf.calc.doc.CalcResources;
import com.tf.calc.view.CalcSheetView;
import com.tf.calc.view.util.MessageUtil;
import com.tf.cvcalc.base.format.FormatTypes;
import com.tf.cvcalc.doc.AreaFormulas;
import com.tf.cvcalc.doc.AreaReference;
import com.tf.cvcalc.doc.CellRange;
import com.tf.common.control.MessageBox;
import com.tf.cvcalc.view.dlg.BaseDialog;

public class CreateNamesDialog extends BaseDialog
{

    /**
     * Each ticked edge marks that outer row or column of the selection as holding labels and
     * removes it from the named data area.
     */
    private JCheckBox top;
    private JCheckBox left;
    private JCheckBox bottom;
    private JCheckBox right;
    private CalcSheetView sheetView;

    public CreateNamesDialog(CalcSheetView sheetView, boolean modal)
    {
        // initSelection calls setSelected on the checkbox fields, so findControls must have
        // assigned them by the time this line is reached.
        super(sheetView, modal);
        this.sheetView = sheetView;
        initSelection();
    }

    protected void loadResource()
    {
        loadUI(
            "com/tf/calc/view/resources/CreateNamesDlg.ui",
            "com.tf.calc.doc.resources.dlg.DlgResource",
            getClass().getClassLoader());
    }

    protected void findControls()
    {
        top = (JCheckBox)getControl("IDC_CREATENAMES_TOP");
        left = (JCheckBox)getControl("IDC_CREATENAMES_LEFT");
        bottom = (JCheckBox)getControl("IDC_CREATENAMES_BOTTOM");
        right = (JCheckBox)getControl("IDC_CREATENAMES_RIGHT");
    }
    
    /**
     * The plain Exceptions that createNames throws when a ticked edge does not fit the selection
     * become one selection-invalid message here, and the dialog is disposed whether or not any
     * names were created.
     */
    protected void onOk(){
        try{
            createNames();
        }catch(Exception e){
            MessageUtil.showMessage("ID_MSG_SELECTION_NOT_VALID", 0);
        }
        dispose();
    }

    protected void onCancel(){
        setVisible(false);
        dispose();
    }


    protected void afterLoad()
    {
    }

    private void initSelection()
    {
        // Only the first range of the active sheet's selection is examined.
        CellRange range = sheetView.getBook().getSheet(sheetView.getBook().getActiveSheetIndex()).getSelection().getRange(0);
        int FirstRow = range.getFirstRow();
        int fc = range.getFirstColumn();
        int LastRow = range.getLastRow();
        int lc = range.getLastColumn();

        int col = 0;
        int row = 0;

        // The shape of the range picks the test. Ranges with several rows and columns test cells
        // next to the corners, a single column tests its top and bottom ends, and a single row
        // tests its left and right ends. A single cell leaves every box clear.
        if(LastRow - FirstRow > 0){
            // Each flag pair tests the two cells next to one corner, one step down and one step
            // across. For rows 2-5 and columns 1-3, tl reads (3,1) and lt reads (2,2).
            if(lc - fc > 0){
                // Includes at least 2x2.
                boolean tl = hasContent(FirstRow + 1, fc );
                boolean lt = hasContent(FirstRow, fc + 1 );
                boolean bl = hasContent(FirstRow + 1, lc );
                boolean lb = hasContent(FirstRow, lc - 1 );
                boolean tr = hasContent(LastRow - 1, fc );
                boolean rt = hasContent(LastRow, fc +1 );
                boolean br = hasContent(LastRow - 1, lc );
                boolean rb = hasContent(LastRow, lc -1);
                // The first corner whose two neighbours both hold text decides two edges and
                // returns, so later corners are never checked.
                if(tl && lt){
                    // Mostly top and left enabled.
                    top.setSelected(true);
                    left.setSelected(true);
                    return;
                }else if(bl && lb){
                    // Mostly top and right enabled.
                    top.setSelected(true);
                    right.setSelected(true);
                    return;
                }else if(tr && rt){
                    // Mostly bottom and left enabled.
                    left.setSelected(true);
                    bottom.setSelected(true);
                    return;
                }else if(br && rb){
                    // Mostly bottom and right enabled.
                    right.setSelected(true);
                    bottom.setSelected(true);
                    return;
                }else{
                    // Check if there are effective labels at all.
                    tl = hasContent(FirstRow, fc );
                    lt = hasContent(FirstRow, lc );
                    bl = hasContent(LastRow, fc );
                    lb = hasContent(LastRow, lc );
                    // With no corner match, the four corner cells themselves are tested. Two text
                    // corners along one edge tick that edge, with top taking precedence over
                    // bottom and left over right.
                    if(tl && lt){
                        top.setSelected(true);
                    }else if(bl && lb){
                        bottom.setSelected(true);
                    }
                    if(tl && bl){
                        left.setSelected(true);
                    }else if(lt && lb){
                        right.setSelected(true);
                    }
                }
            }else{
                // At least 1x2.
                if(hasContent(FirstRow, fc)){
                    top.setSelected(true);
                }else if(hasContent(LastRow, fc)){
                    bottom.setSelected(true);
                }
            }
        }else if(lc - fc > 0){
            // At least 2x1
            if(hasContent(FirstRow, fc)){
                left.setSelected(true);
            }else if(hasContent(FirstRow, lc)){
                right.setSelected(true);
            }
        }

    }

    /**
     * A cell counts as a label when it is a text cell or when its number format index is a valid
     * text format. The format test is skipped for invalid indexes.
     */
    private boolean hasContent(int row, int col){
        CalcSheet sheet = sheetView.getActiveSheet();
        int style = sheet.getCellFormat(row, col).getNumberFormatIndex();
        boolean textFormat = false;
        if(FormatTypes.isValid(style)){
            textFormat = FormatTypes.isText(style);
        }
        boolean text = sheet.isTextCell(row, col);
        return text || textFormat;
    }

    /**
     * Returns null for any cell that hasContent rejects, and defineName treats null as "no label
     * here". Otherwise returns the cell value converted to text.
     */
    private String cellText(int row, int col){
        if(hasContent(row, col)){
            CalcSheet sheet = sheetView.getActiveSheet();
            String contents = CellTextUtil.toText(sheet.getCellValue(row, col));
            return contents;
        }else{
            return null;
        }
    }

    /**
     * Trims the selection by one row or column per ticked edge to get the data block. Example:
     * rows 0-3 and columns 0-2 with top and left ticked give data rows 1-3 and columns 1-2. The
     * labels (1..3,0) name (ii,1)-(ii,2), the labels (0,1) and (0,2) name rows 1-3 of their own
     * column, and (0,0) names the whole block (1,1)-(3,2).
     */
    private void createNames()
        throws Exception
    {
        CalcSheet doc = sheetView.getActiveSheet();
        CellRange range = doc.getSelection().getRange(0);
        // These throws reach onOk, which reports the selection as invalid without defining any
        // name.
        if(range.isSingleRow() && (top.isSelected() || bottom.isSelected())){
            // Selection spans one row. top or bottom must be disabled.
            throw new Exception();
        }
        if(range.isSingleColumn() && (left.isSelected() || right.isSelected())){
            // Selection spans one column. left or right must be disabled.
            throw new Exception();
        }
        int FirstRow = range.getFirstRow();
        int LastRow = range.getLastRow();
        int fc = range.getFirstColumn();
        int lc = range.getLastColumn();

        int fcFirstRow = FirstRow;
        int fcLastRow = LastRow;
        int fcFirstCol = fc;
        int fcLastCol = lc;
        if(top.isSelected()){
            fcFirstRow++;
        }
        if(bottom.isSelected()){
            fcLastRow--;
        }
        if(left.isSelected()){
            fcFirstCol++;
        }
        if(right.isSelected()){
            fcLastCol--;
        }

        // defineName throws when the replace prompt returns 2 or -1. That exception leaves every
        // loop here, so no further names are defined, and it is printed instead of reaching onOk's
        // message.
        try{
            if(left.isSelected()){
                for(int ii = fcFirstRow; ii <= fcLastRow; ii++){
                     defineName(ii, fc, ii, fcFirstCol, ii, fcLastCol);
                }
            }
            if(top.isSelected()){
                for(int ii = fcFirstCol; ii <= fcLastCol; ii++){
                     defineName(FirstRow, ii, fcFirstRow, ii, fcLastRow, ii);
                }
            }
            if(right.isSelected()){
                for(int ii = fcFirstRow; ii <= fcLastRow; ii++){
                     defineName(ii, lc, ii, fcFirstCol, ii, fcLastCol);
                }
            }
            if(bottom.isSelected()){
                for(int ii = fcFirstCol; ii <= fcLastCol; ii++){
                     defineName(LastRow, ii, fcFirstRow, ii, fcLastRow, ii);
                }
            }
            // Each ticked pair of a side and a top or bottom edge names the whole data block after
            // the shared corner cell.
            if(left.isSelected()){
                if(top.isSelected()){
                    defineName(FirstRow, fc, fcFirstRow, fcFirstCol, fcLastRow, fcLastCol);
                }
                if(bottom.isSelected()){
                    defineName(LastRow, fc, fcFirstRow, fcFirstCol, fcLastRow, fcLastCol);
                }
            }
            if(right.isSelected()){
                if(top.isSelected()){
                    defineName(FirstRow, lc, fcFirstRow, fcFirstCol, fcLastRow, fcLastCol);
                }
                if(bottom.isSelected()){
                    defineName(LastRow, lc, fcFirstRow, fcFirstCol, fcLastRow, fcLastCol);
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Looks up the label text as a name for the active sheet. A new name gets an area reference on
     * the active sheet. An existing name whose tokens already refer to exactly this area is left
     * untouched.
     */
    private void defineName(int labelRow, int labelColumn, int FirstRow, int fc, int LastRow, int lc)
        throws Exception
    {
        CalcBook book = (CalcBook)sheetView.getBook();
        String name = cellText(labelRow, labelColumn);
        if(name != null){
            int index = book.findName(name, book.getActiveSheetIndex());
            if(index == -1){
                book.addName(name, new AreaReference(sheetView.getBook().getActiveSheetIndex(),
                    FirstRow, fc, LastRow, lc));
            }else{
                byte[] refersTo = sheetView.getBook().getDefinedName(index).getTokens();
                boolean matches = AreaFormulas.refersTo(sheetView.getBook(), refersTo, sheetView.getBook().getActiveSheetIndex(), FirstRow, fc, LastRow, lc);
                if(!matches){
                    int status = MessageBox.showConfirmDialog(
                        name + CalcResources.getString("ID_MSG_REPLACE_EXSISTING_NAME"),
                        1, 1);
                    // Status 0 rewrites the name's tokens for the new area and flags it modified.
                    // Status 2 or -1 aborts the remaining names through the exception. Any other
                    // status keeps the old definition and moves on to the next label.
                    if(status == 0)
                    {
                        byte[] data = AreaFormulas.createFormula(sheetView.getBook(), sheetView.getBook().getActiveSheetIndex(),
                            FirstRow, fc, LastRow, lc );
                        sheetView.getBook().getDefinedName(index).setTokens(data);
                        sheetView.getBook().getDefinedName(index).setModified(true);
                    }else if(status == 2 || status == -1){
                        throw new Exception();
                    }
                }
            }
        }
    }
}
