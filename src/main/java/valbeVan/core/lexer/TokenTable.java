package valbeVan.core.lexer;

import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.collections.impl.BitSet;

import valbeVan.core.lexer.language.antlr.ANTLRScannerTokenTypes;

import org.netbeans.spi.lexer.inc.OffsetToken;
import org.netbeans.spi.lexer.util.Compatibility;

/**
 * The Token Table is a {@link TokenStream} with a trackable offset.
 */
public final class TokenTable implements TokenStream {

	/**
	 * Token updater
	 */
	private final ASTokenUpdater tokenUpdater;
	/**
	 * Incremental Lexer
	 */
	private final IncrementalLexer incrementalLexer;
	/**
	 * Index
	 */
	private int index;
	/**
	 * Number of tokens in a parsed entity.
	 */
	private final int tokenCount;

	/**
	 * The End of File Token
	 */
	private static final Token eofToken = new Token(Token.EOF_TYPE);
	/**
	 * The Token types which should be ignored, if they not combine with 
	 *   another token, and should be added to it as hidden channel data.
	 *   (right now only single tokens are ignored, they never combine
	 *   with another token)
	 */
	private static final BitSet discardMask;

	static {
		// Type ids compared against Token.getType(); nextToken skips them only when filtering,
		// while the consumed-index methods always skip them.
		discardMask = new BitSet();
		discardMask.add(ANTLRScannerTokenTypes.WS);
		discardMask.add(ANTLRScannerTokenTypes.COMMENT);
		discardMask.add(ANTLRScannerTokenTypes.ML_COMMENT);
	}

	/** If <code>true</code> the hidden channel data, like whitespaces, comments
	 *   a redeemed till now.
	 * 
	 */
	private boolean useFilter;

	/**
	 * This index shows the next token which should be parsed.
	 */
	private int consumedTokensIndex;

	/**
	 * Converts <code>consumedTokensIndex</code> to the next index which shows 
	 * 	 a filterdatafree token.
	 * 
	 * <p>
	 * The filter is u-sed to seperate the hidden channel data from
	 * single tokens. Comments etc. are tokens too. They maybe combined
	 * with another comment or whitespaces. These tokens are ignored by 
	 * this filter. They are only added to another token as data for the
	 * invisible channel (see {@link CommonHiddenStreamToken}, which is not
	 * implemented yet. It should allow us to do full fidelity AST's).
	 * </p>
	 */
	public void incrementConsumedTokensIndex() {

		Token t;
		// The post-increment leaves consumedTokensIndex one past the first kept token: starting at
		// 4, with 4 and 5 discarded and 6 kept, it ends at 7. getTokenAtIndex returns eofToken
		// past the end, so the loop stops.
		for (t = getTokenAtIndex(consumedTokensIndex++); t != null && discardMask.member(t.getType()); t = getTokenAtIndex(consumedTokensIndex++)) {
			continue;
		}
	}

	/**
	 * Gets the next Token. This Token maybe a filter data free token.
	 * 
	 * @throws TokenStreamException if the next token is invalid
	 * 
	 * @return Token
	 */
	public Token nextToken() throws TokenStreamException {
		Token token;

		if (!useFilter) {
			token = getNextToken();
		} else {
			// Skips discarded types and stops at the first other token, eofToken included.
			for (token = getNextToken(); token != null && discardMask.member(token.getType()); token = getNextToken()) {
				continue;
			}
		}

		return token;
	}

	/**
	 * Gets the next token.
	 * 
	 * @return {@link Token}
	 */
	private Token getNextToken() {
		// Past the end the index is not advanced, so repeated calls keep returning eofToken.
		return index < tokenCount && index >= 0 ? (Token) tokenUpdater.getToken(index++) : eofToken;
	}

	/**
	 * Set it to <code>true</code> if the hidden datachannel data should
	 * be ignored.
	 * 
	 * @param useFilter if <code>true</code> the hidden channel data is ignored
	 */
	public void useFilter(boolean useFilter) {

		if (!useFilter) {
			this.useFilter = false;
		} else {
			this.useFilter = true;
		}
	}

	/**
	 * Sets the index of the next token.
	 * 
	 * @param index
	 *            index
	 */
	public void setNextTokensIndex(int index) {

		this.index = index;
	}

	/**
	 * Gets the index of the next token.
	 * 
	 * @return {@link Integer}
	 */
	public int getNextTokensIndex() {

		return index;
	}

	/**
	 * Gets the offset of next irtual token.
	 * This is the next token to read.
	 *
	 * @return offset of the next token
	 */
	public int getNextTokensOffset() {
		return tokenUpdater.findTokenOffset(this.index);
	}

	/**
	 * Gets the offset of real token.
	 * 
	 * @return offset of real token
	 */
	public int getConsumedTokensOffset() {
		return tokenUpdater.findTokenOffset(
			this.consumedTokensIndex);
	}

	/**
	 * Gets the next 'real' offset.
	 * 
	 * @return next 'real' offset
	 */
	public int getNextConsumedTokensOffset() {
		Token t = getTokenAtIndex(this.consumedTokensIndex);
		int i = this.consumedTokensIndex;
		// Scans ahead without moving consumedTokensIndex.
		while (t != null && discardMask.member(t.getType())) {
			t = getTokenAtIndex(++i);
		}
		// Only discarded tokens remain, so fall back to the offset at consumedTokensIndex.
		if (t == null || t == eofToken) {
			return getConsumedTokensOffset();
		}
		return ((OffsetToken) t).getOffset();
	}

