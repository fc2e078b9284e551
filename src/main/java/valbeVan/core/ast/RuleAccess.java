package valbeVan.core.ast;

/**
 * This enumeration represents visibility for rules.
 */
public enum RuleAccess {
	
	/**
	 * Represents the public visibility ('public'). 
	 */
	PUBLIC, 
	
	/**
	 * Represents the private visibility ('private'). 
	 */
	PRIVATE, 
	
	/**
	 * Represents the protected visibility ('protected'). 
	 */
	PROTECTED
}
