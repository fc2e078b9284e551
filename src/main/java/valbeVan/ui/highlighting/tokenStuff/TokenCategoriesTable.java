/*
 * Keeps one 200-slot TokenCategory array per language name, indexed by token code.
 * setTokenCategories creates the array on first use, and a later call overwrites a slot.
 * getTokenCategory throws for a language never set, and codes must lie in 0 to 199.
 */
package valbeVan.ui.highlighting.tokenStuff;

import java.util.HashMap;
import java.util.Map;

public final class TokenCategoriesTable {
	private final Map categoryMap = new HashMap(); //<String langName, TokenCategory tokenCategories[]>
	private static final int MAX_SIZE = 200;
	
	public TokenCategory getTokenCategory(/* not null */String langName, int codeValue) {
		return ((TokenCategory[])categoryMap.get(langName))[codeValue];
	}
	public void setTokenCategories(/* not null */int[] codeValueArray, /* not null */TokenCategory tc, /* not null */String langName) {
		TokenCategory[] categories = (TokenCategory[])categoryMap.get(langName);
		if (categories == null) {
			categories = new TokenCategory[MAX_SIZE];
			categoryMap.put(langName, categories);
		}
		for (int a:codeValueArray)
			categories[a] = tc;
	}

}
