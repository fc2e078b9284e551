/*
 * Stands in for the old NetBeans lexer API (org.netbeans.spi.lexer.inc.RawOffsetToken), which no registry serves;
 * written from its callers in this plug-in.
 */
package org.netbeans.spi.lexer.inc;

/**
 * A token holding a raw offset, which its TextTokenUpdater turns into the text offset
 * (TextTokenUpdater.getOffset) and moves when text before it changes.
 */
public interface RawOffsetToken extends OffsetToken {

	int getRawOffset();

	void setRawOffset(int rawOffset);

	void updateRawOffset(int diff);
}
