/*
 * Holds the rule nodes added and removed by a change; the constructor takes added before removed.
 */
package valbeVan.core.parser.incremental;

import valbeVan.core.parser.tree.antlr.RuleNode;

public final class RulesDelta {
	public final RuleNode[] removedRules;
	public final RuleNode[] addedRules;
	

	public RulesDelta (RuleNode[] addedRules, RuleNode[] removedRules) {
		this.addedRules = addedRules;
		this.removedRules = removedRules;
	}
	
}
