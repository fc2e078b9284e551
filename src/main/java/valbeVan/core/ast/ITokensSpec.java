package valbeVan.core.ast;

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
	int getNoOFTokenRefs();
	
	/**
	 * Returns token references in a set. Only Id strings without
	 * literal, options or assigns are used.
	 * 
	 * @return token references in a set
	 */
	Set<String> getTokenRefs();
	
}
