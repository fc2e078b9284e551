package valbeVan.core.ast;

/**
 * This enumeration represents all possible element types in grammar.
 */
public enum ElementType {

	/**
	 *   This element represents an action
	 */
	ACTION,
	/**
	 *   This element represents an sempred
	 */
	SEMPRED,
	/**
	 *   This element represents a tree element.
	 */
	TREE,
	/**
	 *   This element represents a token reference.
	 */
	TOKEN,
	/**
	 *   This element represents a rule reference.
	 */
	RULE
}
