/*
 * Writes one lexer rule per map entry. An entry whose keyword is null or empty gets a plain rule,
 * and any other entry gets a rule that matches the keyword as a string literal. Rules come out in
 * the map's key iteration order.
 */
package valbeVan.ui.lexerWizard.codeGens;

import valbeVan.ui.lexerWizard.ICodeGen;
import valbeVan.ui.text.AntlrGrammarPrinter;

import java.util.Map;

public class KeywordsCodeGen implements ICodeGen {

	private Map<String, String> ruleToKeyWordMap;

	public KeywordsCodeGen(Map<String, String> ruleToKeyWordMap) {
		this.ruleToKeyWordMap = ruleToKeyWordMap;
	}
	
	public void genCode(StringBuilder builder) {
		for (String rule : ruleToKeyWordMap.keySet()) {
			String keyword = ruleToKeyWordMap.get(rule);
			// A key mapped to null takes the plain-rule branch instead of failing on length().
			if (keyword == null || keyword.length()==0)
				printRule(builder, rule);
			else
				printRule(builder, rule, keyword);
		}

	}

	private void printRule(StringBuilder builder,
			String rule, String keyword) {
		AntlrGrammarPrinter.printLexerStringLiteralRule(builder, rule, keyword);		
	}

	private void printRule(StringBuilder builder,
			String rule) {
		AntlrGrammarPrinter.printRule(builder, rule);
	}

}
