/*
 * coloursGrammarLines builds a switching lexer over a JFace document and gives it to
 * HighlighterListener along with ActionLexerHelper and a Recorder. Announcing the document as new
 * input scans every line. expect then walks the recorded tokens in order, checking the category of
 * each. Recorder appends to texts and keys, and expect advances cursor through them, so the expect
 * calls must follow document order. newInputGetsALineTableOfItsOwn checks that LineDataUpdater
 * sizes the line table to the new input.
 */
package valbeVan.ui.highlighting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.fail;

import antlr.Token;

import valbeVan.ui.highlighting.tokenStuff.TokenCategorizer;
import valbeVan.ui.highlighting.tokenStuff.TokenCategory;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.ITextViewer;
import org.junit.Test;
import org.netbeans.spi.lexer.antlr.AntlrToken;

/**
 * Scans a grammar through HighlighterListener as the editor does and checks the category each
 * token gets from TokenCategorizer, the lexer each line ends in, and that the tokens of each line
 * cover it without gaps.
 */
public class HighlightingLexersTest {

	private static final String GRAMMAR = "header { import java.util.List; }\n" //$NON-NLS-1$
			+ "class P extends Parser;\n" //$NON-NLS-1$
			+ "options {\n" //$NON-NLS-1$
			+ "\tk = 2; // lookahead\n" //$NON-NLS-1$
			+ "}\n" //$NON-NLS-1$
			+ "tokens { PLUS=\"+\"; }\n" //$NON-NLS-1$
			+ "rule[int x] returns [int y]\n" //$NON-NLS-1$
			// "import" is type 30 in the action lexer, as the antlr lexer's '{': it must not reset
			// the nesting.
			+ "\t: ( A | b )* \"lit\" 'c' { if (x > 0) { import z; /* FIXME\r\n" //$NON-NLS-1$
			+ "\t  later */ }\n" //$NON-NLS-1$
			+ "\t  $setText(\"a\"); #rule = null; }\n" //$NON-NLS-1$
			+ "\t;\n" //$NON-NLS-1$
			+ "/* XXX spans\n" //$NON-NLS-1$
			+ "   lines */"; //$NON-NLS-1$

	private final List<String> texts = new ArrayList<String>();
	private final List<String> keys = new ArrayList<String>();
	private int cursor;
	private int ended;

	@Test
	public void coloursGrammarLines() throws Exception {
		final Document doc = new Document(GRAMMAR);
		LineData lineData = new LineData();
		// The line table must hold a row for each document line before the scan stores each line's
		// end state.
		lineData.addLines(0, doc.getNumberOfLines());
		JFaceDocumentStream stream = new JFaceDocumentStream();
		stream.setDocument(doc);
		final SwitchingLexer lexer = LexerBuilder.createSwitchingLexer(stream);
		// Each createSwitchingLexer call must build its own antlr lexer, not share one instance.
		assertNotSame(lexer.getLexer("antlr"), LexerBuilder.createSwitchingLexer(stream).getLexer("antlr")); //$NON-NLS-1$ //$NON-NLS-2$

		// The viewer is a dynamic proxy whose handler returns null for every call.
		ITextViewer viewer = (ITextViewer) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {ITextViewer.class}, (proxy, method, args) -> null);
		HighlighterListener listener = new HighlighterListener(lexer, lineData, viewer);
		listener.addLexerAction(new ActionLexerHelper(lineData, lexer));
		listener.addLexerAction(new Recorder(doc, lexer));
		// Announcing the document as new input makes the listener scan each line, reporting every
		// token to the Recorder.
		listener.inputDocumentChanged(null, doc);

		// Each search starts after the previous match, so repeated texts such as "import" and "}"
		// match successive occurrences; this "}" closes the header action.
		expect("header", TokenCategorizer.antlrKeywordKey); //$NON-NLS-1$
		expect("import", TokenCategorizer.javaKeywordKey); //$NON-NLS-1$
		expect("}", TokenCategorizer.actionBraceCloseKey); //$NON-NLS-1$
		expect("class", TokenCategorizer.antlrKeywordKey); //$NON-NLS-1$
		expect("Parser", TokenCategorizer.antlrKeywordKey); //$NON-NLS-1$
		expect("options", TokenCategorizer.antlrOptionKeywordKey); //$NON-NLS-1$
		expect("k", TokenCategorizer.optionKeywordKey); //$NON-NLS-1$
		expect("// lookahead", TokenCategorizer.optionCommentKey); //$NON-NLS-1$
		expect("tokens", TokenCategorizer.antlrTokenKeywordKey); //$NON-NLS-1$
		expect("PLUS", TokenCategorizer.tokenWordKey); //$NON-NLS-1$
		expect("\"+\"", TokenCategorizer.tokenStringKey); //$NON-NLS-1$
		expect("rule", TokenCategorizer.nonTerminalsKey); //$NON-NLS-1$
		expect("returns", TokenCategorizer.antlrKeywordKey); //$NON-NLS-1$
		expect("(", TokenCategorizer.ebnfOpsKey); //$NON-NLS-1$
		expect("A", TokenCategorizer.terminalsKey); //$NON-NLS-1$
		expect("b", TokenCategorizer.nonTerminalsKey); //$NON-NLS-1$
		expect("*", TokenCategorizer.ebnfOpsKey); //$NON-NLS-1$
		expect("\"lit\"", TokenCategorizer.antlrStringKey); //$NON-NLS-1$
		expect("if", TokenCategorizer.javaKeywordKey); //$NON-NLS-1$
		expect(">", TokenCategorizer.actionOperatorsKey); //$NON-NLS-1$
		expect("import", TokenCategorizer.javaKeywordKey); //$NON-NLS-1$
		expect("/*", TokenCategorizer.actionMLCCommentOpenKey); //$NON-NLS-1$
		expect("later", TokenCategorizer.actionMLCCommentKey); //$NON-NLS-1$
		expect("$setText", TokenCategorizer.actionMacroKey); //$NON-NLS-1$
		expect("#rule", TokenCategorizer.actionHashKey); //$NON-NLS-1$
		expect("}", TokenCategorizer.actionBraceCloseKey); //$NON-NLS-1$
		expect("/*", TokenCategorizer.antlrMLCCommentOpenKey); //$NON-NLS-1$
		expect("XXX", TokenCategorizer.antlrMLCCommentTaskTagsKey); //$NON-NLS-1$
		expect("lines", TokenCategorizer.antlrMLCCommentKey); //$NON-NLS-1$

