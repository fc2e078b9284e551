/*
 * Emits a single-line comment rule: the indicator as a string literal, then any run of non-newline
 * characters and an optional line ending, with the token skipped.
 */
package valbeVan.ui.lexerWizard.codeGens;

import valbeVan.ui.text.AntlrGrammarPrinter;

public class SLCommentCodeGen extends RuleCodeGen {

	private final String slIndicatorString;

	/**
	 * The optional ending accepts \n, \r or \r\n and calls newline() once. The final action sets
	 * the token type to SKIP, so the comment yields no token.
	 */
	private static final String slCommStr =
			"	(~('\\n'|'\\r'))* (('\\n'|'\\r'('\\n')?){newline();})?\r\n"+
			"	{$setType(Token.SKIP);}\r\n";

	public SLCommentCodeGen(String ruleName, String slIndicatorString) {
		super(ruleName);
		this.slIndicatorString = slIndicatorString;
	}
	
	@Override
	public void fillRule(StringBuilder builder) {

		/**
		 * The indicator
		 */
		builder.append(" "+(AntlrGrammarPrinter.makeStringLiteral(slIndicatorString))+"\r\n");
		
		/**
		 * The comment should be something like
		 *  '//'(~('\n'|'\r'))* (('\n'|'\r'('\n')?){newline();})?
		 */
		builder.append(slCommStr);
	}
}
