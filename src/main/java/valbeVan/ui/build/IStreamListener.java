package valbeVan.ui.build;

/**
 * Receives the text written to a MonitoredOutputStream, one complete line at a time.
 */
public interface IStreamListener {

	/**
	 * @param text a line without its line terminator
	 * @param toolInfo what the stream knows about the writer; MonitoredOutputStream passes null
	 */
	void streamAppended(String text, Object toolInfo);
}
