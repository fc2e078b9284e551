/*
 * Stands in for the old NetBeans lexer API (org.netbeans.api.lexer.LexerInput), which no registry serves;
 * written from its callers in this plug-in.
 */
package org.netbeans.api.lexer;

/**
 * The characters a Lexer reads. Characters read but not yet made into a token belong to the next
 * token.
 */
public interface LexerInput {

	/**
	 * @return the next character, or -1 at the end of the input
	 */
	int read();

	/**
	 * @return the number of characters read since the start of the current token
	 */
	int getReadLength();

	/**
	 * Makes the next length characters, counted from the current token start, a token of id.
	 */
	Token createToken(TokenId id, int length);
}
