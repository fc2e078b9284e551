/*
 * Stands in for the old NetBeans lexer API (org.netbeans.api.lexer.SampleTextMatcher), which no registry serves;
 * written from its callers in this plug-in.
 */
package org.netbeans.api.lexer;

/**
 * Checks a token's text against the fixed text of its type.
 */
public interface SampleTextMatcher {

	/**
	 * @return the fixed text when text equals it, else null
	 */
	String match(CharSequence text);
}
