/*
 * Edits the number format code of the selected cells. initValues loads the active cell's value,
 * the selection's code and the book's FormatTable, then reads the code into a category and
 * options. Every list, spin, box, field or button event ends in update, which shows the chosen
 * category's options and formats the value with getFormatCode into the sample. getFormatCode
 * always builds the code from the controls as they stand. update and the delete button read the
 * table, so initValues must run before the user works the page.
 */
package com.tf.cvcalc.base.format.dlg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.tf.common.control.TFSpinControl;
import com.tf.common.event.SpinEvent;
import com.tf.common.event.SpinListener;
import com.tf.cvcalc.base.format.FormatTable;
import com.tf.cvcalc.base.format.NumberFormatCode;

/**
 * The Number tab of Format Cells: a category (General, Number, Currency, Percentage, Date,
 * Text, Custom) with its options, which make a format code, and a sample of the active cell's
 * value in it. Custom takes any code and lists the book's; the user's own can be deleted.
 */
public class TabPageFormat extends FormatTabPage implements ActionListener, ListSelectionListener, DocumentListener, SpinListener {
	/** Told when a user format is deleted, so the cells that used it show anew. */
	public interface formatDeleteButtonListener {
		void refreshView();
	}

	/**
	 * These match the order of the IDS_NUMBER_CATEGORIES list, where 0 is General.
	 */
	private static final int NUMBER = 1, CURRENCY = 2, PERCENT = 3, DATE = 4, TEXT = 5, CUSTOM = 6;
	/** The codes Number, Currency and Percentage make: groups symbol, separator, decimals, percent. */
	private static final Pattern NUMERIC = Pattern.compile("(\\$)?(#,##)?0(?:\\.(0+))?(%)?");
	/**
	 * The codes the Date category offers. initValues also uses them to recognise a loaded date
	 * code.
	 */
	private static final String[] DATES = {"m/d/yyyy", "d-mmm-yy", "d-mmm", "mmm-yy", "yyyy-mm-dd", "mmmm d, yyyy", "m/d/yyyy h:mm"};

	private JList<String> categoryList;
	private JList<String> dateList;
	private JList<String> customList;
	private TFSpinControl decimals;
	private JCheckBox separator;
	private JTextField codeField;
	private JLabel sample;
	private JButton deleteButton;
	private final List<formatDeleteButtonListener> deleteListeners = new ArrayList<>();
	/**
	 * The active cell's value, formatted into the sample; null leaves the sample blank.
	 */
	private Object value;
	/**
	 * The baseline for isFormatChanged, and the code returned while no category is selected.
	 */
	private String initialCode;
	private FormatTable table;

	protected void loadResources() {
		loadUI("com/tf/calc/view/resources/TabPageFormat.ui", "com.tf.calc.doc.resources.dlg.DlgResource", getClass().getClassLoader());
	}

	@SuppressWarnings("unchecked")
	protected void initControls() {
		categoryList = (JList<String>) getControl("IDC_NUMBER_CATEGORY");
		categoryList.setListData(getString("IDS_NUMBER_CATEGORIES").split(","));
		dateList = (JList<String>) getControl("IDC_NUMBER_DATE_LIST");
		dateList.setListData(DATES);
		customList = (JList<String>) getControl("IDC_NUMBER_CUSTOM_LIST");
		decimals = (TFSpinControl) getControl("IDC_NUMBER_DECIMALS");
		// Limits the decimal places to 30.
		decimals.setMaximum(30);
		separator = (JCheckBox) getControl("IDC_NUMBER_SEPARATOR");
		codeField = (JTextField) getControl("IDC_NUMBER_CODE");
		sample = (JLabel) getControl("IDC_NUMBER_SAMPLE");
		deleteButton = (JButton) getControl("IDC_NUMBER_DELETE");
	}

	protected void addListeners() {
		categoryList.addListSelectionListener(this);
		dateList.addListSelectionListener(this);
		customList.addListSelectionListener(this);
		decimals.addSpinListener(this);
		separator.addActionListener(this);
		deleteButton.addActionListener(this);
		codeField.getDocument().addDocumentListener(this);
	}

	public void addFormatDeleteButtonListener(formatDeleteButtonListener listener) {
		deleteListeners.add(listener);
	}

	/** Shows the value, the active cell's, in the format code, the selection's (null where its cells differ). */
	public void initValues(Object value, String formatCode, FormatTable table) {
		this.value = value;
		this.table = table;
		initialCode = formatCode;
		fillCustomList();
		codeField.setText(formatCode);
		dateList.setSelectedValue(formatCode, true);
		// null selects no category (-1); "General" selects 0; "@" selects Text; a code in DATES
		// selects Date; any other code selects Custom, unless NUMERIC matches below.
		int category = formatCode == null ? -1 : formatCode.equals("General") ? 0 : formatCode.equals("@") ? TEXT
				: Arrays.asList(DATES).contains(formatCode) ? DATE : CUSTOM;
		Matcher m = formatCode == null ? null : NUMERIC.matcher(formatCode);
		if (m != null && m.matches()) {
			boolean money = m.group(1) != null, grouped = m.group(2) != null, percent = m.group(4) != null;
			// "$#,##0.00" gives Currency with 2 decimals; "0.0%" gives Percentage with 1;
			// "#,##0.000" gives Number with the separator and 3; "$0" and "#,##0%" fall back to
			// Custom.
			category = money ? (grouped && !percent ? CURRENCY : CUSTOM) : percent ? (grouped ? CUSTOM : PERCENT) : NUMBER;
			decimals.setValue(m.group(3) == null ? 0 : m.group(3).length());
			separator.setSelected(grouped);
		}
		// Selecting fires valueChanged, which runs update as well.
		categoryList.setSelectedIndex(category);
		update();
	}

