package com.tf.cvcalc.base.format;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A number format code, such as "#,##0.00", "0%", "yyyy-mm-dd" or "@", and the text it makes
 * of a value. A code has up to four sections split by ";": positive numbers, negative
 * numbers, zero and text. In a section, "0" "#" "?" are digits, "." the decimal point, ","
 * between digits groups thousands and after them divides by 1000, "%" multiplies by 100,
 * "E+" starts an exponent, "@" is the text, y m d h s and AM/PM make dates and times, and
 * quoted text, "\x", "_x" and other signs are shown as they are; "[...]" is left out.
 */
public class NumberFormatCode {
	private static final LocalDateTime EPOCH = LocalDateTime.of(1899, 12, 30, 0, 0);
	/** Day 0 of the 1904 date system is day 1462 of the 1900 one. */
	private static final int DAYS_1904 = 1462;

	private String code = "General";
	private final List<List<String>> sections = new ArrayList<>(List.of(List.of("General")));

	/** The General format. */
	public NumberFormatCode() {
	}

	/** The format of a code, which must parse. */
	public NumberFormatCode(String code) {
		parse(code, true);
	}

	/**
	 * Takes the code; throws IllegalArgumentException for a code that is not valid, and keeps
	 * the one it had. localized: codes are written the same way in every locale here.
	 */
	public void parse(String code, boolean localized) {
		List<List<String>> parsed = new ArrayList<>();
		StringBuilder section = new StringBuilder();
		for (int i = 0; i <= code.length(); i++) {
			char c = i < code.length() ? code.charAt(i) : ';';
			if (c == '"') {
				int end = code.indexOf('"', i + 1);
				section.append(code, i, end < 0 ? code.length() : end + 1);
				i = end < 0 ? code.length() - 1 : end;
			} else if (c == '\\' && i + 1 < code.length()) {
				section.append(c).append(code.charAt(++i));
			} else if (c == ';') {
				parsed.add(tokenize(section.toString()));
				section.setLength(0);
			} else {
				section.append(c);
			}
		}
		if (code.isBlank() || parsed.size() > 4) {
			throw new IllegalArgumentException(code);
		}
		this.code = code;
		sections.clear();
		sections.addAll(parsed);
	}

	/** The code. */
	public String toFormatString(boolean localized) {
		return code;
	}

