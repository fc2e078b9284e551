/*
 * Stands in for the old NetBeans lexer API (org.netbeans.api.lexer.Token), which no registry serves;
 * written from its callers in this plug-in.
 */
package org.netbeans.api.lexer;

/**
 * A token of the incremental lexer. The methods keep antlr.Token's signatures where the names
 * meet, so one class can be both.
 */
public interface Token {

	TokenId getId();

	String getText();

	int getLength();
}
