/*
 * Tree node that only reports the rule name "exceptionSpecNoLabel" for its subtree.
 */
package valbeVan.core.parser.tree.antlr;

import valbeVan.core.parser.tree.IncrementalNode;

public class ExceptionSpecNoLabelNode extends IncrementalNode {
	private static final String ruleName="exceptionSpecNoLabel";
	public String getRuleName() {		
		return ruleName;
	}
}
