package valbeVan.core.lexer;

import org.netbeans.api.lexer.TokenId;
import org.netbeans.spi.lexer.inc.RawOffsetToken;
import org.netbeans.spi.lexer.inc.TextTokenUpdater;

/**
 * {@link Token} storize the data and
 * can determine their absolute offset.
 * 
 * These data are the absolute offsets and identify of
 * the tokens. Tokens also have states and lookaheads.
 * A {@link IncLexerSampleToken} has a fixed text assinged.
 */
public final class IncLexerSampleToken extends StringToken implements IIncLexerToken, RawOffsetToken {

	/**
	 * reference to the token updater.
	 */
	private final TextTokenUpdater tokenUpdater;
	
	/**
	 * Lookahead, lookback and state are written by ASTokenUpdater and default to 0, 0 and null.
	 */
	private int lookahead;

	private int lookback;

	private Object state;

	/**
	 * The raw offset which is fixed and invariant.
	 */
	private int rawOffset;

	/**
	 * Constructor
	 * 
	 * @param tokenUpdater
	 *            Token Upadater
	 * @param id
	 *            TokenID
	 * @param rawOffset
	 *            raw offset
	 * @param text
	 *            text
	 */
	public IncLexerSampleToken(final TextTokenUpdater tokenUpdater, final TokenId id, final int rawOffset,
			final String text) {
		// The text is fixed here; unlike IncLexerToken it is not reread from the document.
		super(id, text);

		this.tokenUpdater = tokenUpdater;
		// Neither argument is checked here; a null updater fails only when getOffset is called.
		this.rawOffset = rawOffset;
	}

	
	@Override
	public int getLookahead() {
		return this.lookahead;
	}


	@Override
	public void setLookahead(int lookahead) {
		this.lookahead = lookahead;

	}


	@Override
	public int getLookback() {
		return this.lookback;
	}


	@Override
	public void setLookback(int lookback) {
		this.lookback = lookback;
		
	}


	@Override
	public Object getState() {
		return this.state;
	}


	@Override
	public void setState(Object state) {
		this.state = state;
	}


	@Override
	public int getRawOffset() {
		return rawOffset;
	}

	/**
	 * Replaces the raw offset outright, whereas updateRawOffset shifts it.
	 */
	@Override
	public void setRawOffset(int rawOffset) {
		this.rawOffset = rawOffset;
	}

	/**
	 * Adds diff, which may be negative, to the stored raw offset.
	 */
	@Override
	public void updateRawOffset(int diff) {
		this.rawOffset += diff;
	}

	/**
	 * The raw offset is not a document position; the updater converts it on every call.
	 */
	@Override
	public int getOffset() {
		return tokenUpdater.getOffset(rawOffset);
	}

}