	/**
	 * Gets the token at a specified offset.
	 * 
	 * @param offset
	 *            offset
	 * @return {@link Token} or <code>null</code>
	 */
	public Token getTokenAtOffset(int offset) {

		int index = findTokenIndex(offset);
		// findTokenIndex returns -1 for an empty table or an offset before the first token.
		if (index > -1) {
			return (Token) tokenUpdater.getToken(index);
		} else {
			return null;
		}
	}

	/**
	 * Gets the token at specified index.
	 * 
	 * @param index
	 *            index
	 * @return {@link Token} or the end of file token
	 */
	public Token getTokenAtIndex(int index) {

		// The shared eofToken is returned for any index at or past tokenCount.
		if (index >= tokenCount) {
			return eofToken;
		}
		return (Token) tokenUpdater.getToken(index);
	}

	/**
	 * Relocate, usually used by Parsers. Maybe this causes some problems with
	 * the AST generations, because the offsets are not equal anymore (Problems
	 * can occure by the changing to another token stream).
	 * 
	 * @param offset
	 *            offset
	 */
	public void relocate(int offset) {

		if (offset < 0) {
			throw new IllegalArgumentException("offset=" + offset);
		}
		if (offset == 0) {
			setNextTokensIndex(0);
			return;
		}
		// Test lastToken
		if (tokenCount == 0) {
			setNextTokensIndex(0);
			return;
		}
		// Binary Search
		int low = 0;
		int high = tokenCount - 1;
		while (low <= high) {
			int middle = (low + high) / 2;
			int mOffset = findTokenOffset(middle);
			if (mOffset < offset) {
				low = middle + 1;
			} else if (mOffset > offset) {
				high = middle - 1;
			} else {
				setNextTokensIndex(middle);
				return;
			}
		}
		// An offset beyond the end of the last token positions at tokenCount, so nextToken yields
		// EOF. With the last token at 9 and length 3, offset 12 gives index 3.
		if (low == tokenCount) {
			org.netbeans.api.lexer.Token token = tokenUpdater.getToken(high);
			if (offset >= findTokenOffset(high) + Compatibility.getLength(token)) {
				setNextTokensIndex(tokenCount);
				return;
			}
		}
		// No exact match: high is the last token starting before offset. With tokens at 0, 5 and
		// 9, offset 7 gives 1.
		setNextTokensIndex(high);
	}

	/**
	 * Gets the length of StreamTextInput.
	 * 
	 * @return {@link Integer}
	 */
	public int getTokenStreamLength() {
		return incrementalLexer.getInputLength();
	}

	/**
	 * Gets the offset of a specified token
	 * 
	 * @param tokenIndex
	 *            tokenIndex
	 * @return {@link Integer}
	 */
	protected int findTokenOffset(int tokenIndex) {
		if (tokenIndex < tokenCount) {
			org.netbeans.api.lexer.Token token = tokenUpdater.getToken(tokenIndex);
			if (token instanceof OffsetToken) {
				return ((OffsetToken) token).getOffset();
			}
		}
		// The token has no offset of its own, so add the lengths of earlier tokens back to the
		// nearest one that has an offset. Past the end this yields the end of the last token, e.g.
		// 9 + 3 = 12.
		int offset = 0;
		while (--tokenIndex >= 0) {
			org.netbeans.api.lexer.Token token = tokenUpdater.getToken(tokenIndex);
			offset += token.getText().length();
			if (token instanceof OffsetToken) {
				offset += ((OffsetToken) token).getOffset();
				break;
			}
		}
		return offset;
	}

	/**
	 * Gets the index of token located at specified offset.
	 * 
	 * @param offset
	 *            offset
	 * @return {@link Integer}
	 */
	public int findTokenIndex(int offset) {
		if (offset < 0) {
			throw new IllegalArgumentException("offset=" + offset);
		}
		int low = 0;
		int high = tokenCount - 1;
		while (low <= high) {
			int middle = (low + high) / 2;
			int mOffset = findTokenOffset(middle);
			if (mOffset < offset) {
				low = middle + 1;
				continue;
			}
			if (mOffset > offset) {
				high = middle - 1;
				continue;
			} else {
				return middle;
			}
		}
		// No exact match: the index of the token starting before offset, or -1.
		return high;
	}

	/**
	 * Constructor.
	 * 
	 * @param tokenUpdater
	 *            ASTokenUpdater
	 * 
	 * @param incrementalLexer
	 *            The IncrementalLexer
	 */
	TokenTable(ASTokenUpdater tokenUpdater, IncrementalLexer incrementalLexer) {
		this.tokenUpdater = tokenUpdater;
		this.incrementalLexer = incrementalLexer;
		// The count is fixed at construction; tokens added by later updates are not visible
		// through this table.
		tokenCount = tokenUpdater.getTokenCount();
	}

	/**
	 * Releases the incrementallexer based on this tokentable.
	 */
	public void release() {

		incrementalLexer.readerReleased();
	}

	/**
	 * Setter for the consumedTokensIndex
	 * 
	 * @param i consumedTokensIndex
	 */
	public void setConsumedTokensIndex(int i) {
		this.consumedTokensIndex = i;
	}

}
