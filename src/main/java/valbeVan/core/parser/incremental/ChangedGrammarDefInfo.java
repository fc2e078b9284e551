/*
 * Records one grammar def change: the old node, the node replacing it, and the rules added and
 * removed between them. DeltaCombiner treats a null old node as a newly added grammar def.
 */
package valbeVan.core.parser.incremental;

import valbeVan.core.parser.tree.antlr.GrammarDefNode;

public final class ChangedGrammarDefInfo {
	public final GrammarDefNode oldNode, newChangedNode;
	public final RulesDelta rulesDelta;

	public ChangedGrammarDefInfo(GrammarDefNode oldNode, GrammarDefNode newNode, RulesDelta rulesDelta) {
		this.oldNode = oldNode;
		this.newChangedNode = newNode;
		this.rulesDelta = rulesDelta;
	}
}
