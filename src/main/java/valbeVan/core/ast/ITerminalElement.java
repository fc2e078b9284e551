package valbeVan.core.ast;

/**
 * Represents a RuleAlternative which contains a terminal
 */
public interface ITerminalElement extends IElement {

	/**
	 * Returns the terminal, whose text has its quotes stripped.
	 */
	ITerminal getTerminal();

}
