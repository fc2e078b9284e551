package valbeVan.core.ast;

/**
 * Defines an non terminal AST element.
 */
public interface INonTerminal    {

	/**
	 * Returns the text of this non terminal.
	 */
	String getNonTerminalText();
	
}
