package valbeVan.core.ast;

import valbeVan.core.parser.tree.TokenNode;

import java.util.Set;

/**
 * This interface represents the tokens spec element. 
 */
public interface ITokensSpec {

	/**
	 * Returns number of token references in this spec.
	 * 
	 * @return number of token references in this spec
	 */
	int getNumberOfTokenRefs();
	
	/**
	 * Returns token references in a set. Only Id strings without
	 * literal, options or assigns are used.
	 * 
	 * @return token references in a set
	 */
	Set<String> getTokenRefs();
	
	/**
	 * Returns the token node of the first token reference with this name.
	 * 
	 * @return the token node, or null if there is none
	 */
	TokenNode getToken(String token);
	
	/**
	 * Returns the offset of the opening brace of this spec.
	 * 
	 * @return the offset of the opening brace
	 */
	int getOffsetofOpeningBrace();
	
}
