package valbeVan.core.ast;

import valbeVan.core.parser.tree.AntlrAST;

/**
 * This interface represents grammar elements in AST.
 * This interface is an abstract evoluation for all 
 * different grammar elements (Rule reference, Token reference, ect.).
 */
public interface IElement extends IGrammarElement {
		
	/**
	 * Returns the element options for this RuleRefElement
	 * if available otherwise <code>null</code>.
	 * 
	 * @return the element options for this RuleRefElement
	 */
	IOptionsSpec getOptionsSpec();
	
	/**
	 * @return the parent element from AST or <code>null</code> if no parent is present
	 */
	AntlrAST getParent();
	
	/**
	 * @return the root AST element for this element.
	 */
	AntlrAST getCorrespondingNode();
}
