/*
 * Stands in for the old NetBeans lexer API (org.netbeans.spi.lexer.util.Compatibility), which no registry serves;
 * written from its callers in this plug-in.
 */
package org.netbeans.spi.lexer.util;

import org.netbeans.api.lexer.Token;

public final class Compatibility {

	private Compatibility() {
	}

	public static int getLength(Token token) {
		return token.getLength();
	}
}
