package valbeVan.core.ast;

/**
 * Generic interface for terminals.
 */
public interface ITerminal extends IGrammarElement{

	/**
	 * Returns the text of the terminal purified from "'" and '"'.
	 * 
	 * @return the text of the terminal purified from "'" and '"'
	 */
	String getTerminalText();
}
