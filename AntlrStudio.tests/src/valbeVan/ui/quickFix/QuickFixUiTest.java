/*
 * Each test creates a project, opens a grammar file in the ANTLR editor and waits for a problem
 * marker on the chosen line. It then requests correction proposals there. A key press applies or
 * dismisses a proposal, and the document text is checked. openAndQuickFix is public and static so
 * the lexer wizard test can reuse it. tearDown closes the editor and deletes the project.
 */
package valbeVan.ui.quickFix;

import static org.junit.Assert.*;
import static valbeVan.ui.codeComplete.ContentAssistUiTest.*;

import valbeVan.ui.editor.ANTLREditor;
import valbeVan.ui.editor.ASSourceViewer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.junit.After;
import org.junit.Test;

/**
 * Ctrl+1 on a line with a problem marker, and the first (or next) proposal taken with Enter.
 */
public class QuickFixUiTest {

	private IProject project;
	private ANTLREditor editor;
	private ASSourceViewer viewer;
	private IDocument doc;

	@After
	public void tearDown() throws Exception {
		closeAndDelete(editor, project);
	}

	/**
	 * Opens the grammar, waits for the marker QuickFixManager puts on the line of the text, and
	 * presses Ctrl+1 there.
	 */
	public static ANTLREditor openAndQuickFix(IProject project, String grammar, String markedLine) throws Exception {
		ANTLREditor editor = openEditor(createFile(project, "Q.g", grammar));
		ASSourceViewer viewer = editor.getASSourceViewer();
		final int line = viewer.getDocument().getLineOfOffset(grammar.indexOf(markedLine)) + 1;
		final IFile file = project.getFile("Q.g");
		waitFor("a marker on line " + line, () -> {
			try {
				for (IMarker m : file.findMarkers(null, true, IResource.DEPTH_ZERO)) {
					// Only markers carrying a nodeType attribute count; other markers on that line
					// are ignored.
					if (m.getAttribute(IMarker.LINE_NUMBER, -1) == line && m.getAttribute("nodeType") != null) {
						return true;
					}
				}
			} catch (CoreException e) {
				// The lambda cannot throw the checked CoreException, so it is wrapped.
				throw new RuntimeException(e);
			}
			return false;
		});
		// The caret goes to the start of the marked text before the proposals are requested.
		viewer.setSelectedRange(grammar.indexOf(markedLine), 0);
		viewer.doOperation(ASSourceViewer.CORRECTIONASSIST_PROPOSALS);
		return editor;
	}

	private void open(String grammar, String markedLine) throws Exception {
		project = createProject("quickFixTest");
		editor = openAndQuickFix(project, grammar, markedLine);
		viewer = editor.getASSourceViewer();
		doc = viewer.getDocument();
	}

	@Test
	public void undeclaredTokenIsDeclaredInTheTokensSection() throws Exception {
		open("class P extends Parser;\n\nalpha : X ;\n", "alpha");
		// Enter takes the first proposal, which declares X in a new tokens section right after the
		// class header.
		typeKey(viewer, '\r', SWT.CR);
		assertTrue(doc.get(), doc.get().contains("class P extends Parser;\r\n\r\ntokens {\r\n\tX;\r\n}"));
	}

	@Test
	public void treeParserGrammarDeclaresItsOwnUndeclaredRules() throws Exception {
		// The marker is on the tree parser's line, so only its undeclared u gets a stub and the
		// parser's beta gets none.
		open("class P extends Parser;\nalpha : beta ;\nclass T extends TreeParser;\nt : u ;\n", "class T");
		typeKey(viewer, '\r', SWT.CR);
		assertTrue(doc.get(), doc.get().contains("t : u ;\r\n\r\nu\t/* TODO"));
		assertFalse(doc.get(), doc.get().contains("beta\t/*"));
	}

	@Test
	public void nothingIsOfferedOnALineWithoutMarker() throws Exception {
		open("// q\nclass P extends Parser;\n\nalpha : X ;\n", "alpha");
		// Escape closes the proposal popup that open() showed.
		typeKey(viewer, SWT.ESC, SWT.ESC);
		// Offset 1 lies in the "// q" line, which has no marker.
		viewer.setSelectedRange(1, 0);
		viewer.doOperation(ASSourceViewer.CORRECTIONASSIST_PROPOSALS);
		String before = doc.get();
		// no popup takes the Enter: it goes into the text
		typeKey(viewer, '\r', SWT.CR);
		// The document grows by exactly one character, so no proposal was applied.
		assertEquals(before.length() + 1, doc.get().length());
	}
}
