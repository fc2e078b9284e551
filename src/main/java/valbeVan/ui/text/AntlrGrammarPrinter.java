/*
 * Appends pieces of ANTLR grammar text to a StringBuilder the caller owns: a header with an
 * optional package, a lexer class declaration, empty rule stubs, single-literal lexer rules, and
 * rules with several alternatives. Each line ends with CRLF. A rule with alternatives is written
 * by calling printRuleBeginning or printRuleBeginningWithTestLiterals, then printAlt with isFirst
 * true, then printAlt with false for each later alternative, then printRuleEnd. For example, expr
 * with A and B gives "\r\nexpr\r\n\t:\tA\r\n\t|\tB\r\n\t;\r\n".
 */
package valbeVan.ui.text;

public final class AntlrGrammarPrinter {
	private static final String todoComment = "/* TODO Auto-generated rule stub */";
	public static final String newLine = "\r\n";
	private static final char space = ' ';
	public static final char tab = '\t';
	private static final char semi = ';';
	public static final String actionWithNewLine = "{ newline(); }";
	public static final String setTypeToSkip = "{$setType(Token.SKIP);}";

	private static void printTodoComment(StringBuilder sb) {
		sb.append(todoComment);
		sb.append(newLine);
	}

	public static void printRule(StringBuilder sb, String ruleName) {
		sb.append(newLine);
		sb.append(ruleName);
		sb.append(tab);
		printTodoComment(sb);
		sb.append(tab);
		sb.append(':');
		sb.append(newLine);
		sb.append(tab);
		sb.append(semi);
		sb.append(newLine);
	}

	public static void printToken(StringBuilder stringBuilder, String tokenName) {
		stringBuilder.append(tab);
		stringBuilder.append(tokenName);
		stringBuilder.append(';');
		stringBuilder.append(newLine);
	}

	/**
	 * For PLUS and "+" this writes CRLF, then "PLUS\t:\t'+' ;", then CRLF.
	 */
	public static void printLexerStringLiteralRule(StringBuilder stringBuilder, String ruleName, String literal) {
		stringBuilder.append(newLine);
		stringBuilder.append(ruleName);
		stringBuilder.append(tab);
		stringBuilder.append(':');
		stringBuilder.append(tab);
		stringBuilder.append(makeStringLiteral(literal));
		stringBuilder.append(space);
		stringBuilder.append(semi);
		stringBuilder.append(newLine);
	}

	public static void printLexerDeclaration(StringBuilder stringBuilder, String grammarName) {
		stringBuilder.append(newLine);
		stringBuilder.append("class " + grammarName + " extends Lexer;");
		stringBuilder.append(newLine);
	}

	public static void printHeader(StringBuilder stringBuilder, String packageName) {
		stringBuilder.append("header {" + newLine);
		// A null or empty package gives a header block with nothing inside.
		if (packageName != null && packageName.length() > 0) {
			stringBuilder.append("	package " + packageName + ";" + newLine);
		}
		stringBuilder.append("}" + newLine);
	}

	/**
	 * Ends right after ':' with no newline, so the first printAlt call goes on the same line.
	 */
	public static void printRuleBeginning(StringBuilder stringBuilder, String ruleName) {
		stringBuilder.append(newLine);
		stringBuilder.append(ruleName);
		stringBuilder.append(newLine);
		stringBuilder.append(tab);
		stringBuilder.append(':');
	}
	
	public static void printRuleBeginningWithTestLiterals(StringBuilder stringBuilder, String ruleName) {
		stringBuilder.append(newLine);
		stringBuilder.append(ruleName);
		stringBuilder.append(tab);
		stringBuilder.append("options { testLiterals = true;}");
		stringBuilder.append(newLine);
		stringBuilder.append(tab);
		stringBuilder.append(':');
	}

	public static void printRuleEnd(StringBuilder stringBuilder) {
		stringBuilder.append(tab);
		stringBuilder.append(semi);
		stringBuilder.append(newLine);
	}

	/**
	 * The '|' separator is written only when isFirst is false, so passing true for a later
	 * alternative runs it into the one before.
	 */
	public static void printAlt(StringBuilder stringBuilder, String alternative, boolean isFirst) {
		if (!isFirst) {
			stringBuilder.append(tab);
			stringBuilder.append('|');
			stringBuilder.append(tab);
			stringBuilder.append(alternative);
		} else {
			stringBuilder.append(tab);
			stringBuilder.append(alternative);
		}
		stringBuilder.append(newLine);
	}

	/**
	 * 
	 * stringLiteral : // Single character can be a char constant ("a" vs.
	 * 'a') SINGLE_QUOTE SINGLE_QUOTE_CHAR SINGLE_QUOTE |
	 * DOUBLE_QUOTE ((~DOUBLE_QUOTE_CHAR)=> ESC | '\'')*
	 * DOUBLE_QUOTE ;
	 */
	public static String makeStringLiteral(String str) {
		// One character becomes a char literal and any other length becomes a double-quoted
		// string. For example, a gives 'a', ab gives "ab", and the empty string gives "".
		char[] chars = str.toCharArray();

		if (chars.length == 1) {
			return "'" + getEscapedString(chars[0]) + "'";
		} else {
			StringBuilder builder = new StringBuilder();
			builder.append("\"");
			for (char c : chars) {
				builder.append(getEscapedString(c));
			}
			builder.append("\"");
			return builder.toString();
		}
	}

	/**
	 * Only the double quote, backslash and single quote get a backslash. Every other character,
	 * newline included, is copied as it is.
	 */
	private static String getEscapedString(char c) {
		switch (c) {
		case '"':
			return "\\\"";
		case '\\':
			return "\\\\";
		case '\'':
			return "\\'";
		default:
			return new String(new char[] { c });
		}
	}
}
