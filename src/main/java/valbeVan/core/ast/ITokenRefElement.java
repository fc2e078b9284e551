package valbeVan.core.ast;

import valbeVan.core.parser.tree.TokenNode;

/**
 * Represents token references from a rule alternative.
 */
public interface ITokenRefElement extends IElement {


	/**
	 * Returns the label for this TokenRefElement if available.
	 * 
	 * @return the label for this TokenRefElement if available
	 *   or <code>null</code>
	 */
	String getLabel();
	
	/**
	 * Returns the assigning id for this TokenRefElement if available.
	 * 
	 * @return the assigning id for this TokenRefElement if available
	 *   or <code>null</code>
	 */
	String getAssignId();
	
	/**
	 * Returns the TokenRef text for this TokenRefElement
	 * 
	 * @return the TokenRef text for this TokenRefElement
	 */
	String getText();
	
	/**
	 * Returns the argument code for this TokenRefElement if available
	 * otherwise <code>null</code>.
	 * 
	 * @return the argument code for this TokenRefElement if available
	 * otherwise <code>null</code>
	 */
	String getArgumentCode();


	/**
	 * Token node of the reference, next to getText, which returns only its text.
	 */
	TokenNode getTokenRef();


}
