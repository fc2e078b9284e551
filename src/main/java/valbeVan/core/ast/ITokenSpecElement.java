package valbeVan.core.ast;

/**
 * Represents a token specification element from external tokens file,
 * from options spec or from class def spec.
 */
public interface ITokenSpecElement {


	/**
	 * Returns the options of this element or <code>null</code>
	 * if no options are in the element.
	 * 
	 * @return the options of this element or <code>null</code>
	 * if no options are in the element
	 */
	IOptionsSpec getOptionsSpec();
	

	/**
	 * Returns the token name of this element or <code>null</code>
	 * if no name is defined, because in this case only a string
	 * is declared in element.
	 * 
	 * @return the token name of this element or <code>null</code>
	 * if no name is defined, because in this case only a string
	 * is declared in element
	 */
	String getTokenName();
	
	
	/**
	 * Returns the string literal of this element or <code>null</code>
	 * if no string literal is defined, because in this case only a name
	 * is declared in element.
	 * 
	 * @return the string literal of this element or <code>null</code>
	 * if no string literal is defined, because in this case only a name
	 * is declared in element
	 */
	String getStringLiteral();


}
