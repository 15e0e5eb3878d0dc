/*
 * Dialog controller for adding, replacing and deleting the book's defined names and choosing the
 * range each one refers to. Choosing a list entry fills the name field and decodes that name's
 * tokens into the refers-to text. The refers-to button hides this dialog and opens the range
 * selector, and sheet selection changes are written into the selector until it returns its text.
 * Add, Delete and OK change the book directly and post undo edits. They also gather the named
 * terms into selectedRanges, which saveNames turns into single-cell areas for recalculation on OK.
 */
package com.tf.calc.view.dlg;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.exception.DocumentException;
import com.tf.calc.view.CalcSheetView;
import com.tf.calc.view.SheetPane;
import com.tf.calc.view.util.MessageUtil;
import com.tf.cvcalc.base.ViewListener;
import com.tf.cvcalc.base.format.dlg.CVTextButton;
import com.tf.cvcalc.base.format.dlg.event.ButtonEventListener;
import com.tf.cvcalc.doc.AreaReference;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.Formula;
import com.tf.calc.doc.DefinedName;
import com.tf.cvcalc.doc.CellSelection;
import com.tf.cvcalc.view.ViewProperties;
import com.tf.cvcalc.view.dlg.UIDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 셀네임 변경 대화상자에 대한 처리를 담당하는 클래스
 */
