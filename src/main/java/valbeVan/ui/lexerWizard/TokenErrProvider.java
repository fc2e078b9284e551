/*
 * Returns an error message for a token name, or null when it is non-empty and TokenValidator
 * accepts it.
 */
package valbeVan.ui.lexerWizard;

import valbeVan.ui.text.TokenValidator;

public class TokenErrProvider {
	
	public static String getErrorForTokenName(String tokenName) {
		if (tokenName.length() == 0) {
			return "Token name must be provided";
		} else if (!TokenValidator.isTokenNameValid(tokenName)) {
			return "Token name invalid";
		} else {
			return null;
		}
	}
	
}
