package valbeVan.core.parser.tree.antlr;

import valbeVan.core.parser.tree.AntlrAST;
import valbeVan.core.parser.tree.IncrementalNode;
import valbeVan.core.parser.tree.TokenNode;
import valbeVan.utils.astUtils.TreeUtil;

/**
 * Specification for a grammar declaration
 */
public class GrammarDeclNode extends IncrementalNode {
	public static final String ruleName="grammarDecl";
	
	
	public String getRuleName() {		
		return ruleName;
	}
	
	
	public String getName() {
		return TreeUtil.getNamefromFirstId(children);
	}

	/**
	 * @return Returns the grammar type, the text of the token at child index 3, or null if there is none
	 */
	String getGrammarType() {
		// Only a token at child 3 counts as the grammar type; any other node there gives null.
		AntlrAST typeNode = getChild(3);
		if (typeNode != null && typeNode instanceof TokenNode) 
			return ((TokenNode)typeNode).getText();
		return null;
	}


	
}
