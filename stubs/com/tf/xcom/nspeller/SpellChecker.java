// Stand-in for the maker's spell checker component, which can't be had (see the README): it
// checks words against the English dictionary of the english-pos-dict package, read with the
// morfologik speller.
package com.tf.xcom.nspeller;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import morfologik.speller.Speller;
import morfologik.stemming.Dictionary;

/**
 * Goes through words, and for each one the dictionary does not know asks over the container
 * what to do: change it (to a suggestion or to what is typed), ignore it, or cancel the check.
 */
public class SpellChecker {
	private static final String TITLE = "Spelling";
	private static final String[] ANSWERS = {"Change", "Ignore", "Cancel"};
	private static final Pattern WORD = Pattern.compile("\\p{L}+('\\p{L}+)*");
	private static final int MAX_SUGGESTIONS = 10;
	private static SpellChecker instance;

	private final Speller speller;

	private SpellChecker() {
		try {
			speller = new Speller(Dictionary.read(SpellChecker.class.getResource("/org/languagetool/resource/en/hunspell/en_US.dict")), 2);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static synchronized SpellChecker getInstance() {
		if (instance == null) {
			instance = new SpellChecker();
		}
		return instance;
	}

	public boolean isCorrect(String word) {
		return !speller.isMisspelled(word);
	}

	/** Checks the client's words; a change goes back to the client. Returns when done or cancelled. */
	public void check(Container container, SpellCheckClient client) {
		for (String word; (word = client.nextWord()) != null;) {
			if (!isCorrect(word)) {
				client.highlightCell();
				String change = ask(container, word, word);
				if (change == null) {
					return;
				}
				if (!change.equals(word)) {
					client.replaceCurrent(change);
				}
			}
		}
		complete(container);
	}

	/** Checks the words of the editable text components in the container. */
	public void check(Container container) {
		for (JTextComponent field : textComponents(container)) {
			Matcher words = WORD.matcher(field.getText());
			for (int from = 0; words.find(from);) {
				from = words.end();
				String word = words.group();
				if (!isCorrect(word)) {
					String change = ask(container, field.getText(), word);
					if (change == null) {
						return;
					}
					field.select(words.start(), words.end());
					field.replaceSelection(change);
					from = words.start() + change.length();
					words = WORD.matcher(field.getText());
				}
			}
		}
		complete(container);
	}

	private static List<JTextComponent> textComponents(Container container) {
		List<JTextComponent> found = new ArrayList<>();
		for (Component c : container.getComponents()) {
			if (c instanceof JTextComponent && ((JTextComponent) c).isEditable() && c.isShowing()) {
				found.add((JTextComponent) c);
			} else if (c instanceof Container) {
				found.addAll(textComponents((Container) c));
			}
		}
		return found;
	}

	/** Asks what to do with the word of the text: gives the word to put instead, the word itself to ignore it, null to cancel. */
	private String ask(Container container, String text, String word) {
		List<String> found = speller.findReplacements(word);
		JList<String> suggestions = new JList<>(found.subList(0, Math.min(MAX_SUGGESTIONS, found.size())).toArray(new String[0]));
		JTextField changeTo = new JTextField(found.isEmpty() ? word : found.get(0), 20);
		suggestions.addListSelectionListener(e -> changeTo.setText(suggestions.getSelectedValue()));
		Object[] message = {"Not in dictionary: " + word, text.equals(word) ? "" : text, "Change to:", changeTo,
				"Suggestions:", new JScrollPane(suggestions)};
		switch (JOptionPane.showOptionDialog(container, message, TITLE, JOptionPane.DEFAULT_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, ANSWERS, ANSWERS[0])) {
		case 0:
			return changeTo.getText();
		case 1:
			return word;
		default:
			return null;
		}
	}

	private static void complete(Container container) {
		JOptionPane.showMessageDialog(container, "The spelling check is complete.", TITLE, JOptionPane.INFORMATION_MESSAGE);
	}
}
