package valbeVan.core.ast;

import valbeVan.core.parser.tree.TokenNode;

/**
 * This is the interface which represents rule references 
 * (from and not from other grammars).
 */
public interface IRuleRefElement extends IElement {

	
	/**
	 * Returns the label for this RuleRefElement if available.
	 * 
	 * @return the label for this RuleRefElement if available
	 *   or <code>null</code>
	 */
	String getLabel();
	
	/**
	 * Returns the assigning id for this RuleRefElement if available.
	 * 
	 * @return the assigning id for this RuleRefElement if available
	 *   or <code>null</code>
	 */
	String getAssignId();
	
	/**
	 * Returns the RuleRef text for this RuleRefElement
	 * 
	 * @return the RuleRef text for this RuleRefElement
	 */
	String getText();
	
	
	/**
	 * Returns the argument code for this RuleRefElement if available
	 * otherwise <code>null</code>.
	 * 
	 * @return the argument code for this RuleRefElement if available
	 * otherwise <code>null</code>
	 */
	String getArgumentCode();
	
	/**
	 * Same flag as on IRule and IRuleAlternative, reported for this single reference.
	 */
	boolean shouldCreateTreeManually();
	
	/**
	 * Token node of the referenced rule, next to the plain text from getText.
	 */
	TokenNode getRuleRef();
}
