package valbeVan.ui.editor.formatting;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

/**
 * This class holds helper functions for auto indenting.
 * 
 */
public final class AutoEditUtils {

	/**
	 * Determines the index of the first non whitespace character in the
	 * specified document between the specified indices.
	 * 
	 * @param document
	 * @param offset
	 * @param end
	 * @return
	 * @throws BadLocationException
	 */
	public static int findEndOfWhiteSpace(IDocument document, int offset, int end) throws BadLocationException {
		// Only spaces and tabs count as whitespace. An empty or all-blank range returns end.
		while (offset < end) {
			char c = document.getChar(offset);
			if (c != ' ' && c != '\t') {
				return offset;
			}
			offset++;
		}
		return end;
	}

	/**
	 * Gets the indent String for the specified document line.
	 * 
	 * @param document
	 * @param line
	 * @return
	 * @throws BadLocationException
	 */
	public static String getIndentOfLine(IDocument document, int line) throws BadLocationException {
		
		if (line > -1) {
			int start = document.getLineOffset(line);
			// The line's delimiter, if any, is excluded. Example: "\tfoo\n" at offset 20 has length 4
			// without it, so end is 24 and the indent is "\t".
			int end = start + document.getLineInformation(line).getLength();
			end = AutoEditUtils.findEndOfWhiteSpace(document, start, end);
			return document.get(start, end - start);
		}
		return ""; //$NON-NLS-1$
	}

}
