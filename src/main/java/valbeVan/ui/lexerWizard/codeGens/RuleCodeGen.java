/*
 * Template for a single lexer rule: genCode prints the rule header, lets the subclass append the
 * body through fillRule, then closes the rule. Subclasses may override printRuleBeginning to
 * change the header, as the escape and identifier generators do.
 */
package valbeVan.ui.lexerWizard.codeGens;

import valbeVan.ui.lexerWizard.ICodeGen;
import valbeVan.ui.text.AntlrGrammarPrinter;

public abstract class RuleCodeGen implements ICodeGen {

	private String ruleName;

	public RuleCodeGen(String ruleName) {
		this.ruleName = ruleName;
	}

	public void genCode(StringBuilder builder) {

		printRuleBeginning(builder, ruleName);

		fillRule(builder);

		AntlrGrammarPrinter.printRuleEnd(builder);

	}

	protected void printRuleBeginning(StringBuilder builder, String ruleName) {
		AntlrGrammarPrinter.printRuleBeginning(builder, ruleName);
	}

	/**
	 * fills the rule
	 */
	protected abstract void fillRule(StringBuilder builder);

}