	private void fillCustomList() {
		List<String> codes = new ArrayList<>();
		for (int i = 0; i < table.size(); i++) {
			// Empty slots are skipped, so a list position need not equal a table index; for this
			// reason indexOf searches by text.
			if (table.getFormat(i) != null) {
				codes.add(((NumberFormatCode) table.getFormat(i)).toFormatString(true));
			}
		}
		customList.setListData(codes.toArray(new String[0]));
	}

	/** The index of the code in the book's table, -1 when it holds none. */
	private int indexOf(String code) {
		NumberFormatCode format;
		for (int i = 0; i < table.size(); i++) {
			format = (NumberFormatCode) table.getFormat(i);
			if (format != null && format.toFormatString(true).equals(code)) {
				return i;
			}
		}
		return -1;
	}

	/** Shows the category's options and the sample. */
	private void update() {
		int category = categoryList.getSelectedIndex();
		getControl("IDC_NUMBER_DECIMALS_PANEL").setVisible(category == NUMBER || category == CURRENCY || category == PERCENT);
		separator.setVisible(category == NUMBER);
		getControl("IDC_NUMBER_DATE_PANEL").setVisible(category == DATE);
		getControl("IDC_NUMBER_CUSTOM_PANEL").setVisible(category == CUSTOM);
		// Delete is enabled only when the selected custom code sits at or beyond
		// FormatTable.FIRST_USER in the table. With nothing selected, indexOf gives -1.
		deleteButton.setEnabled(indexOf(customList.getSelectedValue()) >= FormatTable.FIRST_USER);
		String text = "";
		// A code that NumberFormatCode rejects leaves the sample empty. A lone space then takes
		// the place of nothing, so the label keeps a line's height.
		if (value != null && isFormatValid() && getFormatCode() != null) {
			text = new NumberFormatCode(getFormatCode()).format(value);
		}
		sample.setText(text.isEmpty() ? " " : text);
		revalidate();
		repaint();
	}

	/** The code the page makes; the loaded one while no category is chosen. */
	public String getFormatCode() {
		// 2 decimals give ".00", and 0 give "". For example, Number with the separator and 2
		// decimals makes "#,##0.00", and Percentage with 1 makes "0.0%".
		String places = decimals.getValue() > 0 ? "." + "0".repeat((int) decimals.getValue()) : "";
		switch (categoryList.getSelectedIndex()) {
		case 0:
			return "General";
		case NUMBER:
			return (separator.isSelected() ? "#,##0" : "0") + places;
		case CURRENCY:
			return "$#,##0" + places;
		case PERCENT:
			return "0" + places + "%";
		case DATE:
			// With no date selected, the first date code is used.
			return dateList.getSelectedValue() == null ? DATES[0] : dateList.getSelectedValue();
		case TEXT:
			return "@";
		case CUSTOM:
			return codeField.getText();
		default:
			return initialCode;
		}
	}

	public boolean isFormatChanged() {
		// Objects.equals lets a null loaded code with no category count as unchanged.
		return !Objects.equals(getFormatCode(), initialCode);
	}

	public boolean isModified() {
		return isFormatChanged();
	}

	public boolean isFormatValid() {
		try {
			// A null code counts as valid. Any other code is valid when the NumberFormatCode
			// constructor does not throw IllegalArgumentException.
			if (getFormatCode() != null) {
				new NumberFormatCode(getFormatCode());
			}
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/** Keeps a custom code in the book's list, for later. */
	public void saveUserFormats() {
		// Only a valid Custom code is added to the table. The other categories make codes that the
		// page builds itself.
		if (categoryList.getSelectedIndex() == CUSTOM && isFormatValid()) {
			table.addFormat(new NumberFormatCode(getFormatCode()));
		}
	}

	public void onPageShown() {
		categoryList.requestFocusInWindow();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == deleteButton) {
			// Removes the selected code from the table and refills the list from the table. The
			// listeners then refresh, so cells that used the code show anew.
			table.removeFormat(indexOf(customList.getSelectedValue()));
			fillCustomList();
			deleteListeners.forEach(formatDeleteButtonListener::refreshView);
		}
		update();
	}

	public void valueChanged(ListSelectionEvent e) {
		if (e.getSource() == customList && customList.getSelectedValue() != null) {
			// Picking a listed code copies it into the code field, whose document event runs
			// update again.
			codeField.setText(customList.getSelectedValue());
		}
		update();
	}

	public void onSpinChanged(SpinEvent event) {
		update();
	}

	public void insertUpdate(DocumentEvent e) {
		update();
	}

	public void removeUpdate(DocumentEvent e) {
		update();
	}

	public void changedUpdate(DocumentEvent e) {
		update();
	}
}
