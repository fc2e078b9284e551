package valbeVan.core.lexer;

import valbeVan.core.parser.Modification;
import valbeVan.utils.concurrency.ReadWriteLockManager;

import org.netbeans.api.lexer.Language;

/**
 * Wrapper for the lexer part. Contains a token updater for each
 * document (input stream source).
 * An incremental lexer manages a token table and is able to handle with
 * changes in the underlying incremental lexer input (the document). 
 * All offset information are independent of changes.
 */
public final class IncrementalLexer {

	/**
	 * the token updater for this incremental lexer.
	 */
	private final ASTokenUpdater tokenUpdater;
	
	/**
	 * Handles all access to token table.
	 */
	private final ReadWriteLockManager lockManager = new ReadWriteLockManager();

	/**
	 * reads the input document.
	 */
	private final IIncLexerInput lexerInput;

	
	/**
	 * Constructor.
	 * 
	 * @param lexerInput the added lexer input which represents the changeable document
	 * @param language the language to populate the incremental lexer. 
	 */
	public IncrementalLexer(IIncLexerInput lexerInput, final Language language) {

		// Lookbacks are not maintained for this lexer.
		tokenUpdater = new ASTokenUpdater(lexerInput, language, false);
		this.lexerInput = lexerInput;
	}

	/**
	 * Called from TokenTable.release to drop the read lock taken in getTokenTable.
	 */
	void readerReleased() {

		lockManager.releaseLock();
	}

	/**
	 * Gets the safe {@link TokenTable}.
	 * 
	 * @return {@link TokenTable}
	 */
	public TokenTable getTokenTable() {

		// The read lock stays held until the caller calls release() on the returned table.
		lockManager.lockRead();
		return new TokenTable(tokenUpdater, this);
	}

	/**
	 * Gets the unsafe {@link TokenTable}.
	 * 
	 * @return {@link TokenTable}
	 */
	public TokenTable getUnsafeTokenTable() {

		// Takes no lock, unlike getTokenTable.
		return new TokenTable(tokenUpdater, this);
	}

	/**
	 * Remove update is called after the remove of text.
	 * 
	 * @param offset offset of modifying document
	 * @param removeLength the length of removed text
	 * @return the effective modification in the token table
	 */
	public Modification removeUpdate(final int offset, final int removeLength) {

		lockManager.lockWrite();
		// A negative delta tells the updater that text was removed.
		tokenUpdater.update(offset, -removeLength);
		lockManager.releaseLock();
		// Uses the begin and end offsets recorded by the update just made.
		return calcModification(offset, removeLength);
	}

	/**
	 * Add update is called after the insertion of text.
	 * 
	 * @param offset offset of modifying document
	 * @param insertLength the length of inserted text
	 * @return the effective modification in the token table
	 */
	public Modification addUpdate(final int offset, final int insertLength) {

		lockManager.lockWrite();
		tokenUpdater.update(offset, insertLength);
		lockManager.releaseLock();
		return calcModification(offset, insertLength);
	}

	/**
	 * Add update is called after the insertion of text.
	 * 
	 * @param offset offset of modifying document
	 * @param additionalText the additional text which is inserted
	 * @return the effective modification in the token table
	 */
	public Modification addTextAndUpdate(final int offset, final String additionalText) {
		// Notifies the input with an empty range before updating.
		lexerInput.textReplaced(0, 0);
		return addUpdate(offset, additionalText.length());
	}
	
	/**
	 * Remove update is called after the removal of text.
	 * 
	 * @param offset offset of modifying document
	 * @param removedLength the removed length of text
	 * @return the effective modification in the token table
	 */
	public Modification removeTextAndUpdate(final int offset, final int removedLength) {
		lexerInput.textReplaced(0, 0);
		return removeUpdate(offset,removedLength);
	}
	
	/**
	 * Add update is called after the replace of text.
	 * 
	 * @param offset offset of modifying document
	 * @param removeLength the length which was removed
	 * @param insertLength the length which is inserted
	 * @return the effective modification in the token table
	 */
	public Modification replaceRemoveTextUpdate(final int offset, final int removeLength, final int insertLength) {

		// The input is told about the replaced range before the token table is relexed.
		lexerInput.textReplaced(offset, insertLength);
		return removeUpdate(offset, removeLength);
	}

	/**
	 * Returns the length of the inputText.
	 * 
	 * @return the length of the inputText
	 */
	public int getInputLength() {
		
		return lexerInput.textLength();
	}
	
	/**
	 * This methods calculates the modification, based on the 
	 *   data of the incrementallexer and its tokentable.
	 *   
	 * @param offset offset of the incremental changes in text
	 * @param length changed length of text
	 * @return the calculated modification in token table
	 */
	public Modification calcModification(int offset, int length) {
		int relexedBegin = tokenUpdater.getBeginOffset();
		if (relexedBegin == -1) {
			// No token was relexed, so the change covers only the edited range: offset 10 with
			// length 3 gives 10..12.
			return new Modification(offset, offset + length - 1);
		}
		// Otherwise widen to the relexed tokens: relexed 8..15 with an edit of 10..12 gives 8..15.
		int beginOffset = Math.min(relexedBegin, offset);
		int endOffset = Math.max(offset + length - 1, tokenUpdater.getEndOffset());
		return new Modification(beginOffset, endOffset);
	}

}
