package valbeVan.core.ast;

import valbeVan.core.parser.tree.AntlrAST;

/**
 * Generic interface for all AST nodes which are not element nodes.
 */
public interface IAstNode {
	
	/**
	 * Number of children of this node in the AST.
	 */
	int getNumberOfChildren();
	
	/**
	 * The parent is an AntlrAST, not an IAstNode.
	 */
	AntlrAST getParent();
	

}
