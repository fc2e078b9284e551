/*
 * Emits a multi-line comment rule: the begin marker, a loop over any characters, the end marker,
 * and then an action that sets the token type to SKIP so the comment produces no token.
 */
package valbeVan.ui.lexerWizard.codeGens;

import valbeVan.ui.text.AntlrGrammarPrinter;

public class MLCommentCodeGen extends RuleCodeGen {

	private final String comBegin;
	private final String comEnd;

	/**
	 * greedy=false lets the loop stop as soon as comEnd can match instead of running to the last
	 * end marker. Each line ending (\r\n, a lone \r or a lone \n) calls newline(), so line counts
	 * stay right inside the comment.
	 */
	private static final String mlCommStr = 
			"(\r\n\toptions {\r\n"+
			"\tgreedy=false;\r\n\tgenerateAmbigWarnings=false;\r\n}\r\n"+
			"\t:   '\\r' '\\n' {newline();}\r\n"+
			"\t|   '\\r'  {newline();}\r\n"+
			"\t|   '\\n'     {newline();}\r\n"+
			"\t|   ~('\\n'|'\\r')\r\n"+
			"\t)*\r\n";

	public MLCommentCodeGen(String ruleName, String comBegin, String comEnd) {
		super(ruleName);
		this.comBegin = comBegin;
		this.comEnd = comEnd;
	}

	@Override
	protected void fillRule(StringBuilder builder) {

		/**
		 * The begining
		 */
		builder.append(" "+(AntlrGrammarPrinter.makeStringLiteral(comBegin))+" ");

		/**
		 * Content
		 */
		builder.append(mlCommStr);

		/**
		 * ML comment ending
		 */
		builder.append('\t'+(AntlrGrammarPrinter.makeStringLiteral(comEnd))+"\r\n");

		/**
		 * skipping the comment
		 */
		builder.append("\t{$setType(Token.SKIP);}\r\n");
	}
}
