package valbeVan.ui.highlighting.tokenStuff;

import java.util.HashMap;

/**
 * A static class that defines the token categories
 * in use throughout as.* plugins. Also groups different kinds
 * of tokens into {@link TokenCategory} so as to validate the
 * preference page, and also makes initiating default colors,
 * fonts, and background color easier (at {@link BackgroundColorsTable}).<br>
 * 
 * The maximum size for the array in the value for <code>TokenCategoriesTable</code>'s
 * <tt>field table</tt> is {@link TokenCategoriesTable#MAX_SIZE}.
 */
public final class TokenCategorizer {
	//token categories for ANTLR lexer
	public static final String antlrKeywordKey	= "antlrKeyword";
	public static final String antlrOptionKeywordKey	= "antlrOptionKeyword";
	public static final String antlrTokenKeywordKey	= "antlrTokenKeyword";
	public static final String antlrCommentKey	= "antlrComment";
	public static final String antlrMLCCommentKey	= "antlrMLCComment";
	public static final String antlrMLCCommentOpenKey	= "antlrMLCCommentOpen";
	public static final String antlrMLCCommentTaskTagsKey	= "antlrMLCCommentTaskTags";
	public static final String antlrStringKey	= "antlrString";
	public static final String ebnfOpsKey	= "ebnfOps";
	
	//token categories for ANTLROptionLexer
	public static final String optionKeywordKey	= "optionKeyword";
	public static final String optionCommentKey	= "optionComments";
	public static final String optionStringKey = "optionString";
	public static final String optionMLCCommentKey	= "optionMLCComment";
	public static final String optionMLCCommentOpenKey	= "optionMLCCommentOpen";
	
	//token categories for ANTLRTokensLexer
	public static final String tokenStringKey	= "tokenString";
	public static final String tokenWordKey	= "tokenWord";
	public static final String tokenCommentKey	= "tokenComment";
	public static final String tokenMLCCommentKey	= "tokenMLCComment";
	public static final String tokenMLCCommentOpenKey	= "tokenMLCCommentOpen";
	
	//token categories for ANTLRActionLexer
	public static final String actionStringKey	= "actionString";
	public static final String actionHashKey	= "actionHash";
	public static final String actionMacroKey	= "actionMacro";
	public static final String actionCommentKey	= "actionComment";
	public static final String actionMLCCommentKey	= "actionMLCComment";
	public static final String actionMLCCommentOpenKey	= "actionMLCCommentOpen";
	public static final String actionOperatorsKey	= "actionOperators";
	public static final String actionBraceOpenKey	= "actionBraceOpen";
	public static final String actionBraceCloseKey	= "actionBraceClose";
		//general java keywords in java action and exception lexer
	public static final String javaKeywordKey	= "javaKeywords";
	
	//for Action lexer
	public static final String nonTerminalsKey	= "nonTerminals";
	public static final String terminalsKey	= "terminals";
	
	
	
	private final static HashMap<String, TokenCategory> categoryMap; //<Constant String key, TokenCategory>
	private final static TokenCategoriesTable table;
	
	/**
	 * Filled once by the static block; every class that uses it shares this one table.
	 */
	public static TokenCategoriesTable getCategoriesTable() {
		return table;
	}
	
