package valbeVan.core.ast;

import valbeVan.core.parser.tree.antlr.EbnfNode;

/**
 * * This is the interface which represents EBNF elements in AST.
 */
public interface IEbnfElement extends IElement {


	/**
	 * Returns if this EbnfElement has notOp or not.
	 * 
	 * @return  <code>true</code> if this EbnfElement has notOp,
	 *   otherwise <code>false</code>
	 */
	boolean hasNotOp();


	/**
	 * Returns the block for this EbnfElement.  
	 * 
	 * @return the block for this EbnfElement
	 */
	IBlock getBlock();
	
	/**
	 * Returns the multiplicity of this EbnfElement.
	 * 
	 * @return the multiplicity of this EbnfElement
	 */
	Multiplicity getMultiplicity();

	/**
	 * Returns if this EbnfElement is like syntactic predicate or not.
	 * 
	 * @return <code>true</code> if this EbnfElement is like syntactic predicate,
	 *   otherwise <code>false</code>  
	 */
	boolean isSyntacticPredicate();
	
	/**
	 * Returns the EbnfNode this element wraps, for callers that need more than the block,
	 * multiplicity and notOp exposed here.
	 */
	EbnfNode getEbnfNode();
}
