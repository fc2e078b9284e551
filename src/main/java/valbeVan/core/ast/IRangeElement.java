package valbeVan.core.ast;

import valbeVan.core.parser.tree.TokenNode;

/**
 * Represents a RangeElement like c1..c2 or
 * two RangeElements['c1..c2','c3..c4']
 */
public interface IRangeElement extends IElement {


	/**
	 * Returns the the first part of RangeElement.
	 * 
	 * @return the the first part of RangeElement
	 */
	String getFirstPart();


	/**
	 * Returns the second part of RangeElement.
	 * 
	 * @return the second part of RangeElement
	 */
	String getSecondPart();


	/**
	 * Returns the concat of first part '..' and second part.
	 * 
	 * @return the concat of first part '..' and second part
	 */
	String getConcatedParts();

	
	/**
	 * Tree nodes of the first and last range tokens, next to the plain strings from getFirstPart
	 * and getSecondPart.
	 */
	TokenNode getFirstToken();
	
	TokenNode getLastToken();
	

}
