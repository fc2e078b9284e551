package valbeVan.core.symbols;

import java.util.Set;

class SymbolUtils {

	/*
	 * Handle modifications to rules, when the references to declared rules are
	 * deleted..
	 */
	public static void modifyReferencingRules(RuleInfo rule, RuleNames names) {

		// Only rules that are referenced need rewiring. If another declaration of the same name
		// exists, references move to the first one; otherwise the rule goes back to the undeclared
		// set.
		if (rule.getNoOfReferencingRules() > 0) {
			RuleInfo[] others = names.declaredRules.getInfos(rule.getRuleName());
			if (others != null) {
				SymbolUtils.changeRef(rule, others[0], rule.getReferencingRules());
			} else {
				names.undeclaredRules.addPreviouslyDeclaredRule(rule);
			}
		}
	}

	// changes all occurences of oldRule to newRule, in refRules.
	private static void changeRef(RuleInfo oldRule, RuleInfo newRule, Set<RuleInfo> refRules) {
		for (RuleInfo rule : refRules) {
			rule.changeReferencedRule(oldRule, newRule);
		}
	}
}
