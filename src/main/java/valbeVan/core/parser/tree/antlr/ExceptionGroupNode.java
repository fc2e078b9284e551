/*
 * Tree node that only reports the rule name "exceptionGroup" for its subtree.
 */
package valbeVan.core.parser.tree.antlr;

import valbeVan.core.parser.tree.IncrementalNode;

public class ExceptionGroupNode extends IncrementalNode {
	private static final String ruleName="exceptionGroup";
	public String getRuleName() {		
		return ruleName;
	}
}
