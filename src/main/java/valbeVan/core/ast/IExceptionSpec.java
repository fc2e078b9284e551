package valbeVan.core.ast;

/**
 * This is the interface which represents an exception specification, which contains a label
 * and a list of error handlers.
 */
public interface IExceptionSpec {

	/**
	 * Returns the label of this exception specification.
	 * 
	 * @return  the label of this exception specification
	 */
	String getLabel();
	
	/**
	 * Returns number of exception handlers of this exception rule.
	 * 
	 * @return number of exception handlers of this exception rule
	 */
	int getNumberOfExceptionHandler();

	/**
	 * Returns exception handler from this rule by given index.
	 * 
	 * @param idx index of exception handler
	 * @return exception handler from this rule by given index
	 */
	IExceptionHandler getExceptionHandler(int idx);
	
	
	
}
