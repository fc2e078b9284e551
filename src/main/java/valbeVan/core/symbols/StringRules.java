/*
 * Declares a set of plain rule names in the shared declared-name table and remembers them, so that
 * they can later be withdrawn together.
 */
package valbeVan.core.symbols;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/* Base class for rules that are declared from plain rule names */
class StringRules {
	@SuppressWarnings("hiding")
	private RuleNames names;

	private Map<String, RuleInfo> rulesMap;

	public StringRules(RuleNames names) {
		this.names = names;
	}

	/**
	 * Reuses an existing undeclared RuleInfo of that name, which keeps the rules that already
	 * reference it pointing at the same object. Otherwise it creates a new RuleInfo.
	 */
	private RuleInfo addRule(String ruleName) {

		RuleInfo theRule;
		
		theRule = names.undeclaredRules.convertRuleToDeclared(ruleName);
		if (theRule == null)
			theRule = new RuleInfo(ruleName);
		
		names.declaredRules.addName(ruleName, theRule);
		
		return theRule;
	}

	private void deleteRule(RuleInfo rule) {

		names.declaredRules.removeName(rule.getRuleName(), rule);
		SymbolUtils.modifyReferencingRules(rule, names);

	}

	/**
	 * Replaces rulesMap with the newly declared rules. The previous map's rules are not withdrawn
	 * here.
	 */
	public void createRuleMap(Collection<String> ruleNames) {
		Map<String, RuleInfo> newRules = new HashMap<String, RuleInfo>();
		for (String newRule : ruleNames) {
			RuleInfo rule = this.addRule(newRule);
			newRules.put(newRule, rule);
		}
		rulesMap = newRules;

	}

	/**
	 * createRuleMap must have run first, because rulesMap starts unset. Each deleted rule's
	 * referencing rules are redirected by SymbolUtils.
	 */
	public void deleteAllRules() {
		for (RuleInfo rule : rulesMap.values())
			deleteRule(rule);
		rulesMap.clear();
		assert rulesMap.isEmpty();
	}
}
