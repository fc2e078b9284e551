/*
 * Stands in for the old NetBeans lexer API (org.netbeans.spi.lexer.antlr.AntlrCharScanner), which
 * no registry serves; written from its callers in this plug-in.
 */
package org.netbeans.spi.lexer.antlr;

import antlr.CharScanner;
import antlr.CharStreamException;
import antlr.LexerSharedInputState;
import antlr.Token;

/**
 * A CharScanner whose tokens are AntlrTokens carrying the number of characters consumed for them
 * since the last resetText (the token start). Subclasses pick the token class by overriding
 * createAntlrToken; setTokenObjectClass is not used.
 */
public abstract class AntlrCharScanner extends CharScanner {

	private int consumedLength;

	public AntlrCharScanner(LexerSharedInputState state) {
		super(state);
	}

	/** Token factory hook. */
	protected AntlrToken createAntlrToken() {
		return new AntlrToken();
	}

	@Override
	public void consume() throws CharStreamException {
		if (inputState.guessing == 0) {
			consumedLength++;
		}
		super.consume();
	}

	@Override
	public void resetText() {
		super.resetText();
		consumedLength = 0;
	}

	@Override
	protected Token makeToken(int t) {
		AntlrToken token = createAntlrToken();
		token.setType(t);
		token.setColumn(inputState.getTokenStartColumn());
		token.setLine(inputState.getTokenStartLine());
		token.setLength(consumedLength);
		return token;
	}

}
