/*
 * Creates a Java project whose src folder is a source root, with the grammar src/p/T.g, and opens
 * it in an editor. It adapts the editor to IToggleBreakpointsTarget and toggles twice on the
 * second line. The first toggle adds a JDT stratum line breakpoint in stratum G, and the second
 * removes it. tearDown closes all editors without saving and deletes the project.
 */
package valbeVan.debug;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.ui.actions.IToggleBreakpointsTarget;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.debug.core.IJavaStratumLineBreakpoint;
import org.eclipse.jdt.debug.core.JDIDebugModel;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.After;
import org.junit.Test;

/** Toggling through the editor's adapter adds and removes a G-stratum breakpoint on the line. */
public class GrammarLineBreakpointAdapterUiTest {

	/**
	 * The same project name is used every run, so tearDown's delete keeps the next create from
	 * failing.
	 */
	private final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("bpTest");

	@After
	public void tearDown() throws Exception {
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		project.delete(true, null);
	}

	@Test
	public void togglesStratumBreakpointOnLine() throws Exception {
		IProjectDescription desc = ResourcesPlugin.getWorkspace().newProjectDescription(project.getName());
		desc.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.create(desc, null);
		project.open(null);
		project.getFolder("src").create(true, true, null);
		project.getFolder("src/p").create(true, true, null);
		JavaCore.create(project).setRawClasspath(new IClasspathEntry[] {
				JavaCore.newSourceEntry(project.getFolder("src").getFullPath()) }, null);
		IFile file = project.getFile("src/p/T.g");
		file.create(new ByteArrayInputStream("class P extends Parser;\nr : A B ;\n".getBytes()), true, null);

		IEditorPart editor = IDE.openEditor(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), file);
		IToggleBreakpointsTarget target = Adapters.adapt(editor, IToggleBreakpointsTarget.class);
		IDocument doc = ((ITextEditor) editor).getDocumentProvider().getDocument(editor.getEditorInput());
		TextSelection line2 = new TextSelection(doc, doc.getLineOffset(1) + 2, 0);

		target.toggleLineBreakpoints(editor, line2);
		IJavaStratumLineBreakpoint bp = (IJavaStratumLineBreakpoint) breakpointOn(file);
		assertEquals("G", bp.getStratum());
		assertEquals(2, bp.getLineNumber());
		assertEquals("T.g", bp.getSourceName());
		// The source path is relative to the source root src, not to the project.
		assertEquals("p/T.g", bp.getSourcePath());

		target.toggleLineBreakpoints(editor, line2);
		assertNull(breakpointOn(file));
	}

	/**
	 * Returns the first breakpoint of the JDT debug model whose marker sits on the file, or null.
	 */
	private static IBreakpoint breakpointOn(IFile file) {
		for (IBreakpoint bp : DebugPlugin.getDefault().getBreakpointManager()
				.getBreakpoints(JDIDebugModel.getPluginIdentifier())) {
			if (file.equals(bp.getMarker().getResource()))
				return bp;
		}
		return null;
	}
}
