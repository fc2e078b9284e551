/*
 * Same token codes as TokensMLCTokenTypes, which the lexer implements instead.
 */
package valbeVan.ui.highlighting.lexers;

public interface TokensMLCLexerTokenTypes {
	int EOF = 1;
	int NULL_TREE_LOOKAHEAD = 3;
	int TOKENS_MLC_STAR = 4;
	int TOKENS_MLC_CLOSE = 5;
	int TOKENS_MLC_WORD = 6;
	int TOKENS_MLC_WS = 7;
}
