package valbeVan.core.ast;

/**
 * Represents a element options option element from grammar. 
 */
public interface IOption {

	/**
	 * @return name of this option. 
	 */
	String getName();
	
	/**
	 * @return the value from this option
	 */
	String getValue();
	
}
