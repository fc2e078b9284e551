package valbeVan.core.ast;

/**
 * Represents an generic rule alternative, which is a non terminal
 * and it could be only be a element of blocks.
 */
public interface IRuleAlternative extends IGrammarElement {


	
	/**
	 * Same flag as IRule.shouldCreateTreeManually and IRuleRefElement.shouldCreateTreeManually,
	 * here reported for one alternative.
	 */
	boolean shouldCreateTreeManually();

	/**
	 * Returns number of elements which are alternatives.
	 * 
	 * @return number of elements which are alternatives
	 */
	int getNumberOfElements();


	/**
	 * Returns a element by a given index which represents the
	 * rule alternative.
	 * 
	 * @param idx index of the alternative element
	 * @return a element by a given index which represents the
	 * rule alternative
	 */
	IElement getElement(int idx);


	/**
	 * Returns the exception spec of this rule alternative or <code>null</code>
	 * if no spec is set.
	 * 
	 * @return the exception spec of this rule alternative or <code>null</code>
	 * if no spec is set (Default spec)
	 */
	IExceptionSpec getExceptionSpec();

}
