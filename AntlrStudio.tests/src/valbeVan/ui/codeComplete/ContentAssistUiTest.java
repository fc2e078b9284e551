/*
 * Opens a grammar in the ANTLR editor and checks completion from ASCompletionProcessor and
 * ActionCompletionProcessor, the contexts ContextProvider derives from the parse tree, auto
 * indentation on typed newlines, and auto-activation under the SHOWPROPSAUTO preference. setUp
 * writes a token vocabulary file V next to T.g and waits until the symbols are known before any
 * test runs. tearDown resets the two preferences the tests change, then closes the editor and
 * deletes the project. waitFor uses Display.getCurrent, so every test and helper has to run on the
 * UI thread.
 */
package valbeVan.ui.codeComplete;

import static org.junit.Assert.*;

import valbeVan.AntlrStudioPlugin;
import valbeVan.OptionsDescrip;
import valbeVan.core.ast.ClassDefType;
import valbeVan.core.parser.tree.antlr.GrammarNode;
import valbeVan.ui.editor.ANTLREditor;
import valbeVan.ui.editor.ASSourceViewer;
import valbeVan.ui.editor.formatting.AutoEditUtils;
import valbeVan.ui.prefs.ASPrefs;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ContentAssistEvent;
import org.eclipse.jface.text.contentassist.ICompletionListener;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Content assist, its contexts and the auto indent in an open grammar editor. The static helpers
 * are the shared setup of the bundle's editor tests.
 */
public class ContentAssistUiTest {

	/**
	 * The parser imports vocabulary V and references beta without declaring it, and its last rule
	 * stops at "c : I" so a prefix can be completed. The lexer declares KW and has an action
	 * holding "$set" and "#". Tests find offsets with indexOf, and "I\n" first occurs in "c : I".
	 */
	static final String GRAMMAR = "class P extends Parser;\n"
			+ "options {\n\timportVocab=V;\n\tk=2;\n}\n"
			+ "alpha : beta ID ( options { greedy=true; } : ID )* ;\n"
			+ "kappa : ID ;\n"
			+ "c : I\n\t;\n"
			+ "class L extends Lexer;\n"
			+ "tokens { KW; }\n"
			+ "ID : 'x' { $set # } ;\n";

	private IProject project;
	private ANTLREditor editor;
	private ASSourceViewer viewer;
	private IDocument doc;

	@Before
	public void setUp() throws Exception {
		project = createProject("contentAssistTest");
		// An ANTLR 2 vocabulary file: the name V, then a literal with its text and type; this is
		// where LITERAL_begin comes from.
		createFile(project, "VTokenTypes.txt", "V\nLITERAL_begin=\"begin\"=4\n");
		editor = openEditor(createFile(project, "T.g", GRAMMAR));
		viewer = editor.getASSourceViewer();
		doc = viewer.getDocument();
		// beta appears only as a reference inside alpha, so once it is proposed in rule c the
		// symbol analysis has caught up with the grammar.
		waitFor("the symbols", () -> names(at(GRAMMAR.indexOf("I\n"))).contains("beta"));
	}

	@After
	public void tearDown() throws Exception {
		// Two tests change these preferences; resetting them keeps their values from leaking into
		// later tests.
		AntlrStudioPlugin.getASPreferenceStore().setToDefault(ASPrefs.DONTSHOWLITS_PREFERENCE);
		AntlrStudioPlugin.getASPreferenceStore().setToDefault(ASPrefs.SHOWPROPSAUTO_PREFERENCE);
		closeAndDelete(editor, project);
	}

