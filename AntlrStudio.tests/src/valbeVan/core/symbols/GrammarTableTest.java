/*
 * Feeds the parse deltas of IncrementalAntlrParserTest.Parsed into a GrammarTable and checks the
 * declared and undeclared rule names of its parser and lexer tables. Parsed keeps only the latest
 * delta, so the table must be updated after every edit, in edit order. The tests cover names that
 * become declared as rules are added, declarations that are removed, an imported vocabulary found
 * next to the grammar in the workspace, and the parsing of a token vocabulary file.
 */
package valbeVan.core.symbols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import valbeVan.core.parser.IncrementalAntlrParserTest.Parsed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.part.FileEditorInput;
import org.junit.Test;

/**
 * The symbol table of a grammar, updated with the parse deltas as SymbolsManager updates it.
 */
public class GrammarTableTest {

	/**
	 * Ignores updates, for tests that do not watch them.
	 */
	private static final ISymbolsExternalUpdateListener NO_LISTENER = new ISymbolsExternalUpdateListener() {
		public void onUpdate() {
		}
	};

	/**
	 * Sorts names and drops duplicates; the result reads like "[a, b]", with upper case before
	 * lower case.
	 */
	private static String sorted(String[] names) {
		return new TreeSet<String>(Arrays.asList(names)).toString();
	}

	@Test
	public void undeclaredNamesTurnDeclared() throws BadLocationException {
		Parsed parsed = new Parsed("class P extends Parser;\n" //$NON-NLS-1$
				+ "a : b X EOF ;\n" //$NON-NLS-1$
				+ "class L extends Lexer;\n" //$NON-NLS-1$
				+ "Y : 'y' ;\n"); //$NON-NLS-1$
		// The first update receives the delta of the whole initial parse.
		GrammarTable table = new GrammarTable(null, NO_LISTENER);
		table.update(parsed.delta);

		// Rule a refers to the parser rule b and the token X, and neither is declared yet.
		assertEquals("[b]", sorted(table.getParserUnDeclaredRules())); //$NON-NLS-1$
		assertEquals("[X]", sorted(table.getLexerUnDeclaredRules())); //$NON-NLS-1$
		// EOF counts as a declared lexer name though no rule defines it.
		assertEquals("[EOF, Y]", sorted(table.getLexerDeclaredRules())); //$NON-NLS-1$
		RuleInfo[] withUndeclared = table.getParserTable().getRulesWithUndecRefs();
		assertEquals(1, withUndeclared.length);
		assertSame(parsed.tree.getParser().getRule("a"), withUndeclared[0].getRuleNode()); //$NON-NLS-1$
		assertEquals("[b, X]", withUndeclared[0].getUndeclaredRuleRefs().toString()); //$NON-NLS-1$

		// Each insert gives its own delta, and each one is applied before the next edit replaces
		// it.
		parsed.insertAfter("EOF ;", "\nb : X ;"); //$NON-NLS-1$ //$NON-NLS-2$
		table.update(parsed.delta);
		parsed.insertAfter("'y' ;", "\nX : 'x' ;"); //$NON-NLS-1$ //$NON-NLS-2$
		table.update(parsed.delta);

		assertEquals("[a, b]", sorted(table.getParserDeclaredRules())); //$NON-NLS-1$
		assertEquals("[]", sorted(table.getParserUnDeclaredRules())); //$NON-NLS-1$
		assertEquals("[EOF, X, Y]", sorted(table.getLexerDeclaredRules())); //$NON-NLS-1$
		assertFalse(table.getLexerTable().containsUndecNames());
		assertEquals(0, table.getParserTable().getRulesWithUndecRefs().length);
	}