	//creates a new <code>TokenCategory</code> with key <tt>key</tt>, and assigns it to <tt>codeValueArray</tt> in <tt>langName</tt> in <tt>table</tt>
	private static void addCategory(/* not null */int[] codeValueArray, /* not null */String key, /* not null */String langName) {
		TokenCategory tc = new TokenCategory();
		table.setTokenCategories(codeValueArray, tc, langName);
		categoryMap.put(key, tc);
	}
	//initializes each category
	private static void initialize() {
		//for ANTLR lexer
		addCategory(new int[] {6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19
			}, antlrKeywordKey, "antlr");
		addCategory(new int[] {4}, antlrOptionKeywordKey, "antlr");
		addCategory(new int[] {5}, antlrTokenKeywordKey, "antlr");
		addCategory(new int[] {20}, antlrCommentKey, "antlr");
		// "mlc", "options_mlc", "tokens_mlc" and "action_mlc" are separate arrays, so codes may
		// repeat those of the host language without a clash.
		addCategory(new int[] {11, 10, 8, 7}, antlrMLCCommentKey, "mlc");
		addCategory(new int[] {24}, antlrMLCCommentOpenKey, "antlr"); //key for '/*'
		// Codes 4 to 6 in "mlc" are shared with no other category there; code 7 is left to
		// antlrMLCCommentKey alone.
		addCategory(new int[] {4, 5, 6}, antlrMLCCommentTaskTagsKey, "mlc"); //keys' tokes we are using to color /*TODO*/ type comments
		addCategory(new int[] {60}, TokenCategorizer.nonTerminalsKey, "antlr");
		addCategory(new int[] {61}, TokenCategorizer.terminalsKey, "antlr");
		addCategory(new int[] {40, 35, 34, 44, 36, 38, 43}, ebnfOpsKey, "antlr");
		addCategory(new int[] {63, 62}, antlrStringKey, "antlr");

		
		//for ANTLROptionLexer
		addCategory(new int[] {4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27,
				28}, optionKeywordKey, "options"); //these categories determine the keywords
		addCategory(new int[] {40}, optionCommentKey, "options");
		addCategory(new int[] {7, 6, 5, 4}, optionMLCCommentKey, "options_mlc");
		addCategory(new int[] {44}, optionMLCCommentOpenKey, "options");
		addCategory(new int[] {46}, optionStringKey, "options");
		
		
		//for ANTLRTokenLexer
		addCategory(new int[] {5}, tokenWordKey, "tokens");
		addCategory(new int[] {14}, tokenStringKey, "tokens");
		addCategory(new int[] {7}, tokenCommentKey, "tokens");
		// Codes 4 to 7 match TokensMLCTokenTypes: star, close, word and whitespace.
		addCategory(new int[] {7, 6, 5, 4}, tokenMLCCommentKey, "tokens_mlc");
		addCategory(new int[] {10}, tokenMLCCommentOpenKey, "tokens");
		
		
		//for ANTLR Action Lexer
		addCategory(new int[] {43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 42, 32, 33, 34, 35, 36, 37, 38, 39, 40,
				28, 29, 30, 21, 22, 23, 24, 25, 26, 15, 16, 17, 18, 10, 11, 12, 13, 6, 7, 8, 55, 56, 41, 9, 14, 19, 31,
				20}, javaKeywordKey, "action");
		
		addCategory(new int[] {69, 70, 66, 77, 67, 68, 65, 63, 64}, actionOperatorsKey, "action");
		addCategory(new int[] {60}, actionHashKey, "action"); //these categories determine the hash tokens

		addCategory(new int[] {72, 73, 75, 74, 76}, actionMacroKey, "action");
		addCategory(new int[] {83}, actionStringKey, "action");
		addCategory(new int[] {81}, actionCommentKey, "action");
		addCategory(new int[] {7, 6, 5, 4}, actionMLCCommentKey, "action_mlc");
		addCategory(new int[] {59}, actionMLCCommentOpenKey, "action");
		// Registered under "antlr", not "action", so the opening brace takes its color from the
		// grammar lexer.
		addCategory(new int[] {30}, actionBraceOpenKey, "antlr"); //-->> {
		addCategory(new int[] {4}, actionBraceCloseKey, "action"); //-->> }
		
	}

	static  {
		categoryMap = new HashMap<String, TokenCategory>();
		table = new TokenCategoriesTable();
		initialize();
	}

	/**
	 * Returns null for a key not added in initialize().
	 */
	public static TokenCategory getTokenCategory(String tokenKey) {
		return categoryMap.get(tokenKey);
	}
	
	
	
	
}
