/*
 * Stands in for the old NetBeans lexer API (org.netbeans.api.lexer.Lexer), which no registry serves;
 * written from its callers in this plug-in.
 */
package org.netbeans.api.lexer;

/**
 * Produces tokens from a LexerInput, one per call.
 */
public interface Lexer {

	/**
	 * @return the next token, or null at the end of the input
	 */
	Token nextToken();

	/**
	 * Continues lexing from input, in the state that getState returned after the token before.
	 */
	void restart(LexerInput input, Object state);

	/**
	 * @return the state after the last token, to be given back to restart
	 */
	Object getState();
}
