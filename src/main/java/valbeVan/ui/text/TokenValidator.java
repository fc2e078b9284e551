/*
 * Accepts a name only if it starts with A to Z and has only letters, digits or underscores. ID_2
 * passes, while id, 2X and null fail.
 */
package valbeVan.ui.text;

public class TokenValidator {

	public static boolean isTokenNameValid(String token) {
		if (token != null) {
			char[] chars = token.toCharArray();
			if (chars.length == 0) {
				return false;
			} else if (chars[0] >= 'A' && chars[0] <= 'Z') {
				for (char c : chars) {
					if (!Character.isLetterOrDigit(c) && c != '_') {
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}
}
