/*
 * A modal dialog that applies a top-or-bottom filter, by item count or by percentage, through the
 * filter of the given AutoFilterControl. The constructor fills the two combos, sets the spinner
 * range, and makes OK the default button once the controls exist. onOk reads the three controls
 * and calls applyTop10, then marks the host filtered or unfiltered from the result. It then
 * notifies the frame with a sheetAutofilter property change, disposes the dialog, and revalidates
 * the book view.
 */
package com.tf.calc.view.dlg;

import com.tf.common.control.TFSpinControl;
import com.tf.common.font.FontFactory;
import com.tf.common.util.CommonUtils;
import com.tf.cvcalc.view.CalcMainFrame;
import com.tf.cvcalc.view.dlg.BaseDialog;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JComboBox;

public class Top10AutoFilterDialog extends BaseDialog implements KeyListener, ActionListener
{
	private JComboBox orderCombo;
	private TFSpinControl  itemCountSpinner;
	private JComboBox percentageCombo;
    com.tf.calc.view.ui.AutoFilterControl filterHost;
    
    private JButton okButton;
    
    private CalcMainFrame frame;
	
	public Top10AutoFilterDialog(CalcMainFrame frame,
			                     com.tf.calc.view.ui.AutoFilterControl filterHost) {
		super(frame, true);
		this.frame = frame;
        this.filterHost = filterHost;
		fillControls();
		CommonUtils.registerListeners(this, this);
		// Making OK the root pane's default button lets Enter trigger it from whichever control
		// has focus.
		getRootPane().setDefaultButton(okButton);
	}
	
	private void fillControls() {
		// All three controls share an 11-point plain Dialog font.
		Font font = FontFactory.createFont("Dialog", Font.PLAIN, 11F);
		
		orderCombo.setFont(font);
		itemCountSpinner.setFont(font);
		percentageCombo.setFont(font);
		
		// Item order matters. onOk reads index 0 of the order combo as top and index 1 of the
		// percentage combo as percent.
		orderCombo.addItem(getString("IDS_DLG_TOP10_AUTOFILTER_ORDER_TOP"));
		orderCombo.addItem(getString("IDS_DLG_TOP10_AUTOFILTER_ORDER_BOTTOM"));
		
		percentageCombo.addItem(getString("IDS_DLG_TOP10_AUTOFILTER_ITEM"));
		percentageCombo.addItem(getString("IDS_DLG_TOP10_AUTOFILTER_PERCENTAGE"));
		
		// The spinner range is 1 to 500, starting at 10.
		itemCountSpinner.setMaximum(500.0);
		itemCountSpinner.setMinimum(1.0);
		itemCountSpinner.setValue(10.0);
		
		addWindowListener(new RevalidateOnOpenAdapter(this));
		
		setResizable(false);
	}

	public void keyPressed(KeyEvent e) {
		// While either combo popup is open, Escape and Enter are left to the popup so they close
		// it rather than the dialog.
		if( isPopupOpen() ){
			return;
		}
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			setVisible(false);
			dispose();
		}
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			onOk();
		}
	}
	
	public void keyTyped(KeyEvent e) {
	}
	
	public void keyReleased(KeyEvent e) {
	}
	
	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);
	}

    /* (non-Javadoc)
     * @see com.tf.cvcalc.view.dlg.BaseDialog#findControls()
     */
    protected void findControls() {
        orderCombo = (JComboBox)getControl("IDC_DLG_TOP10_AUTOFILTER_ORDER");
        itemCountSpinner = (TFSpinControl)getControl("IDC_DLG_TOP10_AUTOFILTER_ITEM_COUNT");
        percentageCombo = (JComboBox)getControl("IDC_DLG_TOP10_AUTOFILTER_PERCENTAGE");
        okButton = (JButton)getControl("IDC_OK");
    }
    
    private boolean isPopupOpen(){
		if( orderCombo.isPopupVisible() || percentageCombo.isPopupVisible() ){
			return true;
		}
		return false;
	}
    
    /* (non-Javadoc)
     * @see com.tf.cvcalc.view.dlg.BaseDialog#onCancel()
     */
    protected void onCancel() {
        setVisible(false);
        dispose();
    }
    
    /* (non-Javadoc)
     * @see com.tf.cvcalc.view.dlg.BaseDialog#onOk()
     */
    protected void onOk() {
        boolean top = orderCombo.getSelectedIndex() == 0;
        
        int itemCount = 0;
        try {
            // Text that is not a plain integer, such as an empty field, leaves itemCount at 0,
            // which is still passed to applyTop10.
            itemCount = Integer.parseInt(itemCountSpinner.getText());
        } catch (Exception e) {
            // stay zero
        }
        
        boolean isPercent = percentageCombo.getSelectedIndex() == 1;
        
        // The boolean from applyTop10 decides whether the host is marked filtered or unfiltered.
        boolean result = filterHost.getFilter().applyTop10(top, isPercent, itemCount);
        if (result) {
            filterHost.markFiltered();
        } else {
            filterHost.markUnfiltered();
        }
		// The frame is told about the filter change before the dialog closes. The book view is
		// revalidated last, after dispose.
		frame.propertyChange(new com.tf.cvcalc.base.CalcPropertyChangeEvent(this, "sheetAutofilter", null, null));
        setVisible(false);
        dispose();
        frame.getBookView().revalidate();
    }
    
    /* (non-Javadoc)
     * @see com.tf.cvcalc.view.dlg.BaseDialog#addListeners()
     */
    protected void addListeners() {
    }

    /* (non-Javadoc)
     * @see com.tf.cvcalc.view.dlg.BaseDialog#loadResource()
     */
    protected void loadResource() {
		String path = "com/tf/calc/view/resources/AutoFilterTop10Dlg.ui";
		String bundlePath = "com.tf.calc.doc.resources.dlg.DlgResource";
		ClassLoader classLoader = getClass().getClassLoader();
		loadUI(path, bundlePath, classLoader);
    }
}
