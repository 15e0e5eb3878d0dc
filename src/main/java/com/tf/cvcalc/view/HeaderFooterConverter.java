package com.tf.cvcalc.view;

import static com.tf.cvcalc.base.format.CellFormat.*;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import com.tf.calc.doc.CalcBook;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.doc.HeaderFooterItem;
import com.tf.cvcalc.view.ui.text.FontAttributes;

/**
 * Turns a header or footer section into styled text and back: one item per run of text in one
 * font, the fonts kept in the book's font table. The insert codes stay in the text as typed.
 */
public class HeaderFooterConverter {
	private final StyledDocument doc;
	private final CalcBook book;

	public HeaderFooterConverter(StyledDocument doc, String[] insertTexts, CalcBook book) {
		this.doc = doc;
		this.book = book;
	}

	/** Puts the items into the document in place of its text; null for none. */
	public void toDocument(HeaderFooterItem[] items) {
		try {
			doc.remove(0, doc.getLength());
			for (HeaderFooterItem item : items == null ? new HeaderFooterItem[0] : items) {
				SimpleAttributeSet attributes = new SimpleAttributeSet();
				ViewUtils.applyFontFormat(attributes, (CellFormat) book.getFontTable().getFormat(item.getFormatIndex()), book.getPalette());
				doc.insertString(doc.getLength(), HeaderFooterItem.toText(book, item, false), attributes);
			}
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The document's text as items, one per run of one font. */
	public HeaderFooterItem[] toItems() {
		List<HeaderFooterItem> items = new ArrayList<>();
		try {
			for (int pos = 0; pos < doc.getLength();) {
				Element run = doc.getCharacterElement(pos);
				int end = Math.min(run.getEndOffset(), doc.getLength());
				items.add(new HeaderFooterItem(doc.getText(pos, end - pos), book.getFontTable().add(toFormat(run.getAttributes()))));
				pos = end;
			}
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		}
		return items.toArray(new HeaderFooterItem[0]);
	}

	private static CellFormat toFormat(AttributeSet attributes) {
		CellFormat format = CellFormat.GENERAL.copy();
		format.setFontName(StyleConstants.getFontFamily(attributes));
		format.set(FONT_SIZE, StyleConstants.getFontSize(attributes));
		format.set(BOLD, StyleConstants.isBold(attributes) ? 1 : 0);
		format.set(ITALIC, StyleConstants.isItalic(attributes) ? 1 : 0);
		format.set(STRIKE, StyleConstants.isStrikeThrough(attributes) ? 1 : 0);
		format.set(SUPERSCRIPT, StyleConstants.isSuperscript(attributes) ? 1 : 0);
		format.set(SUBSCRIPT, StyleConstants.isSubscript(attributes) ? 1 : 0);
		format.set(UNDERLINE, FontAttributes.getUnderline(attributes));
		return format;
	}
}
