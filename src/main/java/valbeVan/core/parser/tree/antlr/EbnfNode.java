/*
 * Tree node that only reports the rule name "ebnf" for its subtree.
 */
package valbeVan.core.parser.tree.antlr;

import valbeVan.core.parser.tree.IncrementalNode;

public class EbnfNode extends IncrementalNode {
	private static final String ruleName="ebnf";
	
	public String getRuleName() {		
		return ruleName;
	}
}
