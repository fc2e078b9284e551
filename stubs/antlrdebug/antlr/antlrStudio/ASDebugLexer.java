/*
 * Stand-in for the lexer support of the maker's debug support library (antlrdebug_<version>.jar),
 * which cannot be had. A grammar's lexer takes it as its superclass,
 *     class L extends Lexer("antlr.antlrStudio.ASDebugLexer");
 * so that an ASDebugParser reading its tokens knows the whole input and where each token lies in
 * it. It extends ANTLR's DebuggingCharScanner, so lexers generated with ANTLR's -debug option
 * compile against it too.
 */
package antlr.antlrStudio;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import antlr.CharStreamException;
import antlr.LexerSharedInputState;
import antlr.Token;
import antlr.debug.DebuggingCharScanner;

public abstract class ASDebugLexer extends DebuggingCharScanner {

	private final String entireText;

	/** Characters consumed so far */
	private int offset;

	/** Offset where the token being lexed starts */
	private int tokenStart;

	/** Offsets saved by mark(), restored by rewind() */
	private final List<Integer> marks = new ArrayList<Integer>();

	/** Begin and end offset of each token made */
	private final Map<Token, int[]> tokenOffsets = new WeakHashMap<Token, int[]>();

	public ASDebugLexer(LexerSharedInputState state) {
		super(state);
		// The input is read ahead to its end; the buffer keeps it for the lexing itself.
		StringBuilder text = new StringBuilder();
		try {
			for (int i = 1; state.getInput().LA(i) != EOF_CHAR; i++) {
				text.append(state.getInput().LA(i));
			}
		} catch (CharStreamException e) {
			// the text read so far
		}
		entireText = text.toString();
	}

	/**
	 * The whole input of the lexer
	 */
	public String getEntireText() {
		return entireText;
	}

	/**
	 * Begin and (exclusive) end offset of a token made by this lexer in its input;
	 * <code>null</code> for another token.
	 */
	public int[] getOffsets(Token token) {
		return tokenOffsets.get(token);
	}

	public void consume() throws CharStreamException {
		super.consume();
		offset++;
	}

	public int mark() {
		marks.add(offset);
		return super.mark();
	}

	public void rewind(int pos) {
		super.rewind(pos);
		if (!marks.isEmpty()) {
			offset = marks.remove(marks.size() - 1);
		}
	}

	public void resetText() {
		super.resetText();
		tokenStart = offset;
	}

	protected Token makeToken(int t) {
		Token token = super.makeToken(t);
		tokenOffsets.put(token, new int[] { tokenStart, offset });
		return token;
	}
}
