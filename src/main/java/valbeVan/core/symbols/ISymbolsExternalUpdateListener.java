package valbeVan.core.symbols;

/**
 * Told when the symbols change from outside the parse tree, such as an edited vocabulary file.
 */
public interface ISymbolsExternalUpdateListener {

	/**
	 * Takes no arguments, so a listener must read again the symbols it depends on.
	 */
	void onUpdate();
}
