package valbeVan.ui;

/**
 * The kind of node a quick-fix marker was put on. Its ordinal is stored in the marker attribute
 * "nodeType", so the order of the constants must not change.
 */
public enum MarkerNodeType {

	/**
	 * A rule with references to undeclared rules
	 */
	RULE,

	/**
	 * The grammar declaration of a class definition
	 */
	GRAMMAR
}
