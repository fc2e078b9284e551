/*
 * Tree node that only reports the rule name "ast_type_spec" for its subtree.
 */
package valbeVan.core.parser.tree.antlr;

import valbeVan.core.parser.tree.IncrementalNode;

public class AstTypeSpecNode extends IncrementalNode {
	private static final String ruleName="ast_type_spec";
	
	public String getRuleName() {		
		return ruleName;
	}
}
