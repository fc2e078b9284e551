/*
 * NodeRules whose names all count as terminals; there is no non-terminal name table.
 */
package valbeVan.core.symbols;

public class TerminalNodeRules extends NodeRules{

	public TerminalNodeRules(RuleNames names) {
		super(names);
	}
	@Override
	protected RuleNames getTerminalNames() {
		return names;
	}

	@Override
	protected RuleNames getNonTerminalNames() {
		return null;
	}

}
