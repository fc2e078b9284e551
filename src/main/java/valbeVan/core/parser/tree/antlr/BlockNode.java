/*
 * Tree node for a block that counts and looks up its child alternatives. Both match children by
 * the IRuleAlternative interface rather than by a concrete class.
 */
package valbeVan.core.parser.tree.antlr;

import java.util.Iterator;

import valbeVan.core.ast.IBlock;
import valbeVan.core.ast.IRuleAlternative;
import valbeVan.core.parser.tree.AntlrAST;
import valbeVan.core.parser.tree.IncrementalNode;
import valbeVan.utils.astUtils.TreeUtil;

public class BlockNode extends IncrementalNode implements IBlock {
	private static final String ruleName="block";
	
	public String getRuleName() {		
		return ruleName;
	}

	public int getNumberOfAlternatives() {
		int count = 0;
		AntlrAST node;
		// Each child is cast to AntlrAST, so the children list must hold only such nodes.
		for (Iterator it = children.iterator(); it.hasNext();) {
			node = (AntlrAST) it.next();
			if (node instanceof IRuleAlternative)
				count++;
		}
		return count;
	}

	public IRuleAlternative getRuleAlternative(int index) {
		return TreeUtil.getChildOfType(children, IRuleAlternative.class, index);
	}
}
