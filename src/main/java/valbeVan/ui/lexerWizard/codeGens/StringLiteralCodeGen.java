/*
 * Emits a rule for a string that is opened and closed by the same marker, with an optional named
 * escape token allowed inside.
 */
package valbeVan.ui.lexerWizard.codeGens;

import valbeVan.ui.text.AntlrGrammarPrinter;

public class StringLiteralCodeGen extends RuleCodeGen {

	private final String stringMarker;
	private final String escTokenName;

	public StringLiteralCodeGen(String ruleName, String stringMarker,
			String escTokenName) {
		super(ruleName);
		this.stringMarker = stringMarker;
		this.escTokenName = escTokenName;
	}

	@Override
	protected void fillRule(StringBuilder builder) {
		String stringMarkerLiteral = AntlrGrammarPrinter.makeStringLiteral(stringMarker);
		builder.append(" " + stringMarkerLiteral + " ");

		// With an escape token the loop accepts that token or any character but the marker. For
		// token ESC and marker literal M the body reads M (ESC|~M)* M. Without one it reads M
		// (~M)* M.
		if (escTokenName != null) {
			builder.append("(" + escTokenName + "|~" + stringMarkerLiteral + ")*");
		} else
			builder.append("(~" + stringMarkerLiteral + ")*");

		builder.append(" " + stringMarkerLiteral + "\r\n");
	}
}
