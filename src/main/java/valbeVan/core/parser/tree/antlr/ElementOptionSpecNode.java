/*
 * Tree node that only reports the rule name "elementOptionSpec" for its subtree.
 */
package valbeVan.core.parser.tree.antlr;

import valbeVan.core.parser.tree.IncrementalNode;

public class ElementOptionSpecNode extends IncrementalNode {
	private static final String ruleName="elementOptionSpec";
	public String getRuleName() {		
		return ruleName;
	}
}
