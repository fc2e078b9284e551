/*
 * Tree node for a character set that only reports its rule name "charSet".
 */
package valbeVan.core.parser.tree.antlr;

import valbeVan.core.parser.tree.IncrementalNode;

/**
 * Specification for a char set
 */
public class CharSetNode extends IncrementalNode {
	private static final String ruleName="charSet";
	public String getRuleName() {		
		return ruleName;
	}
}
