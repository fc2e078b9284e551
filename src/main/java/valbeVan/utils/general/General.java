package valbeVan.utils.general;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

/**
 * Various methods with general purpose.
 *
 */
@SuppressWarnings("unqualified-field-access")
public final class General
{
	/**
	 * Returns true if <code>value</code> is >= <code>min</code> and <=
	 * <code>max</code>.
	 * 
	 * @param value
	 * @param min
	 * @param max
	 * @return true on success, false otherwise.
	 */
	public static boolean isBetween(int value, int min, int max) {
		// Both bounds are inclusive; if min exceeds max the result is always false.
		if (value >= min && value <= max)
			return true;
		return false;
	}

	/**
	 * Returns true if <code>c</code> may be part of a rule or token name.
	 */
	public static boolean isIdentifierPart(char c) {
		return Character.isLetterOrDigit(c) || c == '_';
	}

	/**
	 * Returns the offset where the name that ends at <code>offset</code> starts, or
	 * <code>offset</code> when no name ends there.
	 */
	public static int identifierStart(IDocument document, int offset) throws BadLocationException {
		while (offset > 0 && isIdentifierPart(document.getChar(offset - 1)))
			offset--;
		return offset;
	}
}
