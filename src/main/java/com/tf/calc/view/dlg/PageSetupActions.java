package com.tf.calc.view.dlg;

import javax.swing.JButton;
import javax.swing.JPanel;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.view.CalcSheetView;
import com.tf.calc.view.SheetPrinter;
import com.tf.cvcalc.doc.HeaderFooterDoc;
import com.tf.cvcalc.doc.PageSetup;

/**
 * What the page setup dialog does beyond its pages: the header and footer previews, and their
 * Custom... buttons, which open the header and footer dialog and keep its result as the page
 * setup dialog's, whose OK stores it on the active sheet; Print... and Print Preview, which
 * apply the settings and close the dialog first. Print Preview runs
 * {@link PrintPreviewCloseListener}, which also brings the print preview back when the dialog
 * was opened from its Setup... button.
 */
class PageSetupActions {
	final PageSetupDialog setupDialog;
	final CalcBook book;
	private final CalcSheetView view;
	private final PreviewPanel header;
	private final PreviewPanel footer;

	/** document: the header the dialog opens with. */
	PageSetupActions(PageSetupDialog dialog, HeaderFooterDoc document) {
		setupDialog = dialog;
		view = dialog.getSheetView();
		book = view.getBook();
		PageSetup setup = view.getActiveSheet().getPageSetup();
		header = preview("IDC_PAGESETUP_HEADER_PREVIEW", document, true);
		footer = preview("IDC_PAGESETUP_FOOTER_PREVIEW", setup.getFooter() != null ? setup.getFooter() : new HeaderFooterDoc(book), false);
		((JButton) dialog.getControl("IDC_PAGESETUP_CUSTOM_HEADER")).addActionListener(e -> edit(HeaderFooterDlg.MODE_HEADER));
		((JButton) dialog.getControl("IDC_PAGESETUP_CUSTOM_FOOTER")).addActionListener(e -> edit(HeaderFooterDlg.MODE_FOOTER));
	}

	private PreviewPanel preview(String id, HeaderFooterDoc content, boolean top) {
		PreviewPanel panel = new PreviewPanel(this);
		panel.setBorderAtTop(top);
		panel.setContent(content);
		((JPanel) setupDialog.getControl(id)).add(panel);
		return panel;
	}

	/** Opens the header and footer dialog on the dialog's header or footer. */
	private void edit(int mode) {
		HeaderFooterDlg dialog = new HeaderFooterDlg(view, null, setupDialog, true, mode);
		HeaderFooterDoc content = mode == HeaderFooterDlg.MODE_HEADER ? setupDialog.getHeaderDoc() : setupDialog.getFooterDoc();
		dialog.setLeftItems(content.getLeftSection());
		dialog.setCenterItems(content.getCenterSection());
		dialog.setRightItems(content.getRightSection());
		dialog.refreshTexts();
		dialog.showDialog(setupDialog);
	}

	/** Makes the content the dialog's header and shows it. */
	void applyHeader(HeaderFooterDoc content) {
		setupDialog.setHeaderDoc(content);
		header.setContent(content);
	}

	void applyFooter(HeaderFooterDoc content) {
		setupDialog.setFooterDoc(content);
		footer.setContent(content);
	}

	/** Print...: applies the settings, closes the dialog and prints the sheet. */
	void runFirstAction() {
		if (setupDialog.applySettings()) {
			setupDialog.dispose();
			new SheetPrinter(view.getBookView().getActiveSheetPane()).print(view);
		}
	}

	/** Print Preview: applies the settings, closes the dialog and shows the print preview. */
	void runSecondAction() {
		new PrintPreviewCloseListener(this).actionPerformed(null);
	}
}
