/*
 * Stands in for the old NetBeans lexer API (org.netbeans.spi.lexer.inc.TextTokenUpdater), which no registry serves;
 * written from its callers in this plug-in.
 */
package org.netbeans.spi.lexer.inc;

import java.util.ArrayList;
import java.util.List;

import org.netbeans.api.lexer.Lexer;
import org.netbeans.api.lexer.LexerInput;
import org.netbeans.api.lexer.Token;
import org.netbeans.api.lexer.TokenId;

/**
 * The tokens of a text, kept up to date by relexing only around each change (update).
 * <p>
 * A raw offset here is the text offset; update moves the tokens after a change. Each token is
 * added with its lookahead (the characters the lexer read past its end, a read of the end of the
 * text counting as one) and the lexer state after it. A change is relexed from the first token
 * whose end plus lookahead reaches it, until a new token ends where an old token after the change
 * starts in the state that old token was lexed in.
 */
public abstract class TextTokenUpdater {

	private final List<Token> tokens = new ArrayList<Token>();

	/** Where add(Token) inserts. */
	private int addIndex;

	/** The token whose lookahead, state and lookback the hooks read. */
	private int validPreviousIndex = -1;

	private Lexer lexer;

	public abstract char textCharAt(int offset);

	public abstract int textLength();

	protected abstract Lexer createLexer();

	/**
	 * Makes a RawOffsetToken of length characters starting at text offset rawOffset.
	 */
	protected abstract Token createToken(TokenId id, int rawOffset, int length);

	/**
	 * Takes a relexed token: adds it with add(Token) and keeps its lookahead and the lexer state
	 * after it.
	 */
	protected abstract void add(Token token, int lookahead, Object state);

	/** The lookahead of the token at getValidPreviousIndex(). */
	protected abstract int getLookahead();

	/** The lexer state after the token at getValidPreviousIndex(). */
	protected abstract Object getState();

	/**
	 * The number of tokens before the token at getValidPreviousIndex() whose lookahead reaches into
	 * it, or -1 when lookbacks are not kept.
	 */
	protected abstract int getLookback();

	protected abstract void setLookback(int lookback);

	protected final void add(Token token) {
		tokens.add(addIndex++, token);
	}

	protected final int getValidPreviousIndex() {
		return validPreviousIndex;
	}

	public Token getToken(int index) {
		return tokens.get(index);
	}

	public int getTokenCount() {
		return tokens.size();
	}

	public int getOffset(int rawOffset) {
		return rawOffset;
	}

	public char charAt(int rawOffset, int index) {
		return textCharAt(getOffset(rawOffset) + index);
	}

	/**
	 * @return the offset of the token at index; for index == getTokenCount() the end of the last
	 *         token
	 */
	public int findTokenOffset(int index) {
		if (index < tokens.size()) {
			return offset(index);
		}
		return index == 0 ? 0 : end(index - 1);
	}

	private int offset(int index) {
		return ((OffsetToken) tokens.get(index)).getOffset();
	}

	private int end(int index) {
		return offset(index) + tokens.get(index).getLength();
	}

	/**
	 * Relexes after the text changed at offset: lengthDelta characters were inserted there
	 * (lengthDelta > 0) or -lengthDelta characters removed (lengthDelta < 0).
	 */
	public void update(int offset, int lengthDelta) {
		// The first token ending after offset: the ones before it end at or before it.
		int low = 0;
		int high = tokens.size();
		while (low < high) {
			int middle = (low + high) >>> 1;
			if (end(middle) > offset) {
				high = middle;
			} else {
				low = middle + 1;
			}
		}
		// Back over the tokens whose lookahead reaches the change.
		validPreviousIndex = low - 1;
		while (validPreviousIndex >= 0 && end(validPreviousIndex) + getLookahead() >= offset) {
			validPreviousIndex--;
		}
		int first = validPreviousIndex + 1;
		if (first < tokens.size()) {
			validPreviousIndex = first;
			int lookback = getLookback();
			if (lookback > 0) {
				first = Math.max(0, first - lookback);
			}
		}
		// Old tokens from the end of the change on survive if the relex meets them.
		int removedEnd = offset + Math.max(0, -lengthDelta);
		int survivor = first;
		while (survivor < tokens.size() && offset(survivor) < removedEnd) {
			survivor++;
		}
		Object state = null;
		if (first > 0) {
			validPreviousIndex = first - 1;
			state = getState();
		}
		Object survivorState = null;
		if (survivor > 0) {
			validPreviousIndex = survivor - 1;
			survivorState = getState();
		}
		int start = findTokenOffset(first);
		tokens.subList(first, survivor).clear();
		for (int i = first; i < tokens.size(); i++) {
			((RawOffsetToken) tokens.get(i)).updateRawOffset(lengthDelta);
		}

		if (lexer == null) {
			lexer = createLexer();
		}
		Input input = new Input(start);
		lexer.restart(input, state);
		addIndex = first;
		for (Token token = lexer.nextToken(); token != null; token = lexer.nextToken()) {
			int end = input.tokenStart;
			while (addIndex < tokens.size() && offset(addIndex) < end) {
				validPreviousIndex = addIndex;
				survivorState = getState();
				tokens.remove(addIndex);
			}
			Object newState = lexer.getState();
			add(token, input.lookahead, newState);
			validPreviousIndex = addIndex - 1;
			if (getLookback() >= 0) {
				setLookback(countLookback(validPreviousIndex));
			}
			if (addIndex < tokens.size() && offset(addIndex) == end
					&& (newState == null ? survivorState == null : newState.equals(survivorState))) {
				return;
			}
		}
		// The text ended: nothing after it survives.
		tokens.subList(addIndex, tokens.size()).clear();
	}

	private int countLookback(int index) {
		int start = offset(index);
		int count = 0;
		for (validPreviousIndex = index - 1; validPreviousIndex >= 0
				&& end(validPreviousIndex) + getLookahead() > start; validPreviousIndex--) {
			count++;
		}
		validPreviousIndex = index;
		return count;
	}

	/**
	 * The text from a start offset, handing out one character per read and making tokens from the
	 * current token start.
	 */
	private final class Input implements LexerInput {

		int tokenStart;

		int readOffset;

		boolean eof;

		/** The lookahead of the last token made. */
		int lookahead;

		Input(int start) {
			tokenStart = start;
			readOffset = start;
		}

		public int read() {
			if (readOffset < textLength()) {
				return textCharAt(readOffset++);
			}
			eof = true;
			return -1;
		}

		public int getReadLength() {
			return readOffset - tokenStart;
		}

		public Token createToken(TokenId id, int length) {
			Token token = TextTokenUpdater.this.createToken(id, tokenStart, length);
			tokenStart += length;
			lookahead = readOffset - tokenStart + (eof ? 1 : 0);
			return token;
		}
	}
}
