/*
 * Emits the body of a lexer rule for escape sequences: the escape marker as a string literal,
 * then, when any escapes were given, a parenthesized group with one alternative per escape.
 * RuleCodeGen.genCode drives it, and the rule header here gets a "protected " prefix.
 */
package valbeVan.ui.lexerWizard.codeGens;

import valbeVan.ui.text.AntlrGrammarPrinter;

public class EscCodeGen extends RuleCodeGen {

	private final String escMarker;
	private final String[] escapes;

	private boolean firstAlt;

	public EscCodeGen(String ruleName, String escMarker, String[] escapes) {
		super(ruleName);
		this.escMarker = escMarker;
		this.escapes = escapes;
	}

	@Override
	protected void fillRule(StringBuilder builder) {
		// Reset on each fill so that a repeated genCode call again writes the first escape as the
		// first alternative.
		firstAlt = true;

		/**
		 * The escMarker
		 */
		builder.append(" "+(AntlrGrammarPrinter.makeStringLiteral(escMarker))+"\r\n");

		/**
		 * The escape tokens
		 */
		if(escapes != null && escapes.length>0)
		{
			builder.append('\t');
			builder.append('(');

			for (String escape : escapes) {
				printAlts(builder, AntlrGrammarPrinter.makeStringLiteral(escape));
			}

			builder.append("\t)\r\n");
		}
	}
	
	private void printAlts(StringBuilder builder, String literal) {
		AntlrGrammarPrinter.printAlt(builder, literal, firstAlt);

		if(firstAlt)
			firstAlt = false;			
	}
	
	@Override
	protected void printRuleBeginning(StringBuilder builder, String ruleName) {
		builder.append("protected ");
		super.printRuleBeginning(builder, ruleName);
	}
}
