package valbeVan.core.parser.tree.antlr;

import valbeVan.core.ast.IElement;
import valbeVan.core.ast.IOptionsSpec;
import valbeVan.core.parser.tree.AntlrAST;
import valbeVan.core.parser.tree.IncrementalNode;

/**
 * This class represents the ASTNode that corresponds to the rule element
 */
public class ElementNode extends IncrementalNode implements IElement {
	private static final String ruleName="element";
	
	public String getRuleName() {		
		return ruleName;
	}
	
	/**
	 * Only child 1 can hold the options spec; an element with one child, or another node type
	 * there, gives null.
	 */
	public IOptionsSpec getOptionsSpec() {
		if (getNumberOfChildren() > 1) {
			AntlrAST node = getChild(1); //the options spec can only be child 1
			if (node instanceof IOptionsSpec)
				return (IOptionsSpec) node;
		}			
		return null;
	}
	
	/**
	 * Assumes child 0 is an ElementNoOptionSpecNode; any other node throws ClassCastException.
	 */
	public IElement getASTElement() {
		return ((ElementNoOptionSpecNode)getChild(0)).getASTElement();
	}

	public AntlrAST getCorrespondingNode() {
		return this;
	}	
}
