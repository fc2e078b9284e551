/*
 * Opens T.g in the workbench's grammar editor and checks what hangs off it: the outline, problem
 * markers and the ruler hover, open declaration, toggle comment, task markers written on save, a
 * source viewer with no editor, and the syntax diagram view and its widget. setUp closes the intro
 * if one is shown and waits until the parse tree holds both grammars. tearDown closes editors
 * without saving, hides the outline and diagram views that tests may have opened, and deletes the
 * project. The helper waitFor drives the display's event loop, so the tests run on the UI thread.
 */
package valbeVan.ui.editor;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.intro.IIntroPart;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import valbeVan.ui.sDiagram.DiagramWidget;
import valbeVan.ui.sDiagram.SyntaxDiagramSheet;
import valbeVan.ui.sDiagram.SyntaxDiagramView;
import valbeVan.ui.text.HTMLTextPresenter;
import valbeVan.utils.views.PartListener;

/** The grammar editor opened on a .g file of a project: its views, markers and actions. */
public class ANTLREditorUiTest {

	private static final String GRAMMAR = "class P extends Parser;\n" // line 0
			+ "start : expr ;\n" // line 1
			+ "expr : ID ;\n" // line 2
			+ "\n" // line 3
			+ "class L extends Lexer;\n" // line 4
			+ "ID : ('a'..'z')+ ;\n"; // line 5
	private static final String DIAGRAM_VIEW = "valbeVan.ui.sDiagram.SyntaxDiagramSheet";
	/**
	 * Only these four marker types are counted, to check that closing the editor leaves none
	 * behind.
	 */
	private static final String[] QUICK_FIX_MARKERS = { "AntlrStudio.declErrMarker", "AntlrStudio.declWarningMarker",
			"AntlrStudio.undecRefMarker", "AntlrStudio.undecTerminalMarker" };

	private final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("editorUiTest");
	private IWorkbenchPage page;
	private IFile file;
	private ANTLREditor editor;
	private IDocument doc;

	@Before
	public void setUp() throws Exception {
		project.create(null);
		project.open(null);
		file = project.getFile("T.g");
		file.create(new ByteArrayInputStream(GRAMMAR.getBytes("UTF-8")), true, null);
		page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IIntroPart intro = PlatformUI.getWorkbench().getIntroManager().getIntro();
		if (intro != null)
			PlatformUI.getWorkbench().getIntroManager().closeIntro(intro);
		editor = (ANTLREditor) IDE.openEditor(page, file);
		doc = editor.getDocument();
		// The parse tree may not be ready right after the editor opens; two class definitions
		// means both P and L have been parsed.
		waitFor(() -> editor.getParseTree() != null && editor.getParseTree().getNumberOfClassDefs() == 2);
	}

	@After
	public void tearDown() throws Exception {
		page.closeAllEditors(false);
		for (String id : new String[] { IPageLayout.ID_OUTLINE, DIAGRAM_VIEW }) {
			IViewPart view = page.findView(id);
			if (view != null)
				page.hideView(view);
		}
		project.delete(true, null);
	}