	/** A declaration that goes leaves its references undeclared; a name nothing refers to goes too. */
	@Test
	public void removedDeclarationsLeaveTheirReferencesUndeclared() throws BadLocationException {
		Parsed parsed = new Parsed("class P extends Parser;\n" //$NON-NLS-1$
				+ "a : b ;\n" //$NON-NLS-1$
				+ "b : c ;\n" //$NON-NLS-1$
				+ "class L extends Lexer;\n" //$NON-NLS-1$
				+ "Y : 'y' ;\n"); //$NON-NLS-1$
		GrammarTable table = new GrammarTable(null, NO_LISTENER);
		table.update(parsed.delta);

		// Removes the seven characters of "b : c ;", and with them the only reference to c.
		parsed.document.replace(parsed.document.get().indexOf("b : c ;"), 7, ""); //$NON-NLS-1$ //$NON-NLS-2$
		table.update(parsed.delta);

		assertEquals("[a]", sorted(table.getParserDeclaredRules())); //$NON-NLS-1$
		assertEquals("[b]", sorted(table.getParserUnDeclaredRules())); //$NON-NLS-1$

		// Deletes everything before the lexer class, so the parser class disappears.
		parsed.document.replace(0, parsed.document.get().indexOf("class L"), ""); //$NON-NLS-1$ //$NON-NLS-2$
		table.update(parsed.delta);

		assertNull(table.getParserTable());
		// With no parser table, the undeclared list is an empty array rather than null.
		assertEquals(0, table.getParserUnDeclaredRules().length);
		assertEquals("[EOF, Y]", sorted(table.getLexerDeclaredRules())); //$NON-NLS-1$
	}

	@Test
	public void importVocabReadsTheVocabularyBesideTheGrammar() throws Exception {
		// Sets up a workspace project holding the vocabulary file VTokenTypes.txt: a first line
		// naming the vocabulary V, then IMPORTED=4. The grammar g.g is never created, because the
		// editor only needs to return it as its input.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("vocab"); //$NON-NLS-1$
		project.create(null);
		project.open(null);
		project.getFile("VTokenTypes.txt").create(new ByteArrayInputStream( //$NON-NLS-1$
				"V\nIMPORTED=4\n".getBytes(StandardCharsets.UTF_8)), true, null); //$NON-NLS-1$
		final IFile grammar = project.getFile("g.g"); //$NON-NLS-1$
		TextEditor editor = new TextEditor() {
			@Override
			public IEditorInput getEditorInput() {
				return new FileEditorInput(grammar);
			}
		};
		Parsed parsed = new Parsed("class P extends Parser;\n" //$NON-NLS-1$
				+ "options { importVocab = V; }\n" //$NON-NLS-1$
				+ "a : IMPORTED OTHER ;\n"); //$NON-NLS-1$
		GrammarTable table = new GrammarTable(editor, NO_LISTENER);
		table.update(parsed.delta);

		// IMPORTED is declared through the vocabulary, while OTHER has no declaration anywhere.
		assertEquals("[EOF, IMPORTED]", sorted(table.getLexerDeclaredRules())); //$NON-NLS-1$
		assertEquals("[OTHER]", sorted(table.getLexerUnDeclaredRules())); //$NON-NLS-1$
		// the pre-delete event carries no delta; the vocabulary's listener must not fail on it
		final StringBuilder errors = new StringBuilder();
		// Any logged status adds text, even one without an exception, since a null appends as
		// "null".
		ILogListener log = (status, plugin) -> errors.append(status.getException());
		Platform.addLogListener(log);
		project.delete(true, null);
		Platform.removeLogListener(log);
		assertEquals("", errors.toString()); //$NON-NLS-1$
		// drops the vocabulary, and with it its workspace listener
		table.getParserTable().dispose();
	}

	@Test
	public void parsesVocabularyFile() throws Exception {
		// The file has a header comment and the vocabulary name, then entries in three forms:
		// name="literal"=type, name(label)=type, and a bare literal. It closes with a block
		// comment.
		File file = File.createTempFile("Vocab", "TokenTypes.txt"); //$NON-NLS-1$ //$NON-NLS-2$
		file.deleteOnExit();
		FileWriter writer = new FileWriter(file);
		writer.write("// $ANTLR 2.7.7 (20060906): t.g -> TTokenTypes.txt$\n" //$NON-NLS-1$
				+ "T    // output token vocab name\n" //$NON-NLS-1$
				+ "LITERAL_class=\"class\"=4\n" //$NON-NLS-1$
				+ "SEMI(\"\\\";\\\"\")=5\n" //$NON-NLS-1$
				+ "\"lit\"=6\n" //$NON-NLS-1$
				+ "IDENT=7\n" //$NON-NLS-1$
				+ "/* the end */\n"); //$NON-NLS-1$
		writer.close();

		Set<String> defined = Vocabulary.parseTokenInfo(file.getPath());

		// Only named entries are collected; the bare literal and the comments give nothing.
		assertEquals("[IDENT, LITERAL_class, SEMI]", new TreeSet<String>(defined).toString()); //$NON-NLS-1$
		assertTrue(file.delete());
		// A file that no longer exists gives null, not an empty set.
		assertNull(Vocabulary.parseTokenInfo(file.getPath()));
	}
}
