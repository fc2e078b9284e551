package valbeVan.core.ast;

/**
 * Represents the throws spec after rule definition from grammar.
 */
public interface IThrowsSpec {

	/**
	 * Returns number of exception names in this spec.
	 * 
	 * @return number of exception names in this spec
	 */
	int getNumberOfExceptionNames();
	
	/**
	 * Returns exception name by given index.
	 * 
	 * @param idx index of exception name
	 * @return exception name by given index
	 */
	String getExceptionName(int idx);
}
