package valbeVan.core.symbols;

/**
 * Rules of a parser or tree parser: non-terminals are its own names, terminals those of the lexer.
 */
public class NonTerminalAndTerminalNodeRules extends NodeRules {

	private final RuleNames terminalNames;

	public NonTerminalAndTerminalNodeRules(RuleNames names, RuleNames terminalNames) {
		super(names);
		// terminalNames is the lexer's name space, so terminal references link to lexer
		// declarations.
		this.terminalNames = terminalNames;
	}

	@Override
	protected RuleNames getTerminalNames() {
		return terminalNames;
	}

	@Override
	protected RuleNames getNonTerminalNames() {
		return names;
	}
}
