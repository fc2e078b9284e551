package valbeVan.core.lexer;

import org.netbeans.api.lexer.Language;
import org.netbeans.api.lexer.Lexer;
import org.netbeans.api.lexer.SampleTextMatcher;
import org.netbeans.api.lexer.Token;
import org.netbeans.api.lexer.TokenId;
import org.netbeans.spi.lexer.inc.OffsetToken;
import org.netbeans.spi.lexer.inc.TextTokenUpdater;

/**
 * Token updater implementation for the incremental lexer.
 * <br/>
 * It maintains the needed lookaheads and states for each token.
 */
public final class ASTokenUpdater extends TextTokenUpdater {

	/**
	 * determines if the token updater should maintain lookbacks
	 */
	private final boolean maintainLookbacks;

	/**
	 * reads the input document.
	 */
	private final IIncLexerInput lexerInput;
	
	/**
	 * the language to populate the lexer.
	 */
	private final Language language;
	
	/**
	 * the begin offset of the token table.
	 */
	private int beginOffset;
	
	/**
	 * the end offset of the token table.
	 */
	private int endOffset;
	

	/**
	 * constructor takes and initializes some parameters.
	 * 
	 * @param lexerInput reference to lexer input
	 * @param language the language which should be populated
	 * @param maintainLookbacks determines if the token updater should maintain lookbacks
	 */
	public ASTokenUpdater(final IIncLexerInput lexerInput, final Language language, final boolean maintainLookbacks) {
		
		this.maintainLookbacks = maintainLookbacks;
		this.lexerInput = lexerInput;
		this.language = language;
	}

	@Override
	public int findTokenOffset(int tokenIndex) {
		return super.findTokenOffset(tokenIndex);
	}

	public char textCharAt(int offset) {

		return lexerInput.textCharAt(offset);
	}

	public int textLength() {

		return lexerInput.textLength();
	}

	protected Token createToken(TokenId tokenId, int rawOffset, int length) {
		String matchText = null;
		SampleTextMatcher matcher = tokenId.getSampleTextMatcher();
		// With a matching sample text the token keeps that fixed text; otherwise its text is read
		// from the document on demand.
		if (matcher != null) {
			matchText = matcher.match(getDocumentText(rawOffset,length));
		}
		Token token;
		if (matchText != null) {
			token = new IncLexerSampleToken(this, tokenId, rawOffset, matchText);
		} else {
			token = new IncLexerToken(this, tokenId, rawOffset, length);
		}

		return token;
	}

	
	private String getDocumentText(int offset, int length) {
		return lexerInput.getDocumentText(offset,length);
	}

	protected void add(Token token, int lookahead, Object state) {
		// Lookahead and state are stored on the token so a later relex can resume from the
		// previous valid token.
		add(token);
		IIncLexerToken iicToken = (IIncLexerToken) token;
		iicToken.setLookahead(lookahead);
		iicToken.setState(state);
		collectOffsets(token);
	}
	
	public int getBeginOffset() {
		return beginOffset;
	}
	
	public int getEndOffset() {
		return endOffset;
	}

	/**
	 * Records the first token offset and the last token end of the current update.
	 */
	private void collectOffsets(Token token) {
		int offset = ((OffsetToken) token).getOffset();
		// Only the first token added during an update sets the begin.
		if (beginOffset == -1) {
			beginOffset = offset;
		}
		// Inclusive end: a token at offset 10 with length 4 gives 13.
		endOffset = offset + token.getLength() - 1;
	}

	protected int getLookahead() {
		return ((IIncLexerToken)getToken(getValidPreviousIndex())).getLookahead();
	}

	protected Object getState() {
		return ((IIncLexerToken)getToken(getValidPreviousIndex())).getState();
	}

	/**
	 * Without lookback maintenance this reports -1 and setLookback does nothing; IncrementalLexer
	 * creates this updater with lookbacks off.
	 */
	protected int getLookback() {
		return maintainLookbacks 
			? ((IIncLexerToken)getToken(getValidPreviousIndex())).getLookback()
			: -1;
	}

	protected void setLookback(int lookback) {
		if (maintainLookbacks) {
			((IIncLexerToken)getToken(getValidPreviousIndex())).setLookback(lookback);

		}
	}

	protected Lexer createLexer() {

		return language.createLexer();
	}

	@Override
	public void update(int offset, int lengthDelta) {
		// Reset to -1 so collectOffsets records only tokens relexed by this update;
		// calcModification reads -1 as no token relexed.
		endOffset = -1;
		beginOffset = -1;
		super.update(offset, lengthDelta);
	}

}
