package valbeVan.utils.general;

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
}
