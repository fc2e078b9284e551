package valbeVan.core.ast;

/**
 * Interface which represents action code element from AST.
 */
public interface IActionCodeElement extends IElement {

	/**
	 * Returns the action code text held by this element.
	 */
	String getText();


}
