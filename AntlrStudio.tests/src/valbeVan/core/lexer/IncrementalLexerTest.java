package valbeVan.core.lexer;

import static org.junit.Assert.assertEquals;

import antlr.Token;

import valbeVan.core.lexer.jface.DocumentLexerInput;
import valbeVan.core.lexer.language.antlr.ANTLRLanguage;
import valbeVan.utils.jface.DocListenerUtils;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;
import org.junit.Test;

/**
 * The token table of a grammar document, joined as GrammarAnalyser joins it: an IncrementalLexer
 * over a DocumentLexerInput, fed each change of a JFace document.
 */
public class IncrementalLexerTest {

	/**
	 * The quoted brace inside the action must not close it, and the escaped quote in the last
	 * literal must not end it.
	 */
	private static final String GRAMMAR = "header { import x; }\n" //$NON-NLS-1$
			+ "/** doc */ class P extends Parser;\n" //$NON-NLS-1$
			+ "options { k = 2; }\n" //$NON-NLS-1$
			+ "tokens { A = \"a\"; }\n" //$NON-NLS-1$
			+ "r[int i] : A^ { go(\"}\"); } ( b | 'c'..'d' )* {i > 0}? ;\n" //$NON-NLS-1$
			+ "// end\n" //$NON-NLS-1$
			+ "class L extends Lexer;\n" //$NON-NLS-1$
			+ "/**/ B : #( '\\'' ) ;"; //$NON-NLS-1$

	/** A document and its token table, updated as GrammarAnalyser's listener does. */
	private static final class Joined implements IDocumentListener {

		final Document document = new Document();

		final IncrementalLexer lexer;

		Joined(String text) {
			DocumentLexerInput input = new DocumentLexerInput();
			input.setDocument(document);
			lexer = new IncrementalLexer(input, ANTLRLanguage.get());
			document.addDocumentListener(this);
			// The listener is added first, so the initial set() also reaches the lexer as a
			// change.
			document.set(text);
		}

		public void documentAboutToBeChanged(DocumentEvent event) {
		}

		public void documentChanged(DocumentEvent event) {
			if (DocListenerUtils.isRemoving(event)) {
				lexer.removeTextAndUpdate(event.getOffset(), event.getLength());
			} else if (DocListenerUtils.isInserting(event)) {
				lexer.addTextAndUpdate(event.getOffset(), event.getText());
			} else {
				// A replace goes to the lexer in two steps: removal first, told the new text's
				// length, then the inserted text at the same offset.
				lexer.replaceRemoveTextUpdate(event.getOffset(), event.getLength(), event.getText().length());
				lexer.addTextAndUpdate(event.getOffset(), event.getText());
			}
		}

		/**
		 * The tokens as "type@offset:text", whitespace left out; checks that they cover the text.
		 */
		String tokens() {
			StringBuilder result = new StringBuilder();
			TokenTable table = lexer.getUnsafeTokenTable();
			int end = 0;
			// Reads until the EOF token, which must follow the last text token; for an empty
			// document it sits at index 0.
			for (int i = 0; table.getTokenAtIndex(i).getType() != Token.EOF_TYPE; i++) {
				IIncLexerToken token = (IIncLexerToken) table.getTokenAtIndex(i);
				// Tokens must be contiguous, each starting where the one before ended: "header" at
				// 0 with length 6, then whitespace at 6, then the action at 7.
				assertEquals(end, token.getOffset());
				end += token.getLength();
				// Whitespace counts towards coverage but is left out of the string.
				if (token.getType() != ANTLRLanguage.WS_INT) {
					result.append(token.getType()).append('@').append(token.getOffset()).append(':').append(token.getText()).append(' ');
				}
			}
			// With no gaps, the last token must end at the document's length.
			assertEquals(document.getLength(), end);
			return result.toString();
		}
	}

