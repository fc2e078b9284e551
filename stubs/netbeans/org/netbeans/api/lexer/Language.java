/*
 * Stands in for the old NetBeans lexer API (org.netbeans.api.lexer.Language), which no registry serves;
 * written from its callers in this plug-in.
 */
package org.netbeans.api.lexer;

/**
 * A language: its lexers and its token ids.
 */
public abstract class Language {

	public abstract Lexer createLexer();

	/**
	 * @return the token id with the numeric id intId
	 * @throws IllegalArgumentException when the language has none
	 */
	public abstract TokenId getValidId(int intId);
}