	public static IProject createProject(String name) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		project.open(null);
		return project;
	}

	public static IFile createFile(IProject project, String name, String text) throws Exception {
		IFile file = project.getFile(name);
		file.create(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, null);
		return file;
	}

	public static ANTLREditor openEditor(IFile file) throws Exception {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		return (ANTLREditor) IDE.openEditor(page, file, true);
	}

	public static void closeAndDelete(ANTLREditor editor, IProject project) throws Exception {
		if (editor != null) {
			editor.getSite().getPage().closeEditor(editor, false);
		}
		project.delete(true, true, null);
	}

	/** Runs the event loop until the condition holds; fails after 20 s. */
	public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// Each round checks the condition first, then dispatches one event; it sleeps 20 ms only
		// when the queue was empty, so pending events run without delay.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			if (!Display.getCurrent().readAndDispatch()) {
				Thread.sleep(20);
			}
		}
	}

	/** A key typed into the editor: verify-key listeners (popups, auto-activation), then the edit. */
	public static void typeKey(ASSourceViewer viewer, char c, int keyCode) {
		Event e = new Event();
		e.character = c;
		e.keyCode = keyCode;
		viewer.getTextWidget().notifyListeners(SWT.KeyDown, e);
	}

	private ICompletionProposal[] at(int offset) {
		// A new processor for each query, so no state from an earlier query carries over.
		return new ASCompletionProcessor(viewer).computeCompletionProposals(viewer, offset);
	}

	private static List<String> names(ICompletionProposal[] proposals) {
		List<String> names = new ArrayList<String>();
		// A null result counts as an empty list, so a position with no proposals compares as
		// empty.
		if (proposals != null) {
			for (ICompletionProposal p : proposals) {
				names.add(p.getDisplayString());
			}
		}
		return names;
	}

	private static ICompletionProposal find(ICompletionProposal[] proposals, String name) {
		for (ICompletionProposal p : proposals) {
			if (p.getDisplayString().equals(name)) {
				return p;
			}
		}
		// fail throws, so this return is never reached.
		fail(name + " not proposed");
		return null;
	}

	@Test
	public void ruleBodyOffersRulesAndTokensButLiteralsOnlyWhenAllowed() {
		int offset = GRAMMAR.indexOf("I\n");
		List<String> names = names(at(offset));
		assertTrue(names.toString(), names.containsAll(List.of("alpha", "beta", "c", "ID", "KW")));
		assertFalse(names.contains("LITERAL_begin"));
		assertFalse(names.contains("greedy"));

		AntlrStudioPlugin.getASPreferenceStore().setValue(ASPrefs.DONTSHOWLITS_PREFERENCE, false);
		assertTrue(names(at(offset)).contains("LITERAL_begin"));
	}

	@Test
	public void applyingReplacesTheTypedPrefix() {
		// Just after the I, the prefix is "I", so only ID matches. Applying it replaces the prefix
		// starting at offset - 1 with "ID", which leaves the caret at offset - 1 + 2 = offset + 1.
		int offset = GRAMMAR.indexOf("I\n") + 1;
		ICompletionProposal[] proposals = at(offset);
		assertEquals(List.of("ID"), names(proposals));
		proposals[0].apply(doc);
		assertTrue(doc.get(), doc.get().contains("c : ID\n"));
		assertEquals(offset + 1, proposals[0].getSelection(doc).x);
	}

	@Test
	public void optionsBlocksOfferTheirOptionsWithDescriptions() {
		// Inside the grammar options block only options are offered, with no rule names; the extra
		// info is the description text from OptionsDescrip.
		ICompletionProposal[] proposals = at(GRAMMAR.indexOf("k=2"));
		List<String> names = names(proposals);
		assertTrue(names.toString(), names.containsAll(List.of("k", "buildAST", "importVocab")));
		assertFalse(names.contains("language"));
		assertFalse(names.contains("beta"));
		String info = find(proposals, "buildAST").getAdditionalProposalInfo();
		assertEquals(OptionsDescrip.getString("buildAST"), info);
		assertFalse(info.startsWith("!"));

		// A subrule options block offers exactly these three options.
		assertEquals(Set.of("greedy", "generateAmbigWarnings", "warnWhenFollowAmbig"),
				new HashSet<String>(names(at(GRAMMAR.indexOf("greedy")))));
	}

	@Test
	public void colonAfterANewRuleNameOffersTheRuleTemplate() throws Exception {
		int offset = GRAMMAR.indexOf("class L");
		// "delta:" is 6 characters long, so offset + 6 is just after the colon of a new rule name.
		// The template writes \r\n line delimiters, although the document uses \n.
		doc.replace(offset, 0, "delta:\n");
		ICompletionProposal[] proposals = at(offset + 6);
		assertEquals(1, proposals.length);
		proposals[0].apply(doc);
		assertTrue(doc.get(), doc.get().contains("\ndelta\r\n\t:\r\n\t;\nclass L"));
		// a ':' in a rule body
		assertNull(at(GRAMMAR.indexOf("} : ID") + 3));
	}

	@Test
	public void actionsOfferMacrosAndTreeSymbols() {
		ActionCompletionProcessor processor = new ActionCompletionProcessor();
		// The offset is just after "$set", so the three macros beginning with it are proposed in
		// this order; applying $setType( replaces the typed "$set".
		int offset = GRAMMAR.indexOf("$set") + 4;
		ICompletionProposal[] proposals = processor.computeCompletionProposals(viewer, offset);
		assertEquals(List.of("$setText(", "$setToken(", "$setType("), names(proposals));
		assertNotNull(proposals[2].getAdditionalProposalInfo());
		proposals[2].apply(doc);
		assertTrue(doc.get(), doc.get().contains("{ $setType( # }"));

		// Just after a lone '#', the tree-building forms are proposed.
		offset = doc.get().indexOf("# }") + 1;
		assertEquals(List.of("##", "#[", "#("), names(processor.computeCompletionProposals(viewer, offset)));
	}

	@Test
	public void contextsFollowTheParseTree() {
		// getGrammarType reports the grammar of the position last passed to getContextInfo: PARSER
		// after the "\nc :" query, LEXER after the KW query.
		ContextProvider provider = new ContextProvider();
		GrammarNode tree = (GrammarNode) viewer.getParseTree();
		assertEquals(ContextInfo.OTHER, provider.getContextInfo(tree, GRAMMAR.indexOf("Parser")));
		assertEquals(ContextInfo.GRAMMAR_OPTIONS, provider.getContextInfo(tree, GRAMMAR.indexOf("k=2")));
		assertEquals(ContextInfo.RULE_NAME, provider.getContextInfo(tree, GRAMMAR.indexOf("lpha")));
		assertEquals(ContextInfo.RULE, provider.getContextInfo(tree, GRAMMAR.indexOf("beta")));
		assertEquals(ContextInfo.SUBRULE_OPTIONS, provider.getContextInfo(tree, GRAMMAR.indexOf("greedy")));
		// "\nc :" starts at the newline that ends the kappa rule, which lies between rules.
		assertEquals(ContextInfo.GRAMMAR_DEF, provider.getContextInfo(tree, GRAMMAR.indexOf("\nc :")));
		assertEquals(ClassDefType.PARSER, provider.getGrammarType());
		assertEquals(ContextInfo.TOKENS, provider.getContextInfo(tree, GRAMMAR.indexOf("KW")));
		assertEquals(ClassDefType.LEXER, provider.getGrammarType());
		assertEquals(ContextInfo.GRAMMAR_DEF, provider.getContextInfo(tree, GRAMMAR.length() - 1));
	}

	@Test
	public void newlinesIndentAfterABraceAndInOptionsButNotAfterARule() throws Exception {
		int afterBrace = GRAMMAR.indexOf("{\n\timportVocab") + 1;
		// The newline is typed through the widget rather than the document, so the editor's
		// auto-edit strategies run.
		viewer.getTextWidget().replaceTextRange(afterBrace, 0, "\n");
		assertTrue(doc.get(), doc.get().contains("{\n\t\n\timportVocab"));

		int afterOption = doc.get().indexOf("k=2;") + 4;
		viewer.getTextWidget().replaceTextRange(afterOption, 0, "\n");
		assertTrue(doc.get(), doc.get().contains("k=2;\n\t\n}"));

		// indexOf + 2 is just after "\t;", before the existing newline; after a finished rule the
		// new line gets no indent.
		int afterRule = doc.get().indexOf("\t;\nclass L") + 2;
		viewer.getTextWidget().replaceTextRange(afterRule, 0, "\n");
		assertTrue(doc.get(), doc.get().contains("\t;\n\nclass L"));

		// the last line has no delimiter to leave out: all its blanks are the indent
		int last = doc.getNumberOfLines() - 1;
		assertEquals("", AutoEditUtils.getIndentOfLine(doc, last));
		doc.replace(doc.getLength(), 0, "\t\t");
		assertEquals("\t\t", AutoEditUtils.getIndentOfLine(doc, last));
	}

	@Test
	public void autoActivationFollowsThePreference() throws Exception {
		final List<ContentAssistEvent> sessions = new ArrayList<ContentAssistEvent>();
		final List<String> selected = new ArrayList<String>();
		// sessions records each popup session that starts and selected records each proposal
		// highlighted in a popup, so an empty selected list means no popup showed any proposals.
		viewer.getContentAssistantFacade().addCompletionListener(new ICompletionListener() {
			public void assistSessionStarted(ContentAssistEvent event) {
				sessions.add(event);
			}

			public void assistSessionEnded(ContentAssistEvent event) {
			}

			public void selectionChanged(ICompletionProposal proposal, boolean smartToggle) {
				selected.add(proposal.getDisplayString());
			}
		});
		IPreferenceStore store = AntlrStudioPlugin.getASPreferenceStore();
		viewer.getTextWidget().setFocus();
		int offset = GRAMMAR.indexOf("I\n") + 1;

		store.setValue(ASPrefs.SHOWPROPSAUTO_PREFERENCE, false);
		viewer.setSelectedRange(offset, 0);
		typeKey(viewer, ' ', ' ');
		typeKey(viewer, 'a', 'a');
		assertEquals("c : I a\n", doc.get(offset - 5, 8));
		long end = System.currentTimeMillis() + 1000;
		while (System.currentTimeMillis() < end) {
			Display.getCurrent().readAndDispatch();
		}
		assertTrue(sessions.isEmpty());
		doc.replace(offset, 2, "");

		store.setValue(ASPrefs.SHOWPROPSAUTO_PREFERENCE, true);
		// an 'a' typed inside a word is no reason to pop up
		viewer.setSelectedRange(offset, 0);
		typeKey(viewer, ' ', ' ');
		// Here the 'a' follows 'k' inside a word; the three typed characters are removed
		// afterwards.
		typeKey(viewer, 'k', 'k');
		typeKey(viewer, 'a', 'a');
		end = System.currentTimeMillis() + 1000;
		while (System.currentTimeMillis() < end) {
			Display.getCurrent().readAndDispatch();
		}
		assertTrue(selected.toString(), selected.isEmpty());
		doc.replace(offset, 3, "");

		viewer.setSelectedRange(offset, 0);
		// A lone 'a' starts a new word, so an auto-activated session opens and highlights a
		// proposal.
		typeKey(viewer, ' ', ' ');
		typeKey(viewer, 'a', 'a');
		waitFor("an auto-activated session", () -> !selected.isEmpty());
		assertTrue(sessions.get(sessions.size() - 1).isAutoActivated);
		// only the names that begin with the typed character
		assertEquals("alpha", selected.get(0));
		// ESC closes the popup so it does not stay open into tearDown.
		typeKey(viewer, SWT.ESC, SWT.ESC);
	}
}