	@Test
	public void lexesGrammar() {
		// Each entry is type@offset. "options {" and the whole action are single tokens, and
		// offset 7 is "header" (6) plus one space.
		assertEquals("6@0:header 63@7:{ import x; } " //$NON-NLS-1$
				+ "21@21:/** doc */ 8@32:class 65@38:P 14@40:extends 18@48:Parser 47@54:; " //$NON-NLS-1$
				+ "23@56:options { 66@66:k 45@68:= 60@70:2 47@71:; 54@73:} " //$NON-NLS-1$
				+ "24@75:tokens { 65@84:A 45@86:= 56@88:\"a\" 47@91:; 54@93:} " //$NON-NLS-1$
				+ "66@95:r 61@96:[int i] 42@104:: 65@106:A 48@107:^ 63@109:{ go(\"}\"); } " //$NON-NLS-1$
				+ "40@122:( 66@124:b 50@126:| 55@128:'c' 52@131:.. 55@133:'d' 41@137:) 43@138:* " //$NON-NLS-1$
				+ "22@140:{i > 0}? 47@149:; 31@151:// end " //$NON-NLS-1$
				+ "8@158:class 65@164:L 14@166:extends 20@174:Lexer 47@179:; " //$NON-NLS-1$
				+ "34@181:/**/ 65@186:B 42@188:: 39@190:#( 55@193:'\\'' 41@198:) 47@200:; ", //$NON-NLS-1$
				new Joined(GRAMMAR).tokens());
	}

	/**
	 * Inserts, removals and replaces that reach back into a keyword's look past whitespace, open
	 * and close a comment over the rest, and cut an action open into a string.
	 */
	@Test
	public void editsEqualFreshLex() throws Exception {
		Joined joined = new Joined(GRAMMAR);
		// Replacing the brace after "options" changes the token that starts before the edit, so
		// the update must re-lex from earlier text.
		replace(joined, "{ k", 1, "x"); //$NON-NLS-1$ //$NON-NLS-2$
		replace(joined, "x k", 1, "{"); //$NON-NLS-1$ //$NON-NLS-2$
		// Opens a comment that runs to the end; the next line closes it again.
		replace(joined, "class L", 0, "/* "); //$NON-NLS-1$ //$NON-NLS-2$
		replace(joined, "/**/", 0, "*/"); //$NON-NLS-1$ //$NON-NLS-2$
		// Removes the four characters g, o, ( and the quote, so the action closes at the former
		// string's brace and an open string follows.
		replace(joined, "go(", 4, ""); //$NON-NLS-1$ //$NON-NLS-2$
		replace(joined, ";\n// end", 0, "\""); //$NON-NLS-1$ //$NON-NLS-2$
		// Replaces all 8 characters of "{i > 0}?".
		replace(joined, "{i", 8, "[x]"); //$NON-NLS-1$ //$NON-NLS-2$
		// Clearing the whole document arrives as one replace event with empty text.
		joined.document.replace(0, joined.document.getLength(), ""); //$NON-NLS-1$
		assertEquals("", joined.tokens()); //$NON-NLS-1$
	}

	/**
	 * Replaces length characters at the first occurrence of at, and compares the updated table
	 * with a fresh lex of the new text.
	 */
	private static void replace(Joined joined, String at, int length, String text) throws Exception {
		joined.document.replace(joined.document.get().indexOf(at), length, text);
		// The updated table must equal a lex from scratch, offsets included.
		assertEquals(new Joined(joined.document.get()).tokens(), joined.tokens());
	}

	/**
	 * An open construct runs to the end as its INCOMPLETE_* type; the outermost one names it.
	 */
	@Test
	public void unterminatedGiveIncompleteTokens() {
		assertEquals("66@0:a 25@2:/* open \"s ", new Joined("a /* open \"s").tokens()); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("66@0:a 29@2:\"s /* open ", new Joined("a \"s /* open").tokens()); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("26@0:{ \"s } ", new Joined("{ \"s }").tokens()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void strayCharacterGivesErrorToken() {
		// The stray "@" becomes an error token, and lexing goes on after it.
		assertEquals("66@0:r 42@2:: 70@4:@ 47@6:; ", new Joined("r : @ ;").tokens()); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
