package com.tf.calc.doc.formula;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.tf.cvcalc.doc.AreaReference;
import com.tf.cvcalc.doc.CellRange;

/**
 * One token of a formula. A formula's tokens are kept in reverse Polish order as bytes: per
 * token its kind, then its fields, written with DataOutputStream.
 */
public final class Token {
	/** REF: a reference whose cells are gone, written #REF!. */
	static final byte NUMBER = 1, STRING = 2, BOOLEAN = 3, AREA = 4, NAME = 5, OPERATOR = 6, UNARY = 7,
			FUNCTION = 8, PAREN = 9, REF = 10;

	/** Absolute flags of an area: first row, first column, last row, last column. */
	static final int ABS_ROW1 = 1, ABS_COL1 = 2, ABS_ROW2 = 4, ABS_COL2 = 8;
	/** Whole columns (A:C) or whole rows (1:3): the other coordinates are not written. */
	static final int COLUMNS = 16, ROWS = 32;
	/** A single cell, written as A1 rather than A1:A1. */
	static final int CELL = 64;

	final byte kind;
	double number;
	/** The string, name, operator or function name. */
	String text;
	/** The sheet of an area, -1 for the sheet the formula is on. */
	int sheet = -1;
	CellRange range;
	int flags;
	/** A function's argument count. */
	int count;

	Token(byte kind) {
		this.kind = kind;
	}

	static Token area(int sheet, CellRange range, int flags) {
		Token token = new Token(AREA);
		token.sheet = sheet;
		token.range = range;
		token.flags = flags;
		return token;
	}

	/** The tokens of an absolute reference to the range on the sheet. */
	public static byte[] areaTokens(int sheet, CellRange range, boolean absolute) {
		return areaTokens(sheet, List.of(range), absolute);
	}

	/** The tokens of a reference to the ranges, joined by the union operator ","; whole rows as 1:2, whole columns as A:B. */
	public static byte[] areaTokens(int sheet, List<CellRange> ranges, boolean absolute) {
		List<Token> tokens = new ArrayList<>();
		for (CellRange range : ranges) {
			int flags = (absolute ? ABS_ROW1 | ABS_COL1 | ABS_ROW2 | ABS_COL2 : 0) | (range.isSingleCell() ? CELL : 0)
					| (range.isFullRow() ? ROWS : range.isFullColumn() ? COLUMNS : 0);
			tokens.add(area(sheet, range, flags));
			if (tokens.size() > 1) {
				tokens.add(new Token(OPERATOR));
				tokens.get(tokens.size() - 1).text = ",";
			}
		}
		return write(tokens);
	}

	/** The names the tokens use. */
	public static List<String> names(byte[] tokens) {
		List<String> names = new ArrayList<>();
		for (Token t : read(tokens)) {
			if (t.kind == NAME) {
				names.add(t.text);
			}
		}
		return names;
	}

	/** The references in the tokens; those with no sheet of their own are on the given sheet. */
	public static List<AreaReference> areas(byte[] tokens, int sheet) {
		List<AreaReference> areas = new ArrayList<>();
		for (Token t : read(tokens)) {
			if (t.kind == AREA) {
				areas.add(new AreaReference(t.sheet < 0 ? sheet : t.sheet, t.range));
			}
		}
		return areas;
	}

	static byte[] write(List<Token> tokens) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (DataOutputStream out = new DataOutputStream(bytes)) {
			for (Token t : tokens) {
				out.writeByte(t.kind);
				switch (t.kind) {
				case NUMBER: out.writeDouble(t.number); break;
				case BOOLEAN: out.writeBoolean(t.number != 0); break;
				case AREA:
					out.writeShort(t.sheet);
					out.writeByte(t.flags);
					out.writeShort(t.range.getFirstRow());
					out.writeShort(t.range.getFirstColumn());
					out.writeShort(t.range.getLastRow());
					out.writeShort(t.range.getLastColumn());
					break;
				case FUNCTION: out.writeUTF(t.text); out.writeByte(t.count); break;
				case PAREN: case REF: break;
				default: out.writeUTF(t.text);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	static List<Token> read(byte[] data) {
		List<Token> tokens = new ArrayList<>();
		try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(data))) {
			while (in.available() > 0) {
				Token t = new Token(in.readByte());
				switch (t.kind) {
				case NUMBER: t.number = in.readDouble(); break;
				case BOOLEAN: t.number = in.readBoolean() ? 1 : 0; break;
				case AREA:
					t.sheet = in.readShort();
					t.flags = in.readByte();
					t.range = new CellRange(in.readUnsignedShort(), in.readUnsignedShort(), in.readUnsignedShort(), in.readUnsignedShort());
					break;
				case FUNCTION: t.text = in.readUTF(); t.count = in.readByte(); break;
				case PAREN: case REF: break;
				default: t.text = in.readUTF();
				}
				tokens.add(t);
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("Bad formula tokens", e);
		}
		return tokens;
	}
}
