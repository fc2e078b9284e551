/*
 * Tree node that only reports the rule name "exceptionSpec" for its subtree.
 */
package valbeVan.core.parser.tree.antlr;

import valbeVan.core.parser.tree.IncrementalNode;

public class ExceptionSpecNode extends IncrementalNode {
	private static final String ruleName="exceptionSpec";
	public String getRuleName() {		
		return ruleName;
	}
}
