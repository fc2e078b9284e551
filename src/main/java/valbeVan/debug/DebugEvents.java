package valbeVan.debug;

/**
 * Event names as string constants. ColChanged matches the listener method colChanged.
 */
public interface DebugEvents {

	/**
	 * Event sent when the column being debugged changes.
	 */
	String ColChanged = "colChanged";

	/**
	 * Signal the debugger session shutdown.
	 * No arguments to this.
	 */

	String exit = "bye";	

}
