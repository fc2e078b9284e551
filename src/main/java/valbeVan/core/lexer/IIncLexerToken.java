package valbeVan.core.lexer;

/**
 * Generic interface to access incremental lexer tokens.
 */
public interface IIncLexerToken {

	/**
	 * Set by ASTokenUpdater.add for each new token and read back from the previous token when
	 * relexing.
	 */
	void setLookahead(int lookahead);

	int getLookahead();

	void setState(Object state);

	Object getState();
	
	void setLookback(int lookback);

	int getLookback();

	int getOffset();
	
	/**
	 * Gets the type.
	 * 
	 * @return type
	 */
	int getType();

	/**
	 * Gets the length.
	 * 
	 * @return {@link Integer}
	 */
	int getLength();

	/**
	 * Gets the text.
	 * 
	 * @return {@link String}
	 */
	public String getText();

	
}
