package valbeVan.core.ast;

/**
 * Defines an non terminal element 
 */
public interface INotTerminalElement extends IElement {

	/**
	 * Returns if this NotTerrminalElement has notOp or not.
	 * 
	 * @return  <code>true</code> if this NotTerrminalElement has notOp,
	 *   otherwise <code>false</code>
	 */
	boolean hasNotOp();


	/**
	 * Returns the non terminal wrapped by this element.
	 */
	INonTerminal getNonTerminal();
	
}
