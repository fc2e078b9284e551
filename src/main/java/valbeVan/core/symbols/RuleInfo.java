package valbeVan.core.symbols;

import valbeVan.core.ast.IRule;
import valbeVan.core.parser.tree.antlr.RuleNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A declaration of a name, or the undeclared entry of a name that is only referenced. References
 * link the info of a rule to the infos of the names it uses, in both directions.
 */
public final class RuleInfo {

	private final String ruleName;

	/**
	 * Defaults to true, so a new info counts as declared until makeUndeclared is called.
	 */
	private boolean declared = true;

	/**
	 * The rule node of a declared grammar rule; null for names declared by a tokens section or a
	 * vocabulary, and for undeclared names.
	 */
	private IRule rule;

	// the names this rule refers to
	private final Set<RuleInfo> referencedRules = new LinkedHashSet<RuleInfo>();

	// the rules that refer to this name
	private final Set<RuleInfo> referencingRules = new LinkedHashSet<RuleInfo>();

	public RuleInfo(String ruleName) {
		this.ruleName = ruleName;
	}

	public String getRuleName() {
		return ruleName;
	}

	boolean isDeclared() {
		return declared;
	}

	void makeDeclared(IRule rule) {
		this.declared = true;
		this.rule = rule;
	}

	/**
	 * Marks a declaration that has no rule node, as from a tokens section or a vocabulary.
	 */
	void makeDeclared(String name) {
		this.declared = true;
		this.rule = null;
	}

	/**
	 * Keeps the rules referring to this name, so they follow it when it is declared again.
	 */
	void makeUndeclared() {
		this.declared = false;
		this.rule = null;
	}

	int getNoOfReferencingRules() {
		return referencingRules.size();
	}

	/**
	 * A copy, so the links may change while it is iterated.
	 */
	Set<RuleInfo> getReferencingRules() {
		return new HashSet<RuleInfo>(referencingRules);
	}

	void addReferencedRule(RuleInfo referenced) {
		referencedRules.add(referenced);
		// Both directions are set together; the sets keep each link once.
		referenced.referencingRules.add(this);
	}

	/**
	 * Unlinks this rule from every name it refers to and returns those names.
	 */
	RuleInfo[] removeReferencedRules() {
		// Copied first, since the loop changes the other infos' sets and the result must outlive
		// clear.
		RuleInfo[] result = referencedRules.toArray(new RuleInfo[referencedRules.size()]);
		for (RuleInfo referenced : result) {
			referenced.referencingRules.remove(this);
		}
		referencedRules.clear();
		return result;
	}

	void changeReferencedRule(RuleInfo oldRule, RuleInfo newRule) {
		// Only a rule that referred to oldRule is moved; otherwise nothing changes.
		if (referencedRules.remove(oldRule)) {
			oldRule.referencingRules.remove(this);
			addReferencedRule(newRule);
		}
	}

	public RuleNode getRuleNode() {
		// Throws ClassCastException if the stored rule is an IRule that is not a RuleNode; null
		// casts to null.
		return (RuleNode) rule;
	}

	/**
	 * The names this rule refers to that have no declaration, each once.
	 */
	public List<String> getUndeclaredRuleRefs() {
		List<String> result = new ArrayList<String>();
		for (RuleInfo referenced : referencedRules) {
			// Each referenced info is in the set once, so each name appears once.
			if (!referenced.declared) {
				result.add(referenced.ruleName);
			}
		}
		return result;
	}
}
