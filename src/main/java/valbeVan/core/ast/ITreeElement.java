package valbeVan.core.ast;

/**
 * Represents a subtree inside a rule alternative.
 * The first element has to be a Terminal from which the subtree spans. Inside of tree elements,
 * all rule alternative elements are allowed.
 */
public interface ITreeElement extends IElement {

	String getLabel();


	/**
	 * Terminal from which the subtree spans; the other elements follow it.
	 */
	ITerminal getRootTerminal();



	int getNumberOfElements();

	IElement getElement(int i);


}
