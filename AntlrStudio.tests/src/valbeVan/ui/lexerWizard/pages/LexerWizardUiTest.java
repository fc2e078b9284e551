/*
 * Exercises the lexer wizard's identifier and comments pages inside a real wizard dialog. Each
 * test adds identifiers or toggles page buttons by firing SWT selection events, then checks the
 * page messages, whether the page is complete, or the text that performFinish builds. Every test
 * gets a fresh shell, wizard and pair of pages from the field initialisers. setUp must add the
 * pages and create the dialog before any test reads a page control. The last test drives the
 * wizard through the editor's quick fix, answering the opened dialog from a runnable queued with
 * asyncExec.
 */
package valbeVan.ui.lexerWizard.pages;

import static org.junit.Assert.*;
import static valbeVan.ui.codeComplete.ContentAssistUiTest.*;

import valbeVan.ui.editor.ANTLREditor;
import valbeVan.ui.lexerWizard.IDDialog.CharValidType;
import valbeVan.ui.lexerWizard.IDDialog.EBnfType;
import valbeVan.ui.lexerWizard.LexerWizard;
import valbeVan.ui.quickFix.QuickFixUiTest;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rules the identifier and comment pages generate, and the wizard run from the quick fix.
 */
public class LexerWizardUiTest {

	/**
	 * Parent of this test's wizard dialog; the quick-fix test compares against it to tell the
	 * dialog the quick fix opens apart from this one.
	 */
	private final Shell shell = new Shell(Display.getDefault());
	private final LexerWizard wizard = new LexerWizard();
	private final IDPage idPage = new IDPage("idPage");
	private final CommentsPage commentsPage = new CommentsPage("commentsPage");

	@Before
	public void setUp() {
		// Pages are added before create(), because the dialog builds the controls of the pages the
		// wizard holds at that moment; check() and texts() read commentsPage.getControl() and need
		// it built.
		wizard.addPage(idPage);
		wizard.addPage(commentsPage);
		new WizardDialog(shell, wizard).create();
	}

	@After
	public void tearDown() {
		// also disposes the dialog's shell
		shell.dispose();
	}

	/**
	 * Selects every direct child button whose label contains the text. It then fires Selection by
	 * hand, because setSelection alone sends no event in SWT and the page's listeners would not
	 * react.
	 */
	private void check(String label) {
		for (Control c : ((Composite) commentsPage.getControl()).getChildren()) {
			if (c instanceof Button && ((Button) c).getText().contains(label)) {
				((Button) c).setSelection(true);
				c.notifyListeners(SWT.Selection, new Event());
			}
		}
	}

	/** name, begin (and end) of the single-line, then the multi-line comment */
	private List<Text> texts() {
		// Collects the Text children in the order getChildren returns them, so the indices the
		// tests use depend on that order.
		List<Text> texts = new ArrayList<Text>();
		for (Control c : ((Composite) commentsPage.getControl()).getChildren()) {
			if (c instanceof Text) {
				texts.add((Text) c);
			}
		}
		return texts;
	}

	@Test
	public void finishJoinsTheIdentifierAndCommentRules() {
		// First section is one letter of any case, then zero or more letters, digits or
		// underscores; the expected output renders these as ('a'..'z'|'A'..'Z') and
		// ('a'..'z'|'A'..'Z'|'0'..'9'|'_')*.
		idPage.idList.add(new IDPage.Identifier("ID", EBnfType.One, CharValidType.AnyChar,
				EBnfType.ZeroOrMore, CharValidType.AnyCharDigitOrUnderscore));
		check("single-line");
		check("multi-line");
		// No text field is edited, so both comment rules must be complete with their default names
		// and delimiters.
		assertTrue(wizard.canFinish());
		wizard.performFinish();
		String gen = wizard.getGenString();
		// Lines end in \r\n and bodies are tab-indented; the identifier rules come first, then
		// SL_COMMENT, whose body matches everything up to a line break.
		assertTrue(gen, gen.startsWith("\r\nID\toptions { testLiterals = true;}\r\n\t:('a'..'z'|'A'..'Z')\r\n"
				+ "\t('a'..'z'|'A'..'Z'|'0'..'9'|'_')*\r\n\t;\r\n"
				+ "\r\nSL_COMMENT\r\n\t: \"//\"\r\n\t(~('\\n'|'\\r'))*"));
		assertTrue(gen, gen.contains("\r\nML_COMMENT\r\n\t: \"/*\" (\r\n"));
		// The whole generated text ends with the ML_COMMENT rule and its skip action.
		assertTrue(gen, gen.endsWith("\t\"*/\"\r\n\t{$setType(Token.SKIP);}\r\n\t;\r\n"));
	}

