package valbeVan.core.ast;

/**
 * Enumeration of gramamr class types. 
 */
public enum ClassDefType {

	/**
	 * Returned by IClassDef.getClassDefType and by IRule.getGrammarType.
	 */
	LEXER, PARSER, TREEPARSER, UNKNOWN
}
