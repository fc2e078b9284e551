/*
 * Holds the rule names for one grammar kind and keeps them in step with parse results. Subclasses
 * create nodeRules and decide where token specs and grammar options go. update applies an
 * incremental rules delta, while updateNew feeds in every rule of a freshly parsed grammar. Both
 * first push the tokens and options through the abstract put methods.
 */
package valbeVan.core.symbols;

import valbeVan.core.ast.IRule;
import valbeVan.core.ast.ITokensSpec;
import valbeVan.core.parser.incremental.ChangedGrammarDefInfo;
import valbeVan.core.parser.tree.antlr.GrammarDefNode;
import valbeVan.core.parser.tree.antlr.GrammarOptionsSpecNode;

/*
 * A Symbols instance contains information on symbols. It can be tokens,
 * rule names, etc.
 */
public abstract class Symbols {

	protected RuleNames names;

	String[] getDeclaredNames() {
		return names.declaredRules.getAllNames();
	}

	String[] getUnDeclaredNames() {
		return names.undeclaredRules.getAllNames();
	}

	Symbols() {
		names = new RuleNames();
	}

	/**
	 * Passing null to both put methods clears what this table last stored.
	 */
	public void dispose() {
		nodeRules.dispose();
		this.putTokens(null);
		this.putGrammarOptions(null);
	}
	
	protected NodeRules nodeRules;

	public void update(ChangedGrammarDefInfo changedInfo) {
		this.putTokens(changedInfo.newChangedNode.getTokensSpec());
		this.putGrammarOptions(changedInfo.newChangedNode.getGrammarOptions());
		if (nodeRules != null)
			nodeRules.updateRules(changedInfo.rulesDelta);
	}
	
	/**
	 * The node numbers its rules from 1, so three rules are fetched as getRule(1), getRule(2) and
	 * getRule(3) into slots 0 to 2.
	 */
	private IRule[] getRules(GrammarDefNode node) {
		int noOfRules = node.getNumberOfRules();
		IRule[] result = new IRule[noOfRules];
		for (int i = 0; i < noOfRules; i++) {
			result[i] = node.getRule(i + 1);
		}
		return result;
	}

	/**
	 * Unlike update, this adds every rule of the new node rather than a delta.
	 */
	public void updateNew(ChangedGrammarDefInfo changedInfo) {
		this.putTokens(changedInfo.newChangedNode.getTokensSpec());
		this.putGrammarOptions(changedInfo.newChangedNode.getGrammarOptions());
		if (nodeRules != null)
			nodeRules.addRules(getRules(changedInfo.newChangedNode));
	}

	protected abstract void putGrammarOptions(GrammarOptionsSpecNode grammarOptions);

	protected abstract void putTokens(ITokensSpec tokensSpec);

	public RuleInfo[] getRulesWithUndecRefs() {
		return nodeRules.getRulesWithUndecRefs();
	}

}
