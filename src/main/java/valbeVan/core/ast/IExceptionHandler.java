package valbeVan.core.ast;

/**
 * Represents exception handler from the grammar (catch statement).
 *
 */
public interface IExceptionHandler {

	/**
	 * @return the code which should be triggered when this exception occures
	 */
	String getHandlerCode();
	
	/**
	 * @return the code which represents the exception to catch.
	 */
	String getHandledExceptionCode();
	
}
