package valbeVan.core.ast;

/**
 * Define the header from the grammar file or external from imported grammar.
 */
public interface IHeader {

	/**
	 * Name of this header; its text comes from getContents.
	 */
	String getName();
	
	/**
	 * @return the content of header.
	 */
	String getContents();
	
}
