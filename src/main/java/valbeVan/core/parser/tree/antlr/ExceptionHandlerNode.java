/*
 * Tree node that only reports the rule name "exceptionHandler" for its subtree.
 */
package valbeVan.core.parser.tree.antlr;

import valbeVan.core.parser.tree.IncrementalNode;

public class ExceptionHandlerNode extends IncrementalNode {
	private static final String ruleName="exceptionHandler";
	public String getRuleName() {		
		return ruleName;
	}
}
