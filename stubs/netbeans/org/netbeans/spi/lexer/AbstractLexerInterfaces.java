/*
 * Stands in for the old NetBeans lexer API (org.netbeans.spi.lexer.AbstractLexerInterfaces), which no registry serves;
 * written from its callers in this plug-in.
 */
package org.netbeans.spi.lexer;

/**
 * What AbstractLexer hands to its subclass's hooks about the token being made.
 */
public final class AbstractLexerInterfaces {

	private AbstractLexerInterfaces() {
	}

	public interface TokenData {

		void setTokenIntId(int intId);

		void setTokenLength(int length);

		/**
		 * @return the characters read since the token start, including what the lexer has read
		 *         ahead; counted at the moment of the call
		 */
		int getDefaultTokenLength();
	}

	/** A token no longer than what has been read. */
	public interface OrdinaryTokenData extends TokenData {
	}

	/** A token longer than what had been read when fetchToken ended. */
	public interface ExtendedTokenData extends TokenData {
	}
}
