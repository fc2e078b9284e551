package valbeVan.debug;

import valbeVan.ui.editor.ANTLREditor;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.ui.actions.IToggleBreakpointsTargetExtension;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.debug.core.IJavaStratumLineBreakpoint;
import org.eclipse.jdt.debug.core.JDIDebugModel;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Toggles line breakpoints on grammar files. They are JDT stratum breakpoints in the
 * <code>G</code> stratum of the SMAP the builder installs into the generated classes, so the
 * Java debugger stops in the generated parser at the grammar line.
 */
public class GrammarLineBreakpointAdapter implements IToggleBreakpointsTargetExtension {

	/**
	 * The SMAP stratum of the grammar files
	 */
	private static final String STRATUM = "G"; //$NON-NLS-1$

	/**
	 * Returns the part as a text editor if it is an ANTLR editor of a <code>.g</code> file;
	 * <code>null</code> otherwise.
	 */
	public static ITextEditor getEditorPart(Object part) {
		// Only the ANTLR editor, and only for .g files; any other part gives null.
		if (part instanceof ANTLREditor) {
			ITextEditor editor = (ITextEditor) part;
			IResource resource = getResource(editor);
			if (resource != null && "g".equals(resource.getFileExtension())) { //$NON-NLS-1$
				return editor;
			}
		}
		return null;
	}

	private static IResource getResource(ITextEditor editor) {
		if (editor.getEditorInput() == null)
			return null;
		// Null for inputs not backed by a workspace resource.
		return editor.getEditorInput().getAdapter(IResource.class);
	}

	public void toggleLineBreakpoints(IWorkbenchPart part, ISelection selection) throws CoreException {
		ITextEditor editor = getEditorPart(part);
		if (editor == null || !(selection instanceof ITextSelection))
			return;
		// Not null, since getEditorPart only returns editors with a resource.
		IResource resource = getResource(editor);
		// JDT lines are one-based, the selection's are zero-based.
		int lineNumber = ((ITextSelection) selection).getStartLine() + 1;
		// Only JDT breakpoints are searched; one on the same resource, stratum and line is
		// deleted, so a second toggle undoes the first.
		IBreakpoint[] breakpoints = DebugPlugin.getDefault().getBreakpointManager().getBreakpoints(
				JDIDebugModel.getPluginIdentifier());
		for (IBreakpoint bp : breakpoints) {
			if (bp instanceof IJavaStratumLineBreakpoint && resource.equals(bp.getMarker().getResource())) {
				IJavaStratumLineBreakpoint lineBp = (IJavaStratumLineBreakpoint) bp;
				if (STRATUM.equals(lineBp.getStratum()) && lineBp.getLineNumber() == lineNumber) {
					bp.delete();
					return;
				}
			}
		}
		// The source name is the file name and the class name pattern null; -1, -1 give no
		// character range, hit count 0 none, and true registers it with the breakpoint manager.
		JDIDebugModel.createStratumBreakpoint(resource, STRATUM, resource.getName(),
				getSourcePath(resource), null, lineNumber, -1, -1, 0, true, null);
	}

	/**
	 * The grammar's path in its source folder, e.g. <code>p/X.g</code>, as the SMAP names it;
	 * <code>null</code> (any path) outside source folders.
	 */
	private static String getSourcePath(IResource resource) throws CoreException {
		IJavaProject project = JavaCore.create(resource.getProject());
		if (project == null || !project.exists())
			return null;
		for (IPackageFragmentRoot root : project.getPackageFragmentRoots()) {
			// Only source folders count; the first one whose path contains the file is used.
			if (root.getKind() == IPackageFragmentRoot.K_SOURCE
					&& root.getPath().isPrefixOf(resource.getFullPath())) {
				// E.g. /proj/src/p/X.g under root /proj/src: removing its two segments leaves
				// p/X.g.
				return resource.getFullPath().removeFirstSegments(root.getPath().segmentCount()).toString();
			}
		}
		return null;
	}

	public boolean canToggleLineBreakpoints(IWorkbenchPart part, ISelection selection) {
		return getEditorPart(part) != null && selection instanceof ITextSelection;
	}

	/**
	 * Method breakpoints and watchpoints are not offered; their can-methods return false.
	 */
	public void toggleMethodBreakpoints(IWorkbenchPart part, ISelection selection) throws CoreException {
	}

	public boolean canToggleMethodBreakpoints(IWorkbenchPart part, ISelection selection) {
		return false;
	}

	public void toggleWatchpoints(IWorkbenchPart part, ISelection selection) throws CoreException {
	}

	public boolean canToggleWatchpoints(IWorkbenchPart part, ISelection selection) {
		return false;
	}

	/**
	 * The generic toggle acts as the line toggle.
	 */
	public void toggleBreakpoints(IWorkbenchPart part, ISelection selection) throws CoreException {
		toggleLineBreakpoints(part, selection);
	}

	public boolean canToggleBreakpoints(IWorkbenchPart part, ISelection selection) {
		return canToggleLineBreakpoints(part, selection);
	}

}