	/** Runs the event loop until the condition holds, failing after 10 s. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Unlike the helper in ContentAssistUiTest, each round drains every pending event and then
		// sleeps 50 ms.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			while (Display.getCurrent().readAndDispatch()) {
				// drain
			}
			Thread.sleep(50);
		}
	}

	private static String texts(TreeItem[] items) {
		StringBuilder s = new StringBuilder();
		for (TreeItem item : items)
			s.append(item.getText()).append(' ');
		// Items are joined with single spaces and the trailing space is trimmed, for example "P
		// L".
		return s.toString().trim();
	}

	private int quickFixMarkers() throws Exception {
		int n = 0;
		for (String type : QUICK_FIX_MARKERS)
			n += file.findMarkers(type, false, IResource.DEPTH_ZERO).length;
		return n;
	}

	@Test
	public void outlineFollowsEdits() throws Exception {
		page.showView(IPageLayout.ID_OUTLINE);
		IContentOutlinePage outline = (IContentOutlinePage) editor.getAdapter(IContentOutlinePage.class);
		Tree tree = (Tree) outline.getControl();
		assertEquals("P L", texts(tree.getItems()));

		// selecting a rule reveals it under its grammar
		outline.setSelection(new StructuredSelection(editor.getParseTree().getParser().getRule("expr")));
		assertEquals("expr", tree.getSelection()[0].getText());
		assertEquals("P", tree.getSelection()[0].getParentItem().getText());

		// The new rule goes at the end of parser P, so once the document is reparsed P's children
		// read start expr atom.
		doc.replace(doc.get().indexOf("\nclass L"), 0, "atom : ID ;\n");
		waitFor(() -> texts(tree.getItem(0).getItems()).equals("start expr atom"));
	}

	@Test
	public void undeclaredRuleGetsMarkerAndHover() throws Exception {
		// The first "ID ;" is the reference in expr. Inserting "term " there makes expr reference
		// an undeclared rule, so the marker should start at ref.
		int ref = doc.get().indexOf("ID ;");
		doc.replace(ref, 0, "term ");
		waitFor(() -> {
			try {
				return file.findMarkers("AntlrStudio.undecRefMarker", false, IResource.DEPTH_ZERO).length > 0;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		IMarker marker = file.findMarkers("AntlrStudio.undecRefMarker", false, IResource.DEPTH_ZERO)[0];
		assertEquals("term has not been declared", marker.getAttribute(IMarker.MESSAGE));
		assertEquals(ref, marker.getAttribute(IMarker.CHAR_START, -1));
		assertEquals(IMarker.SEVERITY_ERROR, marker.getAttribute(IMarker.SEVERITY, -1));

		ASAnnotationHover hover = new ASAnnotationHover(ASAnnotationHover.VERTICAL_RULER_HOVER);
		waitFor(() -> {
			String info = hover.getHoverInfo(editor.getASSourceViewer(), 2);
			return info != null && info.contains("term has not been declared");
		});
		// with more problems on the line the hover shows one message a line, its < > & kept
		doc.replace(ref, 0, "BOGUS ");
		String mismatch = "Type mismatch: cannot convert from int to List<String> && x";
		file.createMarker(IMarker.PROBLEM).setAttributes(new String[] { IMarker.MESSAGE, IMarker.CHAR_START,
				IMarker.CHAR_END }, new Object[] { mismatch, ref, ref + 1 });
		// A one-element array lets the lambda keep the last hover text.
		String[] info = new String[1];
		waitFor(() -> {
			info[0] = hover.getHoverInfo(editor.getASSourceViewer(), 2);
			return info[0] != null && info[0].contains("BOGUS has not been declared") && info[0].contains("mismatch");
		});
		String shown = new HTMLTextPresenter(true).updatePresentation(Display.getCurrent(), info[0],
				new TextPresentation(), 2000, 2000);
		assertTrue(shown, Arrays.asList(shown.split("\n")).containsAll(
				Arrays.asList("term has not been declared", "BOGUS has not been declared", mismatch)));

		// closed right after an edit, the editor leaves no markers behind
		doc.replace(doc.get().indexOf("expr ;"), 0, "other ");
		SymbolsManager symbols = editor.getASSourceViewer().getGrammarAnalyser().getSymbolsManager();
		// Waits until the symbols reflect the edit, then closes without saving. The 2.5 s sleep
		// gives work started by the edit time to add markers before they are counted.
		waitFor(symbols::haveSymbolsUpdated);
		page.closeEditor(editor, false);
		Thread.sleep(2500);
		assertEquals(0, quickFixMarkers());
	}

	@Test
	public void openDeclarationSelectsTheDeclaredName() throws Exception {
		String text = doc.get();
		// The caret is 2 characters into the expr reference in the start rule; open declaration
		// selects the name at "expr :", which is 4 characters long.
		editor.selectAndReveal(text.indexOf("expr ;") + 2, 0);
		editor.getAction("org.eclipse.jdt.ui.edit.text.java.open.editor").run();
		ITextSelection sel = (ITextSelection) editor.getSelectionProvider().getSelection();
		assertEquals(text.indexOf("expr :"), sel.getOffset());
		assertEquals(4, sel.getLength());

		// a token reference leads to the lexer rule
		editor.selectAndReveal(text.indexOf("ID ;"), 0);
		editor.getAction("org.eclipse.jdt.ui.edit.text.java.open.editor").run();
		sel = (ITextSelection) editor.getSelectionProvider().getSelection();
		assertEquals(text.indexOf("ID :"), sel.getOffset());
		// The lexer rule name ID is 2 characters long.
		assertEquals(2, sel.getLength());
	}

	@Test
	public void toggleCommentPrefixesThenStrips() throws Exception {
		int start = doc.getLineOffset(1);
		int length = doc.getLineOffset(3) - start;
		editor.selectAndReveal(start, length);
		editor.getAction("org.eclipse.jdt.ui.edit.text.java.toggle.comment").run();
		assertEquals(GRAMMAR.replace("start :", "//start :").replace("expr :", "//expr :"), doc.get());

		// The selection grows by 4 to cover the two "//" added; toggling again strips them and
		// gives back GRAMMAR unchanged.
		editor.selectAndReveal(start, length + 4);
		editor.getAction("org.eclipse.jdt.ui.edit.text.java.toggle.comment").run();
		assertEquals(GRAMMAR, doc.get());
	}

	@Test
	public void taskMarkerOnTheLineOfItsComment() throws Exception {
		doc.replace(doc.getLineOffset(3), 0, "// TODO check ids");
		editor.doSave(new NullProgressMonitor());
		IMarker[] tasks = file.findMarkers(IMarker.TASK, false, IResource.DEPTH_ZERO);
		assertEquals(1, tasks.length);
		assertEquals("TODO check ids", tasks[0].getAttribute(IMarker.MESSAGE));
		assertEquals(4, tasks[0].getAttribute(IMarker.LINE_NUMBER, -1));
	}

	@Test
	public void viewerWithoutEditorSkipsWhatNeedsOne() throws Exception {
		Shell shell = new Shell();
		ColorManager colors = new ColorManager();
		// A viewer on its own shell with no editor. Under a plain SourceViewerConfiguration,
		// correction assist cannot be run.
		ASSourceViewer viewer = new ASSourceViewer(shell, null, null, false, SWT.NONE);
		viewer.configure(new SourceViewerConfiguration());
		assertFalse(viewer.canDoOperation(ASSourceViewer.CORRECTIONASSIST_PROPOSALS));
		viewer.unconfigure();
		// the caret moves into a rule of the parsed grammar: no editor takes the highlight range
		viewer.configure(new ASSourceViewerConfiguration(colors, editor));
		viewer.setDocument(new ASDocument(GRAMMAR));
		assertNotNull(viewer.getParseTree());
		viewer.setSelectedRange(GRAMMAR.indexOf("ID ;"), 0);
		long end = System.currentTimeMillis() + 1000;
		Consumer<RuntimeException> logged = shell.getDisplay().getRuntimeExceptionHandler();
		// The display's handler is swapped for one that rethrows, so an exception raised by an
		// event during the one-second wait fails the test instead of only being logged; the old
		// handler is restored afterwards.
		shell.getDisplay().setRuntimeExceptionHandler(e -> { throw e; });
		try {
			// The condition becomes true only once the second has passed, so waitFor just runs the
			// event loop for that time.
			waitFor(() -> System.currentTimeMillis() > end);
		} finally {
			shell.getDisplay().setRuntimeExceptionHandler(logged);
		}
		viewer.unconfigure();
		shell.dispose();
		colors.dispose();
	}

	@Test
	public void diagramViewHasAPageForTheEditor() throws Exception {
		// With the editor active, the diagram view shows a SyntaxDiagramView page for it rather
		// than its default page, and that page's control is a DiagramWidget.
		SyntaxDiagramSheet sheet = (SyntaxDiagramSheet) page.showView(DIAGRAM_VIEW);
		assertTrue(sheet.getCurrentPage() instanceof SyntaxDiagramView);
		assertNotSame(sheet.getDefaultPage(), sheet.getCurrentPage());
		Control widget = ((SyntaxDiagramView) sheet.getCurrentPage()).getControl();
		assertTrue(widget instanceof DiagramWidget);

		// closing the editor drops its page and disposes the diagram
		page.closeEditor(editor, false);
		assertSame(sheet.getDefaultPage(), sheet.getCurrentPage());
		assertTrue(widget.isDisposed());
	}

	@Test
	public void diagramPageFollowsItsViewAfterAnotherEditorCloses() throws Exception {
		SyntaxDiagramSheet sheet = (SyntaxDiagramSheet) page.showView(DIAGRAM_VIEW);
		// The page's private partListener is read by reflection to observe whether the view is
		// visible.
		Field field = SyntaxDiagramView.class.getDeclaredField("partListener");
		field.setAccessible(true);
		PartListener listener = (PartListener) field.get(sheet.getCurrentPage());
		IFile other = project.getFile("U.g");
		other.create(new ByteArrayInputStream(GRAMMAR.getBytes("UTF-8")), true, null);
		// Another editor is opened and closed first. Then maximizing this editor must hide the
		// diagram view and restoring it must show it again, as the listener reports.
		page.closeEditor(IDE.openEditor(page, other), false);
		page.setPartState(page.getReference(editor), IWorkbenchPage.STATE_MAXIMIZED);
		assertFalse(listener.isVisible());
		page.setPartState(page.getReference(editor), IWorkbenchPage.STATE_RESTORED);
		assertTrue(listener.isVisible());
	}

	@Test
	public void diagramImagesAreFreedWithTheShell() throws Exception {
		Shell shell = new Shell();
		DiagramWidget widget = new DiagramWidget(shell);
		widget.setSize(100, 100);
		Event paint = new Event();
		paint.widget = widget;
		paint.gc = new GC(widget);
		// One paint through a GC on the widget fills the private ruleImage field; the GC is
		// disposed right after the paint.
		widget.paintControl(new PaintEvent(paint));
		paint.gc.dispose();
		Field field = DiagramWidget.class.getDeclaredField("ruleImage");
		field.setAccessible(true);
		assertNotNull(field.get(widget));
		// Disposing the shell must free the image and clear the field to null.
		shell.dispose();
		assertNull(field.get(widget));
	}
}
