/*
 * Tracks the brace nesting depth of the action lexer from line to line, so that a line can be
 * rescanned on its own and still start at the right depth. Each line's ending depth is kept in the
 * shared LineData. For each line the listener calls setLine, then beginLineScanning, then action
 * once per token, then endLineScanning, and finally shouldUpdate. setLine loads the previous
 * line's depth. beginLineScanning restores that depth into the action lexer. endLineScanning saves
 * the depth the line ends with. shouldUpdate reports whether that depth differs from the one
 * recorded in an earlier scan, which tells the listener that later lines need rescanning too.
 */
package valbeVan.ui.highlighting;

import antlr.Token;

import valbeVan.ui.highlighting.lexers.ANTLRActionLexer;
import valbeVan.ui.highlighting.lexers.ANTLRLexer;

public class ActionLexerHelper implements ILexerAction {

	private final LineData lineData;
	private final ANTLRActionLexer actionLexer;
	private final SwitchingLexer switchingLexer;
	private int storedNesting;
	/**
	 * Sentinel meaning no earlier depth is known for the current line; while it is held,
	 * shouldUpdate never reports a change.
	 */
	private static final int noValue = 999;
	private static final String nestingKey = "nesting";
	private int prevNesting;
	private int currentLineNo;

	public ActionLexerHelper(LineData lineData, SwitchingLexer switchingLexer) {
		this.lineData = lineData;
		this.switchingLexer = switchingLexer;

		// The lexer registered under "action" must be an ANTLRActionLexer for this cast; if none
		// is registered, construction fails at once instead of during the first scan.
		actionLexer = (ANTLRActionLexer) switchingLexer.getLexer("action");
		if (actionLexer == null) {
			throw new NullPointerException("action lexer not found");
		}
	}

	/*
	 * @see valbeVan.ui.highlighting.ILexerAction#action(antlr.Token)(non-Javadoc
	 * )
	 */
	public void action(Token token) {
		// Token type 30 of the antlr lexer (the '{' opening an action) restarts nesting at 0, after
		// remembering the depth stored for this line so shouldUpdate can compare. In the action
		// lexer 30 is a Java keyword, which must not reset it.
		if (token.getType() == ANTLRLexer.ACTION && switchingLexer.getCurrentLexerName().equals(LexerName.antlr)) {
			setStoredNesting();
			actionLexer.nesting = 0;
		}
	}

	/*
	 * @see valbeVan.ui.highlighting.ILexerAction#setLine(int)(non-Javadoc)
	 */
	public void setLine(int lineNo) {
		this.currentLineNo = lineNo;
		prevNesting = 0;
		if (lineNo > 0) {
			Object o = this.lineData.getNestingData(lineNo - 1);
			if (o != null) {
				prevNesting = ((Integer) o).intValue();
			}
		}
	}

	/*
	 * @see valbeVan.ui.highlighting.ILexerAction#beginScanning()(non-Javadoc
	 * )
	 */
	public void beginScanning() {
	}

	/*
	 * @see valbeVan.ui.highlighting.ILexerAction#endScanning()(non-Javadoc
	 * )
	 */
	public void endScanning() {
	}

	/*
	 * @see valbeVan.ui.highlighting.ILexerAction#beginLineScanning()(non-Javadoc
	 * )
	 */
	public void beginLineScanning() {
		// Reset for every line, so a value stored while scanning the previous line cannot make
		// this line look changed.
		storedNesting = noValue;
		String name = this.switchingLexer.getCurrentLexerName();
		// Only a line that begins inside an action, in either of these two lexer states, carries
		// nesting over from the line above.
		if (name.equals("action") || name.equals("action_mlc")) {
			setStoredNesting();
			actionLexer.nesting = prevNesting;
		}
	}

	/*
	 * @see valbeVan.ui.highlighting.ILexerAction#endLineScanning()(non-Javadoc
	 * )
	 */
	public void endLineScanning() {
		String name = this.switchingLexer.getCurrentLexerName();
		if (name.equals("action") || name.equals("action_mlc")) {
			// Saved under the current line so the next line's setLine picks it up as its starting
			// depth.
			this.lineData.setNestingData(this.currentLineNo, this.actionLexer.nesting);
		}
	}

	/*
	 * @see valbeVan.ui.highlighting.ILexerAction#shouldUpdate()(non-Javadoc
	 * )
	 */
	public boolean shouldUpdate() {
		// Example: this line was recorded earlier as ending at depth 1 and now ends at depth 2, so
		// the next line's starting depth is stale and it must be rescanned.
		if ((storedNesting != noValue) && (storedNesting != this.actionLexer.nesting)) {
			return true;
		}
		return false;
	}

	private void setStoredNesting() {
		// When the line has no recorded depth, storedNesting keeps its current value.
		Object o = this.lineData.getNestingData(this.currentLineNo);
		if (o != null) {
			storedNesting = ((Integer) o).intValue();
		}
	}

}