	@Test
	public void invalidOrRepeatedNamesKeepThePagesIncomplete() {
		// A lowercase name such as "id" is rejected as a token name.
		idPage.idList.add(new IDPage.Identifier("id", EBnfType.OneOrMore, CharValidType.SmallLetter));
		assertFalse(idPage.isPageComplete());
		assertEquals("Token name invalid", idPage.getErrorMessage());
		// The name is changed directly in the list, and the message is read only after the next
		// add.
		idPage.idList.list.get(0).ruleName = "ID";
		idPage.idList.add(new IDPage.Identifier("ID", EBnfType.OneOrMore, CharValidType.CapitalLetter));
		assertEquals("All token names must be different", idPage.getErrorMessage());

		check("single-line");
		check("multi-line");
		// Index 2 is the multi-line name (0 and 1 are the single-line name and begin, 3 and 4 the
		// multi-line begin and end), so SL_COMMENT here duplicates the single-line rule's name.
		texts().get(2).setText("SL_COMMENT");
		assertEquals("All token names must be different", commentsPage.getErrorMessage());
		texts().get(2).setText("ML_COMMENT");
		texts().get(4).setText("");
		assertFalse(commentsPage.isPageComplete());
		texts().get(4).setText("*/");
		assertTrue(commentsPage.isPageComplete());
	}

	@Test
	public void identifierTestSplitsAPlainWordBetweenTheSections() throws Exception {
		// The nested IDTester is looked up by its binary name; the method is invoked with a null
		// receiver, so it is static.
		Method valid = Class.forName("valbeVan.ui.lexerWizard.IDDialog$IDTester").getMethod("isStringValid",
				String.class, EBnfType.class, CharValidType.class, EBnfType.class, CharValidType.class);
		valid.setAccessible(true);
		// "abc" is valid because it can be split between the sections, for example "a" for the
		// first OneOrMore AnyChar and "bc" for the OneOrMore SmallLetter rest.
		assertEquals(true, valid.invoke(null, "abc", EBnfType.OneOrMore, CharValidType.AnyChar, EBnfType.OneOrMore,
				CharValidType.SmallLetter));
	}

	@Test
	public void escapeErrorsGoWithTheLastStringKind() {
		// This page is added after the dialog was created, so its control is built by hand on the
		// shell.
		StringsPage strings = new StringsPage("stringsPage");
		wizard.addPage(strings);
		strings.createControl(shell);
		// Children are picked by fixed index: 3 is the name text, while 1 and 8 are the buttons
		// toggled below.
		Control[] c = ((Composite) strings.getControl()).getChildren();
		((Text) c[3]).setText("STR");
		// checks the double-quoted strings, then escapes without a name, then unchecks the strings
		for (int i : new int[] { 1, 8, 1 }) {
			((Button) c[i]).setSelection(!((Button) c[i]).getSelection());
			c[i].notifyListeners(SWT.Selection, new Event());
			// The error appears only on the second toggle (8) and is gone again once button 1 is
			// toggled back.
			assertEquals(i == 8, strings.getErrorMessage() != null);
		}
		assertTrue(strings.isPageComplete());
	}

	@Test
	public void quickFixWizardWritesItsRulesAtTheEndOfTheLexer() throws Exception {
		IProject project = createProject("lexerWizardTest");
		ANTLREditor editor = null;
		try {
			// One-element array, so the lambda can set a flag while the captured local stays
			// effectively final.
			final boolean[] done = new boolean[1];
			// Lexer rule A refers to the undeclared B; the marker is expected on the "class L"
			// line.
			editor = QuickFixUiTest.openAndQuickFix(project,
					"class L extends Lexer;\nA : B ;\nclass P extends Parser;\nalpha : A ;\n", "class L");
			Display.getCurrent().asyncExec(() -> {
				for (Shell s : Display.getCurrent().getShells()) {
					// Skips the dialog whose shell has this test's shell as parent, leaving only
					// the one the quick fix opened.
					if (s.getData() instanceof WizardDialog && s.getParent() != shell) {
						IDPage page = (IDPage) ((WizardDialog) s.getData()).getCurrentPage().getWizard().getPage("idPage");
						page.idList.add(new IDPage.Identifier("ID", EBnfType.OneOrMore, CharValidType.SmallLetter));
						// Finishes with one lowercase-letters identifier, then closes the dialog
						// so the key handling can return.
						page.getWizard().performFinish();
						((WizardDialog) s.getData()).close();
						done[0] = true;
					}
				}
			});
			// Arrow down moves to the second proposal and Enter applies it, which is expected to
			// open the wizard.
			typeKey(editor.getASSourceViewer(), (char) 0, SWT.ARROW_DOWN);
			typeKey(editor.getASSourceViewer(), '\r', SWT.CR);
			assertTrue("the wizard was not opened", done[0]);
			String text = editor.getASSourceViewer().getDocument().get();
			// Both the stub for B and the wizard's ID rule land after the lexer's last rule and
			// before "class P".
			assertTrue(text, text.contains("A : B ;\r\nB\t/* TODO Auto-generated rule stub */\r\n\t:\r\n\t;\r\n"
					+ "\r\nID\toptions { testLiterals = true;}\r\n\t:('a'..'z')+\r\n\t;\r\n\nclass P"));
		} finally {
			// Runs even when an assertion fails, so the editor is closed and the project removed.
			closeAndDelete(editor, project);
		}
	}
}
