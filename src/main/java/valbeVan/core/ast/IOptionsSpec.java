package valbeVan.core.ast;

/**
 * This is the interface which represents element options from grammar. 
 */
public interface IOptionsSpec {
	
	
	/**
	 * Returns number of element options options of this element options.
	 * 
	 * @return number of element options options of this element options
	 */
	int getNumberOfOptions();

	/**
	 * Returns an element options option by a given index from this element options.
	 * 
	 * @param idx the index of the element options option
	 * @return an element options option by a given index from this element options
	 */
	IOption getOption(int idx);
}
