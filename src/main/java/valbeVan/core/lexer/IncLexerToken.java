package valbeVan.core.lexer;

import antlr.Token;

import org.netbeans.api.lexer.TokenId;
import org.netbeans.spi.lexer.inc.RawOffsetToken;
import org.netbeans.spi.lexer.inc.TextTokenUpdater;

/**
 * {@link Token} storize the data and
 * can determine their absolute offset.
 * 
 * These data are the absolute offsets and identify of
 * the tokens. Tokens also have states and lookaheads.
 */
public final class IncLexerToken extends Token implements RawOffsetToken, IIncLexerToken {

	/**
	 * reference to the token updater.
	 */
	private final TextTokenUpdater tokenUpdater;
	
	/**
	 * the token if of this token.
	 */
	private final TokenId id;
	
	/**
	 * The raw offset which is fixed and invariant.
	 */
	private int rawOffset;

	/**
	 * The length of this token.
	 */
	private final int length;
	
	private int lookahead;

	private int lookback;

	private Object state;
	
	
	/**
	 * Constructor.
	 * 
	 * @param tokenUpdater
	 *            Token Updater
	 * @param id
	 *            TokenID
	 * @param rawOffset
	 *            raw offset of token
	 * @param length
	 *            length of token
	 */
	public IncLexerToken(TextTokenUpdater tokenUpdater, TokenId id, int rawOffset, int length) {
		
		// id is dereferenced here, so a null id fails before the checks below.
		super(id.getIntId());

		// The checks follow super because super must come first.
		if (tokenUpdater == null)
			throw new NullPointerException();
		// A raw offset of 0 and a length of 0 are both accepted.
		if (rawOffset < 0)
			throw new IllegalArgumentException("rawOffset=" + rawOffset);
		if (length < 0)
			throw new IllegalArgumentException("length=" + length);

		this.tokenUpdater = tokenUpdater;
		this.id = id;
		this.rawOffset = rawOffset;
		this.length = length;
	}

	/**
	 * Gets the token updater.
	 * 
	 * @return Token updater
	 */
	protected final TextTokenUpdater getTokenUpdater() {

		return tokenUpdater;
	}

	/**
	 * Gets the token id.
	 * 
	 * @return token id
	 */
	public TokenId getId() {

		return id;
	}

	/**
	 * Gets the text.
	 * 
	 * @return {@link String}
	 */
	public String getText() {

		// Same as toString, so the text is rebuilt on every call.
		return toString();
	}

	/**
	 * Gets the type.
	 * 
	 * @return type
	 */
	public int getType() {

		// The same int id that was passed to super.
		return id.getIntId();
	}


	/**
	 * Gets the offset.
	 * 
	 */
	public int getOffset() {
		
		// rawOffset is not a document position; the updater translates it on each call.
		return tokenUpdater.getOffset(rawOffset);
	}

	public int getRawOffset() {
		return rawOffset;
	}

	public void setRawOffset(int rawOffset) {
		this.rawOffset = rawOffset;
	}

	/**
	 * Unlike the constructor, this does not reject a result below 0.
	 */
	public void updateRawOffset(int diff) {
		this.rawOffset += diff;
	}

	/**
	 * Fixed at construction: the text follows the document, but its length never changes.
	 */
	public int length() {
		return length;
	}

	/**
	 * index is relative to the token start, not to the document.
	 */
	private char charAt(int index) {
		return tokenUpdater.charAt(rawOffset, index);
	}

	public CharSequence subSequence(int start, int end) {
		// Accepts 0 <= start <= end <= length(); with length 5, subSequence(2, 5) is allowed but
		// (2, 6) is not.
		if(start<0 || end < 0 || start > end || end > length()) {
			throw new IndexOutOfBoundsException("start="+start+", end="+end+", length()="+length());
		}
		// The whole text is read first, costing length lookups even for a short range.
		return toString().substring(start, end);
	}
	
	public int getLookahead() {
		return this.lookahead;
	}

	public void setLookahead(int lookahead) {
		this.lookahead = lookahead;

	}

	public int getLookback() {
		return this.lookback;
	}

	public void setLookback(int lookback) {
		this.lookback = lookback;
		
	}

	public Object getState() {
		return this.state;
	}

	public void setState(Object state) {
		this.state = state;
	}
	
	/**
	 * Gets the text.
	 * 
	 * @return {@link String}
	 */
	@Override
	public String toString() {
		// The text is not stored: each call reads length characters through the updater, so it
		// follows the current document and costs one lookup per character.
		char[] c = new char[length];
		// A length of 0 gives an empty string without calling the updater.
		for (int i = 0; i < length; i++) {
			c[i] = charAt(i);
		}
		return new String(c);
	}

	@Override
	public int getLength() {

		return length;
	}
}
