/*
 * Stands in for the old NetBeans lexer API (org.netbeans.spi.lexer.AbstractLexer), which no registry serves;
 * written from its callers in this plug-in.
 */
package org.netbeans.spi.lexer;

import org.netbeans.api.lexer.Language;
import org.netbeans.api.lexer.Lexer;
import org.netbeans.api.lexer.LexerInput;
import org.netbeans.api.lexer.Token;
import org.netbeans.spi.lexer.AbstractLexerInterfaces.ExtendedTokenData;
import org.netbeans.spi.lexer.AbstractLexerInterfaces.OrdinaryTokenData;
import org.netbeans.spi.lexer.AbstractLexerInterfaces.TokenData;

/**
 * A lexer whose subclass only says the type and length of each token (fetchToken); this class
 * makes the token from the subclass's LexerInput and the language's token id.
 */
public abstract class AbstractLexer implements Lexer {

	/**
	 * Sets the id and length of the next token.
	 * 
	 * @return false at the end of the tokens
	 */
	protected abstract boolean fetchToken(TokenData tokenData);

	/** Called for a token no longer than the characters read. */
	protected abstract void ordinaryToken(OrdinaryTokenData tokenData);

	/**
	 * Called for a token longer than the characters read, once the rest is read; eof tells that the
	 * input ended first, and the length was cut to what there is.
	 */
	protected abstract void extendedToken(ExtendedTokenData tokenData, boolean eof);

	protected abstract LexerInput getLexerInput();

	protected abstract Language getLanguage();

	public Token nextToken() {
		final LexerInput input = getLexerInput();
		Data data = new Data(input);
		if (!fetchToken(data)) {
			return null;
		}
		if (data.length <= input.getReadLength()) {
			ordinaryToken(data);
		} else {
			boolean eof = false;
			while (!eof && input.getReadLength() < data.length) {
				eof = input.read() == -1;
			}
			if (eof) {
				data.length = input.getReadLength();
			}
			extendedToken(data, eof);
		}
		return input.createToken(getLanguage().getValidId(data.intId), data.length);
	}

	/**
	 * This lexer keeps no state between tokens; subclasses take the new input.
	 */
	public void restart(LexerInput input, Object state) {
	}

	public Object getState() {
		return null;
	}

	private static final class Data implements OrdinaryTokenData, ExtendedTokenData {

		private final LexerInput input;

		int intId;

		int length;

		Data(LexerInput input) {
			this.input = input;
		}

		public void setTokenIntId(int intId) {
			this.intId = intId;
		}

		public void setTokenLength(int length) {
			this.length = length;
		}

		public int getDefaultTokenLength() {
			return input.getReadLength();
		}
	}
}