		// The end state of each line: inside the action's comment, inside the action, inside the
		// grammar comment, then back in the antlr lexer.
		assertEquals("action_mlc", lineData.getStateData(7)); //$NON-NLS-1$
		assertEquals("action", lineData.getStateData(8)); //$NON-NLS-1$
		assertEquals("mlc", lineData.getStateData(11)); //$NON-NLS-1$
		assertEquals("antlr", lineData.getStateData(12)); //$NON-NLS-1$
		// endLineScanning ran once for each of the 13 lines.
		assertEquals(doc.getNumberOfLines(), ended);
	}

	@Test
	public void newInputGetsALineTableOfItsOwn() {
		LineData lineData = new LineData();
		LineDataUpdater updater = new LineDataUpdater(lineData);
		Document first = new Document("a\nb\nc"); //$NON-NLS-1$
		Document second = new Document("x"); //$NON-NLS-1$
		updater.inputDocumentChanged(null, first);
		// Switching from the 3-line document to "x" leaves a table of 1 line, not 3.
		updater.inputDocumentAboutToBeChanged(first, second);
		updater.inputDocumentChanged(first, second);
		assertEquals(1, lineData.getLineCount());
	}

	/** Finds text at or after the last match and checks its category. */
	private void expect(String text, String categoryKey) {
		// cursor is kept between calls, so each search resumes where the last one stopped, and a
		// match moves it past the found token.
		for (; cursor < texts.size(); cursor++) {
			if (texts.get(cursor).equals(text)) {
				assertEquals(text, categoryKey, keys.get(cursor));
				cursor++;
				return;
			}
		}
		fail("no token " + text + " in " + texts); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Records each token's text and category key, as JFaceLinePainter places and colours it. */
	private class Recorder implements ILexerAction {
		private final Document doc;
		private final SwitchingLexer lexer;
		private int line;
		private int column;

		Recorder(Document doc, SwitchingLexer lexer) {
			this.doc = doc;
			this.lexer = lexer;
		}

		public void action(Token token) {
			// Tokens carry only a length, so the text is read from the line offset plus the
			// running column, and the category is looked up for the lexer active when the token is
			// reported.
			int length = ((AntlrToken) token).getLength();
			TokenCategory category = TokenCategorizer.getCategoriesTable().getTokenCategory(
					lexer.getCurrentLexerName(), token.getType());
			try {
				texts.add(doc.get(doc.getLineOffset(line) + column, length));
				keys.add(keyOf(category));
			} catch (BadLocationException | IllegalAccessException e) {
				// Lookup failures become AssertionErrors, so they fail the test rather than being
				// skipped.
				throw new AssertionError(e);
			}
			column += length;
		}

		public void setLine(int line) {
			this.line = line;
			// Each line starts at column 0, so the column sums the lengths of that line's tokens.
			column = 0;
		}

		public void endLineScanning() {
			try {
				// getLineLength counts the line delimiter, so the tokens must cover the whole
				// line, \r\n included, with no gaps.
				assertEquals("length of line " + line, doc.getLineLength(line), column); //$NON-NLS-1$
			} catch (BadLocationException e) {
				throw new AssertionError(e);
			}
			ended++;
		}

		public void beginScanning() {
		}

		public void endScanning() {
		}

		public void beginLineScanning() {
		}

		public boolean shouldUpdate() {
			return false;
		}
	}

	/**
	 * Reverse lookup: the first public field whose name ends in Key and whose value maps to this
	 * same category instance; null when none does.
	 */
	private static String keyOf(TokenCategory category) throws IllegalAccessException {
		for (Field f : TokenCategorizer.class.getFields()) {
			if (f.getName().endsWith("Key") //$NON-NLS-1$
					&& TokenCategorizer.getTokenCategory((String) f.get(null)) == category) {
				return (String) f.get(null);
			}
		}
		return null;
	}
}
