/*
 * Stands in for the old NetBeans lexer API (org.netbeans.spi.lexer.inc.OffsetToken), which no registry serves;
 * written from its callers in this plug-in.
 */
package org.netbeans.spi.lexer.inc;

import org.netbeans.api.lexer.Token;

/**
 * A token that knows where it starts in the text.
 */
public interface OffsetToken extends Token {

	int getOffset();
}
