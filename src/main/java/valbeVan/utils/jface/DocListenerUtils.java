package valbeVan.utils.jface;

import org.eclipse.jface.text.DocumentEvent;

/**
 * The code may be used inside a document Listener. First check change type
 * (remove, insert, replace). After that, extract the changed text with
 * <code>getText()</code>
 *
 */
public final class DocListenerUtils {

	/**
	 * 
	 * @param event
	 * @return are we removing data from doc?
	 */
	public static boolean isRemoving(DocumentEvent event) {
		// Any event with null or empty text counts as removing, including one with length 0 that
		// changes nothing.
		if (event.getText() == null || event.getText().length() == 0)
			return true;
		return false;
	}

	/**
	 * 
	 * @param event
	 * @return are we inserting new data to doc?
	 */
	public static boolean isInserting(DocumentEvent event) {
		// Unlike the check above, these two throw if the event text is null; call isRemoving
		// first.
		if (event.getLength() == 0 && event.getText().length() != 0)
			return true;
		return false;
	}

	/**
	 * Replace is actually remove + insert
	 * @param event
	 * @return are we replacing old data. 
	 */
	public static boolean isReplacing(DocumentEvent event) {
		if (event.getLength() > 0 && event.getText().length() > 0)
			return true;
		return false;
	}
}
