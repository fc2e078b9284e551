package valbeVan.core.ast;

/**
 * This enumeration defines the multiplicity of EBNF elements.
 */
public enum Multiplicity {

	/**
	 * Represents that the EBNF element is optional.
	 */
	OPTIONAL, 
	
	/**
	 * Represents the closure multiplicity.
	 */
	CLOSURE, 
	
	/**
	 * Represents the positive closure multiplicity.
	 */
	POSITIVE_CLOSURE,
	
	/**
	 * Represents the synpredicates.
	 */
	SYNPREDICATE,
	
	/**
	 * Represents an EBNF element with no multiplicity.
	 */
	NONE
}
