/*
 * Keeps, by name, the RuleInfo of each rule that is referenced but not yet declared. Entries
 * arrive through createNew or addPreviouslyDeclaredRule, and both mark the rule undeclared.
 * convertRuleToDeclared marks an entry declared and removes it, returning null when the name is
 * absent.
 */
package valbeVan.core.symbols;

import valbeVan.core.ast.IRule;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/*
 * Class to represent the references to nonterminals or terminals which are
 * yet to be declared in the grammar
 */
public final class UndeclaredRules {

	Map<String, RuleInfo> undeclaredRules;

	public UndeclaredRules() {
		undeclaredRules = new HashMap<String, RuleInfo>();
	}

	RuleInfo getRule(String name) {
		return undeclaredRules.get(name);
	}

	boolean isEmpty() {
		return undeclaredRules.isEmpty();
	}

	/**
	 * A second rule with the same name replaces the first in the map.
	 */
	private void addRule(RuleInfo rule) {
		rule.makeUndeclared();
		undeclaredRules.put(rule.getRuleName(), rule);
	}

	RuleInfo createNew(String name) {
		RuleInfo rule = new RuleInfo(name);
		addRule(rule); // add for undeclared.
		return rule;
	}

	void addPreviouslyDeclaredRule(RuleInfo rule) {
		addRule(rule); // add for undeclared.
	}

	void removeRule(String name) {
		undeclaredRules.remove(name);
	}

	/**
	 * Both overloads behave the same way and differ only in what is passed to makeDeclared, the
	 * rule node or just its name.
	 */
	RuleInfo convertRuleToDeclared(String ruleName, IRule rule) {
		RuleInfo theRule = undeclaredRules.get(ruleName);
		if (theRule != null) {
			// convert to declared.
			theRule.makeDeclared(rule);
			undeclaredRules.remove(ruleName);
		}
		return theRule;
	}
	
	RuleInfo convertRuleToDeclared(String ruleName) {
		RuleInfo theRule = undeclaredRules.get(ruleName);
		if (theRule != null) {
			// convert to declared.
			theRule.makeDeclared(ruleName);
			undeclaredRules.remove(ruleName);
		}
		return theRule;
	}

	boolean contains(String ruleName) {
		return undeclaredRules.containsKey(ruleName);
	}

	/**
	 * The array is a snapshot, and its order follows the HashMap, so it is not fixed.
	 */
	String[] getAllNames() {
		Set<String> keys = undeclaredRules.keySet();
		return keys.toArray(new String[keys.size()]);
	}
}
