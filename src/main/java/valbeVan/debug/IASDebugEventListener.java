package valbeVan.debug;

/**
 * Listener of the events the debuggee sends to the <code>DebugServer</code>.
 */
public interface IASDebugEventListener {

	/**
	 * The column being debugged changed (<code>DebugEvents.ColChanged</code>).
	 */
	void colChanged(ColInfo info);

}