public class DefineNameDlg extends UIDialog 
	implements ActionListener, 
	ButtonEventListener, ListSelectionListener, ViewListener {
	JTextField nameField;
	JList nameList;
	CVTextButton referToButton; 
	
	JButton addButton;	
	JButton deleteButton;    
	JScrollPane listScroll;
	
	CalcSheetView sheetView;
	/**
	 * Starts as an empty list so the JList has data when the book returns no name list. Otherwise
	 * refreshList stores the book's own returned object here, and later addElement and
	 * removeElementAt calls act on that object.
	 */
	com.tf.calc.doc.util.NameList definedNames = new com.tf.calc.doc.util.NameList(0);
	RangeSelectionDialog selectorDialog;
	/**
	 * Holds the ReferenceTerm objects that loadRanges collects and saveNames reads on OK. Nothing
	 * here clears it, so each loadRanges call appends to earlier results.
	 */
	private ArrayList selectedRanges;

	/**
	 * 생성자
	 * @param sheetView 화면에 대한 model 객체
	 * @param isTransientPossible Transient 할 수 있는지를 나타낸다.
	 */
	public DefineNameDlg(CalcSheetView sheetView, boolean isTransientPossible) {
		super(sheetView, isTransientPossible);
		this.sheetView = sheetView;
		selectorDialog = new RangeSelectionDialog(sheetView,
			 false, 
			getTitle(),
			382, this);		
		// This registration lets onButtonEvent receive the selector's events; its second branch
		// handles them.
		selectorDialog.addButtonEventListener(this);	
		selectedRanges = new ArrayList();
		
		// initData writes to nameList and referToButton, so both controls must already be bound
		// when the constructor reaches this call.
		this.initData();
	}

	protected void loadResource() {
		this.loadUI("com/tf/calc/view/resources/DefineNameDlg.ui", "com.tf.calc.doc.resources.dlg.DlgResource",
			getClass().getClassLoader());
	}

	// Data Binding
	protected void bindControls() {
		nameField = (JTextField) this.getControl("IDC_DEFINENAME_INWORKBOOK_TEXT");
		nameList = (JList) this.getControl("IDC_DEFINENAME_INWORKBOOK_LIST");
		nameList.setCellRenderer(new NameListRenderer(this));
		nameList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		referToButton = (CVTextButton) this.getControl("IDC_DEFINENAME_REFERTO_TEXT");
		addButton = (JButton) this.getControl("IDC_DEFINENAME_ADD");
		deleteButton = (JButton) this.getControl("IDC_DEFINENAME_DELETE");
		// The scroll pane is found by position: child 3 of the first panel inside the first panel
		// of the content pane. A change to the layout in DefineNameDlg.ui breaks this path or its
		// casts.
		listScroll = (JScrollPane)((JPanel)((JPanel)this.getContentPane().getComponent(0)).getComponent(0)).getComponent(3);
		listScroll.setViewportView(nameList);
	}

	// Listener 설정
	protected void addListeners() {
		this.addWindowListener(new NameFieldFocusListener(this));
		nameList.addMouseListener(new NameListDoubleClickListener(this));
		nameList.addListSelectionListener(this);
		referToButton.addButtonEventListener(this);
		addButton.addActionListener(this);
		deleteButton.addActionListener(this);
	}

	// Action Handler
	protected void onOk() {
		try {
			// Add 버튼을 누르지 않고 바로 OK 버튼눌렀을 때도 그 값을 반영한다.
			if(!this.nameField.getText().trim().equals("")) {// refersto map생성.
				// A name that cannot be added keeps the dialog open.
				if(!addName()) {
					return;
				}
				// addName already ends with its own loadRanges call, so the named terms are
				// appended to selectedRanges by both calls.
				loadRanges();
			}

			// Also runs when the name field is empty. selectedRanges then holds only terms
			// gathered by earlier Add or Delete presses, possibly none.
			saveNames();
			closeDialog();
		} catch (DocumentException ex) {
			// When handleError returns true, the last undoable edit is undone and the dialog stays
			// open; otherwise the dialog closes.
			if(((SheetPane) sheetView.getBookView().getActiveSheetPane()).handleError(ex)) {
				sheetView.getActiveUndoManager().undo();
			}
			else {
				closeDialog();
			}
		}
	}

	private void saveNames() throws DocumentException {
		com.tf.calc.doc.formula.calculation.Calculator fc = ((CalcBook) sheetView.getBook()).getCalculator();
		java.util.ArrayList tmpTerms = new java.util.ArrayList();
		
		// update() runs before the row, column and sheet index are read. For example, a term at
		// row 4, column 2 on sheet 0 becomes the one-cell area (4,2)-(4,2) on sheet 0.
		for(int i = 0; i < selectedRanges.size(); i++) {
			com.tf.calc.doc.ReferenceTerm range = (com.tf.calc.doc.ReferenceTerm)selectedRanges.get(i);
			range.update();
			
			CellRange cellRange = new CellRange(range.getRow(), range.getColumn(), range.getRow(), range.getColumn());
			tmpTerms.add(new AreaReference(range.getSheetIndex(), cellRange));
		}
		
		fc.recalculate(tmpTerms);
	}

	protected void onCancel() {
		closeDialog();
	}

	void initData() {
		refreshList();
		// The active selection is turned into absolute reference tokens and decoded back to text,
		// so the refers-to field opens showing that selection as a formula.
		AreaReference reference = (AreaReference)sheetView.getBook().getSheet(sheetView.getBook().getActiveSheetIndex()).getSelection().clone();		
		reference.setBook(sheetView.getBook());
		reference.setAbsolute(true);
		byte[] temp = reference.toReferenceTokens(sheetView.getBook());
		String formula = ((CalcBook)sheetView.getBook()).getFormulaManager().getDecoder().decode(temp);
		referToButton.setText(formula);
	}

	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);
		Object source = e.getSource();
		
		try {
			if (source == addButton) {
				addName();
			}else if (source == deleteButton) {
				deleteName();
			}
		} catch (DocumentException ex) {
			// Unlike onOk, a false result from handleError leaves the dialog open.
			if(((SheetPane) sheetView.getBookView().getActiveSheetPane()).handleError(ex)) {
				sheetView.getActiveUndoManager().undo();
			}			
		}
	}

	private void loadRanges() {
		String name = nameField.getText();
		// The lookup uses the untrimmed field text; when no name matches, selectedRanges stays as
		// it was.
		com.tf.calc.doc.DefinedName anro = (com.tf.calc.doc.DefinedName)(Object)((CalcBook) sheetView.getBook()).getDefinedName(name);
		
		if(anro == null) {
			return;
		}
		java.util.ArrayList rgRng = anro.getTerms();
		
		
		for(int i = 0; i < rgRng.size(); i++) {
			com.tf.calc.doc.ReferenceTerm tmpTerms = (com.tf.calc.doc.ReferenceTerm)rgRng.get(i);
			selectedRanges.add(tmpTerms);
		}
	}

	/**
	 * 도큐먼트 컴포넌트에서 발생한 이벤트를 받는다.
	 */
	public void onButtonEvent(com.tf.cvcalc.base.format.dlg.event.ButtonEvent evt) {
		Object source = evt.getSource();
		
		if (source == referToButton) {
			// Hides this dialog and hands editing to the selector, seeded with the current
			// refers-to text. While this dialog is registered with sheetView, propertyChange
			// writes sheet selections into the selector.
			setVisible(false);
			selectorDialog.open();
			selectorDialog.setText(referToButton.getText());
			sheetView.addListener(this);
			com.tf.calc.view.ui.ViewRefresher.instance.refresh();
		} else if (source == selectorDialog) {
			// Copies the selector's text back, then reverses the first branch: closes the
			// selector, unregisters and shows this dialog again.
			referToButton.setText(selectorDialog.getText());			
			referToButton.requestFocus();
			selectorDialog.close();
			sheetView.removeListener(this);
			setVisible(true);
			com.tf.calc.view.ui.ViewRefresher.instance.refresh();
		}
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
		// Key code 27 is VK_ESCAPE. This path hides and disposes the dialog without the book-view
		// repaint that closeDialog adds.
		if ((e.getKeyCode() == 27) ) {
			setVisible(false);
			this.dispose();
		}
	}

	public void keyTyped(KeyEvent e) {
	}

	public void valueChanged(ListSelectionEvent evt) {
		if(evt.getSource() == nameList) {
			// get the the selected cell name 
			int selectedIndex = nameList.getSelectedIndex();
			if(selectedIndex != -1) {
				String name = (String)nameList.getModel().getElementAt(selectedIndex);				
				nameField.setText(name);

				// get the reference range
				CalcBook wb = (CalcBook)sheetView.getBook();
				// get the selected name record
				int index=wb.findName(name, wb.getActiveSheetIndex());
				// The lookup is scoped to the active sheet's index, and a miss leaves the
				// refers-to text unchanged. A null decode result is shown as empty text.
				if(index != -1) {
					DefinedName nro = wb.getDefinedName(index);
					byte[] temp = nro.getTokens();
					String currentReference = wb.getFormulaManager().getDecoder().decode(temp);
					if(currentReference==null) {
						referToButton.setText("");						
					}else {						
						referToButton.setText(currentReference);
					}					
				}				
			}else {				
				nameField.setText("") ;
			}
		}
	}

	/**
	 * List에 존재하는 List들을 새변경된 List로 다시 출력한다.
	 */
	public void refreshList() {
		com.tf.calc.doc.util.NameList names = ((CalcBook) sheetView.getBook()).getNameList();
		// When the book returns a null name list, the previous definedNames is kept, which at
		// first is the empty list from the field initializer.
		if (names != null) {
			definedNames = names;
		}		
		
		nameList.setListData(definedNames);
	}

	/**
	 * Name 을 추가한다.
	 */
	public boolean addName() {
		com.tf.calc.view.BookView bookView = (com.tf.calc.view.BookView)sheetView.getBookView();
		String name = nameField.getText().trim();
		String currentRanges = referToButton.getText();
		
		CalcBook wb = (CalcBook) sheetView.getBook();
		String[] checked = wb.checkName(wb, name);
		// A null result or a first entry of "INVALID_FIRST_CHAR" (compared with ==) is rejected.
		// checked[0] is the name looked up below.
		if(checked == null || checked[0] == "INVALID_FIRST_CHAR") {
			
			MessageUtil.showMessage("ID_MSG_NAME_IS_NOT_VALID", 0);
			return false;
		}				
		com.tf.calc.view.undo.NameEdit userObj = null; 
		int index = 0;
		boolean add = true;
		
		try {
			
			index = wb.findName(checked[0], wb.getActiveSheetIndex());
			byte[] temp = wb.getFormulaManager().getParser().parse(
				currentRanges);
			AreaReference ranges = AreaReference.fromTokens(wb, temp);
			
			// A new entry is made when the name is absent or its entry has no tokens. If the text
			// is not an area reference, ranges is null and the book is left unchanged. An absent
			// name then keeps index -1 and fails below. An existing token-less entry keeps its
			// index and takes the success path.
			if ((index == -1) || (wb.getDefinedName(index).getTokens() == null)) {
				if (ranges != null) {						
					index = wb.addName(name, ranges);
				}
				if (index >= 0) {
					String outName =  sheetView.getBook().getDefinedName(index).getName();					
					// 내부배열변경.
					if(!definedNames.contains(outName))
					{
						// The contains check keeps outName from appearing twice when an existing
						// token-less entry was reused.
						definedNames.addElement(outName);
						definedNames.sort();
						nameList.setListData(this.definedNames);
					}
					nameList.repaint();
					nameField.setText(outName);
					nameField.grabFocus();
					nameField.select(0, name.length());
				} else {
					add = false;
					MessageUtil.showMessage("ID_MSG_CELL_NAME_ERROR", 2);
					return false;
				}
			}
			// refer to not empty
			else {
				com.tf.calc.doc.DefinedName definedName = wb.getDefinedName(index);
				byte[] tokens = wb.getFormulaManager().getParser().parse(
					currentRanges);
				// Only a changed token array replaces the name's tokens. Identical tokens set add
				// to false, so no undo edit is posted. invalidate runs while the name still holds
				// its old tokens.
				if(!Arrays.equals(definedName.getTokens(), tokens)) {										
					wb.getCalculator().invalidate(definedName);
					definedName.setTokens(tokens);
				}				
				else{
					add = false;
				}
			}
			// Posts one NameEdit with the add flag true, carrying the index of the added or
			// updated entry.
			if(add){
				userObj = new com.tf.calc.view.undo.NameEdit(
						(SheetPane)sheetView.getBookView().getActiveSheetPane(), sheetView.getBook(), index, name, true);
				userObj.setNameIndex(index);
				bookView.getUndoSupport().postEdit(userObj);
			}
		} catch (com.tf.calc.doc.formula.FormulaException ex) {		
			MessageUtil.showMessage(
				"ID_MSG_NAME_HAS_INVALID_FORMULA",
				0);
			// Selects the whole trimmed text and refocuses. The false return keeps onOk from
			// closing the dialog.
			nameField.setSelectionStart(0);
			nameField.setSelectionEnd(nameField.getText().trim().length());
			nameField.requestFocus();
			return false;
		}
		loadRanges();
		return true;
	}

	/**
	 * defined Name 과 주소에 대한 정보를 삭제한다.
	 */
	public void deleteName() throws DocumentException {
		// Runs before the removal, while the name typed in nameField can still be found, so that
		// name's terms join selectedRanges. The typed name need not match the selected list row.
		loadRanges();
		
		CalcBook wb = (CalcBook)sheetView.getBook();
		com.tf.calc.view.BookView bookView = (com.tf.calc.view.BookView)sheetView.getBookView();
		int selectedIndex = nameList.getSelectedIndex(); 
		if(selectedIndex == -1) {
			return;
		}
		String name = (String)nameList.getModel().getElementAt(selectedIndex);		
		
		//record index
		int index = wb.findName(name, wb.getActiveSheetIndex());
		// The edit is built before index is checked, but it is posted only when the name was found
		// and removed.
		com.tf.calc.view.undo.NameEdit userObj = new com.tf.calc.view.undo.NameEdit(
			  (SheetPane)sheetView.getBookView().getActiveSheetPane(), sheetView.getBook(), index, name, false);
		if(index != -1) {
			wb.removeName(index);
			// setListData bound the list to definedNames, so the selected row index is also the
			// position to remove from definedNames.
			this.definedNames.removeElementAt(selectedIndex);
			this.nameList.setListData(this.definedNames);						
			this.nameList.repaint();
			referToButton.setText("");
			
			// undo
			userObj.setNameIndex(index);
			bookView.getUndoSupport().postEdit(userObj);
		}		
	}

	
	/**
	 * 다이얼로그를 닫는다. 내부적으로 호출됨.
	 */
	private void closeDialog() {
		this.setVisible(false);
		this.dispose();
		sheetView.getBookView().repaint();
	}

	/**
	 * 값이 바뀌었을 때 호출되는 함수
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		String eventName = evt.getPropertyName();
		
		//데이터를 다시 가져옴
		if(eventName == "activeSheet") {
			// The old and new sheets' names are mapped to indices for buildSheetReference, and its
			// text replaces the selector's.
			CalcBook book = sheetView.getBook();
			com.tf.calc.doc.CalcSheet oldSheet = (com.tf.calc.doc.CalcSheet)evt.getOldValue();
			com.tf.calc.doc.CalcSheet newSheet = (com.tf.calc.doc.CalcSheet)evt.getNewValue();
			int oldIdx = book.getSheetIndex(oldSheet.getName());
			int newIdx = book.getSheetIndex(newSheet.getName()); 
			String sheetReference = new Formula().buildSheetReference(sheetView.getBook(), oldIdx, newIdx);			
			selectorDialog.setText(sheetReference);
			
		} else if (ViewProperties.isSelectionChange(eventName)) {
			// This local selectedRanges shadows the field, and the field's ReferenceTerm list is
			// not touched here. Every range of the active sheet's selection goes into one absolute
			// reference, which is decoded to text for the selector.
			CellSelection selectedRanges = sheetView.getBook().getActiveSheet().getSelection();
			com.tf.cvcalc.doc.CellRange[] cellRanges = com.tf.cvcalc.doc.CellRange.toRangeArray(selectedRanges.getRanges());
			
			com.tf.cvcalc.doc.AreaReference refRanges = new com.tf.cvcalc.doc.AreaReference();
			refRanges.setSheet(selectedRanges.getSheet());
			refRanges.setRanges(cellRanges);
			refRanges.setBook(sheetView.getBook());
			refRanges.setAbsolute(true);
			
			byte[] temp = refRanges.toReferenceTokens(sheetView.getBook()); 
			String formula = ((CalcBook)sheetView.getBook()).getFormulaManager().getDecoder().decode(temp);
			selectorDialog.setText(formula);
		}
	}

	// 같은 패키지의 리스너 클래스에서 대화상자를 닫을 때 사용한다.
	static void close(DefineNameDlg dialog) {
		dialog.closeDialog();
	}
}