	private static List<String> tokenize(String s) {
		List<String> tokens = new ArrayList<>();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			String lower = s.substring(i).toLowerCase();
			if (c == '"') {
				int end = s.indexOf('"', i + 1);
				if (end < 0) {
					throw new IllegalArgumentException(s);
				}
				tokens.add("'" + s.substring(i + 1, end));
				i = end;
			} else if (c == '[') {
				i = s.indexOf(']', i);
				if (i < 0) {
					throw new IllegalArgumentException(s);
				}
			} else if (c == '\\' || c == '_' || c == '*') {
				if (++i >= s.length()) {
					throw new IllegalArgumentException(s);
				}
				tokens.add(c == '\\' ? "'" + s.charAt(i) : c == '_' ? "' " : "'");
			} else if (lower.startsWith("general")) {
				tokens.add("General");
				i += 6;
			} else if (lower.startsWith("am/pm") || lower.startsWith("a/p")) {
				tokens.add(lower.startsWith("am/pm") ? "AM/PM" : "A/P");
				i += lower.startsWith("am/pm") ? 4 : 2;
			} else if ("ymdhs".indexOf(Character.toLowerCase(c)) >= 0) {
				int end = i;
				while (end < s.length() && Character.toLowerCase(s.charAt(end)) == Character.toLowerCase(c)) {
					end++;
				}
				tokens.add(lower.substring(0, end - i));
				i = end - 1;
			} else if ((c == 'E' || c == 'e') && i + 1 < s.length() && "+-".indexOf(s.charAt(i + 1)) >= 0) {
				tokens.add("E" + s.charAt(++i));
			} else if ("0#?.,%@".indexOf(c) >= 0) {
				tokens.add(String.valueOf(c));
			} else if (Character.isLetter(c)) {
				throw new IllegalArgumentException(s);
			} else {
				tokens.add("'" + c);
			}
		}
		return tokens;
	}

	/** The text of a value (a Double, a String, a Boolean or an error) in this format. */
	public String format(Object value) {
		return format(value, false);
	}

	/** The text of a value in this format; date1904: dates count from 1904. */
	public String format(Object value, boolean date1904) {
		if (value instanceof Double) {
			return formatNumber((Double) value, date1904);
		}
		if (value instanceof String) {
			List<String> section = sections.size() > 3 ? sections.get(3) : sections.get(0).contains("@") ? sections.get(0) : null;
			return section == null ? (String) value : render(section, (String) value);
		}
		if (value instanceof Boolean) {
			return value.toString().toUpperCase();
		}
		return value == null ? "" : value.toString();
	}

	private String formatNumber(double v, boolean date1904) {
		List<String> section = sections.get(0);
		boolean minus = v < 0;
		if (minus && sections.size() > 1 && !sections.get(1).isEmpty()) {
			section = sections.get(1);
			minus = false;
			v = -v;
		} else if (v == 0 && sections.size() > 2) {
			section = sections.get(2);
		}
		if (section.contains("@")) {
			return formatGeneral(v, 10);
		}
		for (String token : section) {
			if ("ydhsA".indexOf(token.charAt(0)) >= 0 || token.startsWith("m")) {
				v += date1904 ? DAYS_1904 : 0;
				return v < 0 ? "########" : render(section, EPOCH.plusDays((long) Math.floor(v) + (v < 61 ? 1 : 0))
						.plusSeconds(Math.round((v - Math.floor(v)) * 86400)));
			}
		}
		String number = digits(section, Math.abs(v));
		return (minus && number.matches(".*[1-9].*") ? "-" : "") + render(section, NumberFormatSymbols.toLocal(number));
	}

	/** The digits of the section's number: rounded, grouped, scaled, with its exponent. */
	private static String digits(List<String> section, double v) {
		int point = section.indexOf("."), exponent = -1, intZeros = 0, decimals = 0, decZeros = 0, expDigits = 0, scale = 0;
		boolean grouping = false, placeholders = false;
		for (int i = 0; i < section.size(); i++) {
			String t = section.get(i);
			boolean digit = t.equals("0") || t.equals("#") || t.equals("?");
			if (t.startsWith("E")) {
				exponent = i;
			} else if (digit && exponent >= 0) {
				expDigits++;
			} else if (digit && point >= 0 && i > point) {
				decimals++;
				decZeros += t.equals("0") && decZeros == decimals - 1 ? 1 : 0;
			} else if (digit) {
				intZeros += t.equals("0") ? 1 : 0;
				placeholders = true;
			} else if (t.equals(",") && (point < 0 || i < point) && exponent < 0) {
				boolean digitAfter = false;
				for (int j = i + 1; j < section.size() && (point < 0 || j < point); j++) {
					digitAfter |= "0#?".contains(section.get(j));
				}
				grouping |= placeholders && digitAfter;
				scale += placeholders && !digitAfter ? 1 : 0;
			} else if (t.equals("%")) {
				v *= 100;
			} else if (t.equals("General")) {
				return formatGeneral(v, 10);
			}
		}
		if (!placeholders && decimals == 0) {
			return "";
		}
		BigDecimal b = BigDecimal.valueOf(v).movePointLeft(3 * scale);
		String exp = "";
		if (exponent >= 0) {
			int e = b.signum() == 0 ? 0 : b.precision() - b.scale() - 1;
			b = b.movePointLeft(e).setScale(decimals, RoundingMode.HALF_UP);
			if (b.compareTo(BigDecimal.TEN) >= 0) {
				b = b.movePointLeft(1).setScale(decimals, RoundingMode.HALF_UP);
				e++;
			}
			String sign = e < 0 ? "-" : section.get(exponent).equals("E+") ? "+" : "";
			exp = "E" + sign + String.format("%0" + Math.max(1, expDigits) + "d", Math.abs(e));
		}
		String plain = b.setScale(decimals, RoundingMode.HALF_UP).toPlainString();
		int dot = plain.indexOf('.');
		String whole = dot < 0 ? plain : plain.substring(0, dot), fraction = dot < 0 ? "" : plain.substring(dot + 1);
		while (fraction.length() > decZeros && fraction.endsWith("0")) {
			fraction = fraction.substring(0, fraction.length() - 1);
		}
		if (whole.equals("0") && intZeros == 0) {
			whole = "";
		}
		whole = "0".repeat(Math.max(0, intZeros - whole.length())) + whole;
		if (grouping) {
			whole = whole.replaceAll("(\\d)(?=(\\d{3})+$)", "$1,");
		}
		return whole + (point >= 0 ? "." + fraction : "") + exp;
	}

	/** The section's literals around its value: number text, text, or date and time. */
	private static String render(List<String> section, Object value) {
		StringBuilder out = new StringBuilder();
		boolean shown = false, ampm = section.contains("AM/PM") || section.contains("A/P");
		for (int i = 0; i < section.size(); i++) {
			String t = section.get(i);
			if (t.startsWith("'")) {
				out.append(t.substring(1));
			} else if (value instanceof LocalDateTime) {
				out.append(datePart((LocalDateTime) value, section, i, ampm));
			} else if (t.equals("%")) {
				out.append('%');
			} else if (!shown && !t.equals(",")) {
				out.append(value);
				shown = true;
			}
		}
		return out.toString();
	}

	private static String datePart(LocalDateTime t, List<String> section, int i, boolean ampm) {
		String k = section.get(i);
		int n = k.length();
		switch (k.charAt(0)) {
		case 'y':
			return n > 2 ? String.valueOf(t.getYear()) : String.format("%02d", t.getYear() % 100);
		case 'm':
			if (isMinute(section, i)) {
				return String.format(n > 1 ? "%02d" : "%d", t.getMinute());
			}
			String month = t.getMonth().getDisplayName(TextStyle.FULL, Locale.US);
			return n < 3 ? String.format(n > 1 ? "%02d" : "%d", t.getMonthValue()) : n == 3 ? month.substring(0, 3) : n == 5 ? month.substring(0, 1) : month;
		case 'd':
			return n < 3 ? String.format(n > 1 ? "%02d" : "%d", t.getDayOfMonth())
					: t.getDayOfWeek().getDisplayName(n == 3 ? TextStyle.SHORT : TextStyle.FULL, Locale.US);
		case 'h':
			int hour = ampm ? (t.getHour() + 11) % 12 + 1 : t.getHour();
			return String.format(n > 1 ? "%02d" : "%d", hour);
		case 's':
			return String.format(n > 1 ? "%02d" : "%d", t.getSecond());
		case 'A':
			return (t.getHour() < 12 ? "AM" : "PM").substring(0, k.equals("A/P") ? 1 : 2);
		default:
			return k;
		}
	}

	/** Whether the "m" at i stands for minutes: after hours, or before seconds. */
	private static boolean isMinute(List<String> section, int i) {
		for (int j = i - 1; j >= 0 && !section.get(j).matches("[ymd].*"); j--) {
			if (section.get(j).startsWith("h")) {
				return true;
			}
		}
		for (int j = i + 1; j < section.size() && !section.get(j).matches("[ymdh].*"); j++) {
			if (section.get(j).startsWith("s")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The General text of a number with at most the given significant digits: plain, or with
	 * an exponent when very large or small.
	 */
	public static String formatGeneral(double v, int digits) {
		if (v == 0) {
			return "0";
		}
		BigDecimal b = new BigDecimal(v).round(new MathContext(digits, RoundingMode.HALF_UP)).stripTrailingZeros();
		double a = Math.abs(v);
		if (a < 1e11 && a >= 1e-9) {
			return b.toPlainString();
		}
		int e = b.precision() - b.scale() - 1;
		return b.movePointLeft(e).toPlainString() + (e < 0 ? "E-" : "E+") + String.format("%02d", Math.abs(e));
	}
}
