/*
 * Emits a whitespace rule as one parenthesized group of alternatives chosen by the flags: space,
 * tab and the newline forms, with each newline form calling newline(). When shouldSkip is set, an
 * action marking the token SKIP follows the group.
 */
package valbeVan.ui.lexerWizard.codeGens;

import valbeVan.ui.text.AntlrGrammarPrinter;

public class WSCodeGen extends RuleCodeGen {

	private final boolean hasSpace;
	private final boolean hasTab;
	private final boolean hasWinNewLine;
	private final boolean hasUnixNewLine;
	private final boolean hasMacNewLine;

	private boolean firstAlt;
	private final boolean shouldSkip;

	public WSCodeGen(String ruleName, boolean hasSpace, boolean hasTab,
			boolean hasWinNewLine, boolean hasUnixNewLine, boolean hasMacNewLine,
			boolean shouldSkip) {
		super(ruleName);
		this.hasMacNewLine = hasMacNewLine;
		this.hasSpace = hasSpace;
		this.hasTab = hasTab;
		this.hasUnixNewLine = hasUnixNewLine;
		this.hasWinNewLine = hasWinNewLine;
		this.shouldSkip = shouldSkip;
	}

	@Override
	public void fillRule(StringBuilder builder) {
		// Reset so that each fill writes its first chosen alternative as the first. printAlts
		// clears the flag after that call.
		firstAlt = true;
		builder.append(' ');
		builder.append('(');

		if (hasSpace) {
			printAlts(builder, "' '");
		}
		if (hasTab) {
			printAlts(builder, "'\\t'");
		}
		if (hasUnixNewLine) {
			printAlts(builder, "'\\n'\t{ newline(); }");
		}
		// When both the Windows and the Mac flags are set, they merge into one alternative, '\r'
		// with an optional '\n', which covers a lone \r and \r\n without two alternatives that
		// both start with '\r'. The Mac flag alone gives just '\r'.
		if (hasWinNewLine) {
			String winNewLine;
			if (hasMacNewLine) {
				winNewLine = "'\\r' ('\\n')?";
			} else
				winNewLine = "'\\r' '\\n'";
			printAlts(builder, winNewLine + '\t' + "{ newline(); }");
		} else if (hasMacNewLine) {
			printAlts(builder, "'\\r'\t{ newline(); }");
		}

		// If every flag is false the group is closed with no alternatives in it.
		builder.append("\t)\r\n");

		if (shouldSkip)
			builder.append("\t{$setType(Token.SKIP);}\r\n");
	}

	private void printAlts(StringBuilder builder, String alt) {
		AntlrGrammarPrinter.printAlt(builder, alt, firstAlt);

		if(firstAlt)
			firstAlt = false;			
	}

}
