package com.tf.calc.view.dlg;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.DefinedName;
import com.tf.calc.doc.exception.DocumentException;
import com.tf.calc.doc.formula.FormulaException;
import com.tf.calc.view.CalcSheetView;
import com.tf.calc.view.SheetPane;
import com.tf.calc.view.util.MessageUtil;
import com.tf.cvcalc.base.format.dlg.CVTextButton;
import com.tf.cvcalc.doc.AreaReference;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.Formula;
import com.tf.cvcalc.doc.CellSelection;
import com.tf.cvcalc.doc.SheetSettings;
import com.tf.cvcalc.view.ViewProperties;
import com.tf.cvcalc.view.dlg.PrintTitlesBase;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.util.StringTokenizer;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * Sheet 의 Page Setup 의 Print Title 과 관련된 Controller 
 */
public class PrintTitlesDlg extends PrintTitlesBase 
	implements com.tf.cvcalc.base.format.dlg.event.ButtonEventListener, com.tf.cvcalc.base.ViewListener, FocusListener  {
	/**
	 * Created anew on each title button press. Once set it stays non-null, even after dispose,
	 * which keeps propertyChange forwarding selection changes.
	 */
	private RangeSelectionDialog   rangeDialog = null;
	/**
	 * Fixed order: 0 print area, 1 column titles, 2 row titles. validateAll checks in this order
	 * and stops at the first invalid entry.
	 */
	private CVTextButton[] titleButtons = new CVTextButton[3];

	/**
	 * The button whose text the range dialog edits. It is set on a button press and read when the
	 * range dialog returns.
	 */
	private transient CVTextButton activeButton = null;
	
	/**
	 * Sheet 의 Page Setup 의 Print Title 과 관련된 Controller 의 생성자
	 * @param sheetView : 선택된 시트의 화면 객체
	 * @param setupDlg : 현재의 셀에 적용된 PageSetupDialog 객체 
	 * @param sheetSpecial : 각 시트별 특수 정보들(x축, y축 등등) 이 있는 Data 객체
	 * @param book : 현재 선택된 Book Data 객체 
	 */
	public PrintTitlesDlg(CalcSheetView sheetView, PageSetupDialog setupDlg, SheetSettings sheetSpecial,
		CalcBook book) {
		super(sheetView, setupDlg, sheetSpecial, book);
		initControls();

		
		// The print area text is set only when a record exists, while both title fields are
		// cleared when theirs is absent.
		byte[] records = book.getActiveSheet().getPrintArea();
		if (records != null) {
			String formula = book.getFormulaManager().getDecoder().decode(records);
			printAreaButton.setText(formula);
		}
		records = book.getActiveSheet().getSheetSettings().getColumnTitles();
		if (records != null) {
			String formula = book.getFormulaManager().getDecoder().decode(records);
			columnTitlesButton.setText(formula);
		}else{
			columnTitlesButton.setText("");
		}
		records = book.getActiveSheet().getSheetSettings().getRowTitles();
		if (records != null) {
			String formula = book.getFormulaManager().getDecoder().decode(records);
			rowTitlesButton.setText(formula);
		}else{
			rowTitlesButton.setText("");
		}
	}

	/**
	 * Page Setup 창에서 Print Titles 탭에 존재하는 각 컨트롤들의 초기화를 수행한다.
	 */
	private void initControls() {
		titleButtons[0] = printAreaButton;
		titleButtons[1] = columnTitlesButton;
		titleButtons[2] = rowTitlesButton;		
		
		rowTitlesLabel.setVisible(true);		
		rowTitlesButton.setVisible(true);
		columnTitlesLabel.setVisible(true);
		columnTitlesButton.setVisible(true);	
		columnTitlesPanel.setVisible(true);
		rowTitlesPanel.setVisible(true);
		printAreaPanel.setVisible(true);
		printTitlesPanel.setVisible(true);
		printAreaLabel.setVisible(true);
		printAreaButton.setVisible(true);
		
		// In preview mode every title button and label is disabled. savePrintArea then skips the
		// print area.
		boolean enabled = getDialog().getSheetView().isPreviewMode() ? false : true;		
		printAreaLabel.setEnabled(enabled);
		for (int i = 0; i < titleButtons.length; i++) {
			titleButtons[i].addButtonEventListener(this);	
			titleButtons[i].setEnabled(enabled);
			// Component 1 of each CVTextButton is cast to a text field here and in validateAll.
			// Another layout makes these casts fail.
			JTextField tf = (JTextField)titleButtons[i].getComponent(1);
			tf.addFocusListener(this);
		}
		columnTitlesLabel.setEnabled(enabled);
		rowTitlesLabel.setEnabled(enabled);		
	}

	public void focusGained(FocusEvent e) {		
			
	}

	public void focusLost(FocusEvent e) {			
	
	}
	
	/**
	 * Print Title 에 존재하는 Button(Row, Column 을 각각 실제 Sheet 에서 선택하는 Button) 들을 눌렀을 경우 수행
	 * @param evt - 이벤트 객체
	 */
	public void onButtonEvent(com.tf.cvcalc.base.format.dlg.event.ButtonEvent evt) {		
		// The title buttons' events are handled only while the page setup dialog is active; the
		// range dialog's come while it is hidden.
		if(!getDialog().isActive() && evt.getSource() != rangeDialog) { 			
			return;
		}
		Object source = evt.getSource(); 
		CalcSheetView baseContainer = getDialog().getSheetView();
		CalcSheetView sheetView = baseContainer;		

		if (source instanceof CVTextButton) {		
			// Hide the setup dialog and listen to the view so selection changes reach
			// propertyChange. The range dialog text is set after open(), and the sheet area is
			// disabled until the range dialog returns.
			activeButton = (CVTextButton) source;
			activeButton.requestFocus();
			getDialog().setVisible(false);
			baseContainer.addListener(this);
			rangeDialog = new RangeSelectionDialog(sheetView, false, getDialog().getTitle(),  
				463, getDialog());
			rangeDialog.addButtonEventListener(this);	
			rangeDialog.open();			
			rangeDialog.setText(activeButton.getText());
			baseContainer.getBookView().getSheetArea().setEnabled(false);
			if (source == columnTitlesButton) {
				setSelectionMode(1);
			}else if (source == rowTitlesButton) {
				setSelectionMode(2);
			}
	
		}else if (source == rangeDialog) {
			// Undo the steps of the press branch in reverse: reset the selection mode, stop
			// listening, and copy the text back before disposing the range dialog.
			setSelectionMode(0);
			baseContainer.removeListener(this);
			
			activeButton.setText(rangeDialog.getText());			
			com.tf.calc.view.BookView bv = (com.tf.calc.view.BookView)sheetView.getBookView();
			bv.setSelection((CellSelection) null);
			
			rangeDialog.setVisible(false);
			rangeDialog.dispose();			
			baseContainer.getBookView().getSheetArea().setEnabled(true);
			getDialog().setVisible(true);
		}
	}
	
	// 범위 선택 중인 대상(0: 없음, 1: 열 제목 버튼, 2: 행 제목 버튼)을 BookView 에 알린다.
	private void setSelectionMode(int mode) {					
		getDialog().getSheetView().getBookView().getActiveSheetPane().setSelectionMode(mode);		
	}

	/**
	 * 지정된 Row, Column 버튼이 정상적인 Range 주소값을 가지고 있는지 검사한다.
	 * @param tb - Text Button 객체로 Row 나 Column 에 해당
	 * @return - 정상이면 true
	 */
	private boolean isValidEntry(CVTextButton tb) {
		String range = tb.getText();
		// An empty field counts as valid. Only non-empty text is parsed.
		if (!range.equals("")) {
			CalcBook book = getDialog().getSheetView().getBook();
			CalcSheetView baseContainer = getDialog().getSheetView();


			try {
				byte[] records = book.getFormulaManager().getParser().parse(range);
				// Accepted if the text parses as an area reference or a name of one. The comma check
				// is for the title fields: a print area may be a list.
				if (AreaReference.fromTokens(book, records) != null) {
					if (tb != printAreaButton) {
						checkNoCommas(range);
					}
					return true;
				}
				
				MessageUtil.showMessage("ID_MSG_NAME_HAS_INVALID_FORMULA", 0);
	            return false;
			}catch(FormulaException ex) {
				MessageUtil.showMessage("ID_MSG_NAME_HAS_INVALID_FORMULA", 0);
				return false;
			}catch(com.tf.calc.view.exception.NonContiguousRangeException ex) {	
				MessageUtil.showMessage("ID_MSG_PRINT_TITLES_MUST_BE_CONTIGUOUS", 2);
				return false;
			}
		}
		return true;
	}

	/**
	 * Range 의 주소에 ',' 가 있으면 예외처리
	 * @param range - Range 의 주소
	 * @throws com.tf.calc.view.exception.NonContiguousRangeException
	 */
	private void checkNoCommas(String range) throws com.tf.calc.view.exception.NonContiguousRangeException {
		if (!range.equals("")){
			int comma = range.indexOf(",");
			// Only a comma after the first character throws. A comma at index 0 passes.
			if (comma > 0) {
				// "Print titles must be contiguous"
				throw new com.tf.calc.view.exception.NonContiguousRangeException();
			}						
		}
	}
	
	/**
	 * Print Titles 컨트롤에 있는 Row 와 Column 의 selection 값들의 정합성을 체크
	 * @return boolean값 공식이 실패하면 거짓
	 */
	protected boolean validateAll() {
		// The first invalid field gets its text selected and the focus, and the rest are not
		// checked.
		for (int i = 0; i < titleButtons.length; i++) {
			if (!isValidEntry(titleButtons[i])) {						
				JTextComponent tf = (JTextComponent)titleButtons[i].getComponent(1);
				tf.selectAll();		
				titleButtons[i].requestFocus();	
				return false;
			}
		}
		return true;
	}

	/**
	 * 입력된 Print Area 와 Print Titles 를 시트에 저장한다.
	 */
	protected void applyChanges() {
		// Base settings go first, then the print area, the stored column and row titles, and last
		// the Print_Titles built-in name.
		super.applyChanges();
		SheetPane sheetPane = getDialog().getSheetView().getBookView().getActiveSheetPane();	
		
		CalcSheet sheet = sheetPane.getSheet();		
		
		CalcBook book = sheet.getBook();
		
		savePrintArea(sheetPane, sheet, book);		
		
		SheetSettings sheetSpecial = sheet.getSheetSettings();
		saveColumnTitles(book, sheetSpecial);
		saveRowTitles(book, sheetSpecial);
		savePrintTitles(sheet, book);
	}

	private void savePrintTitles(CalcSheet sheet, CalcBook book) {
		// makeRange returns null for empty text. When both fields are empty the sheet's
		// Print_Titles name is removed.
		CellRange rgColumns = makeRange(columnTitlesButton.getText(), 0, 0);  
		CellRange rgRows = makeRange(rowTitlesButton.getText(), 0, 0);  
		
		AreaReference titleRecord = null;
		
		if(rgColumns != null || rgRows != null) {
			titleRecord = new AreaReference();
		}else {
			int index = book.findName("Print_Titles", sheet.getSheetIndex());
			if (index >= 0 && book.getDefinedName(index).getSheetIndex() == sheet.getSheetIndex()) {
				book.removeName(index);
			}
		}
		
		if(titleRecord != null) {		
			if (rgColumns != null) {
				titleRecord.addRange(rgColumns);
			}
			
			if (rgRows != null) {
				titleRecord.addRange(rgRows);
			}
			try {
				// A failure is only printed. The print area and stored titles are already saved by
				// then.
				book.setBuiltInName("Print_Titles", sheet.getSheetIndex(), titleRecord);
			} catch (DocumentException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 셀렉션된 열에 대한 Row 값 데이터를 구한다.
	 * @param book - 현재 Book Data 객체
	 * @param sheetSpecial - 각 시트별 특수 정보들(x축, y축 등등) 이 있는 Data 객체
	 */
	private void saveRowTitles(CalcBook book, SheetSettings sheetSpecial) {
		String formula = rowTitlesButton.getText();
		// Empty text clears the stored titles. On a parse or encode failure the user is told and
		// the previous value stays.
		if (formula.length() == 0) {
			sheetSpecial.setRowTitles((byte[]) null);
		}else {
			try {
				AreaReference titleRecord = makeTitleRecord(book, formula, false); 
				byte[] records = titleRecord.toTokens(book);
				sheetSpecial.setRowTitles(records);
			}catch (Exception e) {
				e.printStackTrace();
				MessageUtil.showMessage("ID_MSG_NAME_HAS_INVALID_FORMULA", 0);
			}
		}					
	}

	/**
	 * 셀렉션된 행에 대한 Column 값 데이터를 구한다.
	 * @param book - 현재 Book Data 객체
	 * @param sheetSpecial - 각 시트별 특수 정보들(x축, y축 등등) 이 있는 Data 객체
	 */
	private void saveColumnTitles(CalcBook book, SheetSettings sheetSpecial) {
		String formula = columnTitlesButton.getText();
		if (formula.length() == 0) {
			sheetSpecial.setColumnTitles((byte[]) null);
		}else {
			try {
				AreaReference titleRecord = makeTitleRecord(book, formula, true); 
				byte[] records = titleRecord.toTokens(book);
			
				sheetSpecial.setColumnTitles(records);
			}catch (Exception e) {
				e.printStackTrace();
				MessageUtil.showMessage("ID_MSG_NAME_HAS_INVALID_FORMULA", 0);
			}
		}					
	}
	
	/**
	 * 선택된 Sheet에 대한 PrintArea Data 를 구한다.
	 * @param sheetPane - 현재 선택된 시트의 SheetPane 객체 
	 * @param sheet - 현재 사용자가 선택해놓은 Sheet 객체
	 * @param book - 현재 Sheet 가 존재하는 Book 객체
	 */
	private void savePrintArea(SheetPane sheetPane, CalcSheet sheet, CalcBook book) {
		// When disabled (preview mode) the print area is neither saved nor cleared.
		if(!printAreaButton.isEnabled()){
			return;
		}
		if (printAreaButton.getText().equals("")) {
			sheetPane.clearPrintArea();
			
		}else {			
			// Every live Print_Area name with tokens on the active sheet is removed before the new
			// one is defined.
			int n = book.getActiveSheet().getSheetIndex();		
			int ct = book.getNameCount();
			
			for (int i = ct - 1; i >= 0; i --) {
				DefinedName rec = book.getDefinedName(i);
				if (rec.isDeleted()) { 
					continue;
				}
				String str = rec.getName(); 
				if (str.equals("Print_Area") && rec.getSheetIndex() == n) {
					byte[] rng = rec.getTokens();
					if (rng != null) {
						book.removeName(i);
					}
				}
			}
			
			String f = buildPrintAreaFormula(n);
			Formula formula = new Formula();
			// substring(1) drops the leading "=" that buildPrintAreaFormula adds.
			Formula.parse(book, formula, 0, 0, f.substring(1), false);
			AreaReference printArea = new AreaReference(n, formula);		
			
			book.defineBuiltInName("Print_Area", n,	printArea, false);
		}
	}

	/**
	 * Print Area 에서 주소로 입력받은 문자열을 ',' 을 기준으로 Token 해서 
	 * 시트명이 없는 주소에는 시트명을 붙인 Range 의 스트링 정보를 구한다.
	 * @param sheetIndex 선택된 시트의 번호
	 * @return String 정상적인 Range 스트링 정보
	 */
	private String buildPrintAreaFormula(int sheetIndex) {
		// A leading "=" is dropped before splitting on commas. Sheet index 0 with "=A1:B2,C3" or
		// "A1:B2,C3" gives "=Sheet1!A1:B2,Sheet1!C3". Parts that already contain '!' are kept
		// unchanged.
		String text = printAreaButton.getText();
		StringTokenizer st = new StringTokenizer(text.substring(text.startsWith("=") ? 1 : 0), ",");
		StringBuffer buff = new StringBuffer();
		boolean first = false;
		while (st.hasMoreElements()) {
			String s = (String)st.nextElement();
			String source = null;
			if(s.indexOf('!') > -1) {
				source = s;
			}else {
				source = new StringBuffer()
					.append(sheetPrefix(sheetIndex))
					.append(s)
					.toString();
			}			
			if (first) {
				buff.append(",");
			}
			buff.append(source);
			
			if (!first) {
				first = true;
			}
		}
		return new StringBuffer().append("=").append(buff.toString()).toString();		
	}
	
	/** 
	 * 시트 번호로 "SheetN!" 형태의 시트 접두어를 만든다.
	 * @param sheetIndex - 시트 번호
	 * @return String 시트 접두어
	 */
	private String sheetPrefix(int sheetIndex) {
		// The prefix is built from the sheet's name: "Sheet1!", or "'My Sheet'!" for a name that must
		// be quoted.
		return com.tf.calc.doc.formula.FormulaDecoder.sheetPrefix(getDialog().getSheetView().getBook().getSheet(sheetIndex).getName());
	}

	/**
	 * Print Title 에 입력된 주소값 (Row 나 Column 에 대한 주소) 들에 대해 AreaReference(Print Title Record)
	 * 객체를 생성하여 반환한다. 
	 * @param book - 선택된 Book Data 객체
	 * @param formula - 입력된 공식(열이나 행에 대한 주소값)
	 * @param isRow - Row 에 대한 정보인지, Column에 대한 정보인지를 나타내는 여부값
	 * @return AreaReference - 각 셀에 대해 주소 정보만을 가지고 있는 객체
	 */
	private AreaReference makeTitleRecord(CalcBook book, String formula, boolean isRow) {
		CellRange areaRange = makeRange(formula, 0, 0);
		// saveColumnTitles passes true, which widens the range to last column 255 unless it is
		// already a full row. With false it widens to last row 65535 unless it is already a full
		// column. The result is absolute, on the active sheet.
		if (isRow && !areaRange.isFullRow()) {
			areaRange.setLastColumn(255);
		}else if (isRow == false && !areaRange.isFullColumn()) {
			areaRange.setLastRow(65535);
		}
		AreaReference titleRecord = new AreaReference(book.getActiveSheetIndex(), areaRange);
		titleRecord.setAbsolute(true);
		return titleRecord;
	}

	/**
	 * 입력된 공식에 대해 CellRange(Range 정보) 객체를 생성하여 반환한다.
	 * @param formula - 입력된 공식
	 * @param frow - 시작 Row 의 좌표값
	 * @param fcol - 시작 Column 의 좌표값
	 * @return CellRange - 공식 정보
	 */
	private CellRange makeRange(String formula, int frow, int fcol) {
		// Null or empty text gives null. Otherwise a leading "=" is dropped before parsing.
		if(formula == null || formula.equals("")) {
			return null;
		}
		CellRange areaRange = new CellRange();
		CellRange.parse(areaRange, frow, fcol, formula.substring(formula.startsWith("=") ? 1 : 0), false);
		return areaRange;
	}
	
	/**
	 * 선택된 Selection 값이 변경되었을 경우 호출되는 메서드
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		// The property name is compared with ==, so it matches only the same String instance, such
		// as a shared literal. Events are forwarded only once rangeDialog exists.
		if((ViewProperties.isSelectionChange(evt.getPropertyName()) ||
				evt.getPropertyName() == "rowColIterSelection") && rangeDialog != null) {
			Object cellRangeAddress = evt.getNewValue();
			if(cellRangeAddress instanceof CellSelection) {
				CellSelection target = (CellSelection)cellRangeAddress;
				
				if(target != null) {
					// The selection is cast to AreaReference and made absolute in place before its
					// decoded text goes into the range dialog.
					AreaReference sourceCellRange = (AreaReference)target;		
					sourceCellRange.setAbsolute(true);
					byte[] records =  sourceCellRange.toTokens(getDialog().getSheetView().getBook());
					String global = getDialog().getSheetView().getBook().getFormulaManager().getDecoder().decode(records);	
					rangeDialog.setText(global);
				}
			}
		}
	}
}
