package valbeVan.ui.lexerWizard;

/**
 * Implemented by wizard parts that contribute text to the generated lexer output.
 */
public interface ICodeGen {
	/**
	 * Should take all internal vars and append their textual representation 
	 * to the given StringBuilder
	 * @param textRep
	 */
	public void genCode(StringBuilder textRep);
}
