/*
 * Post-processes files generated from grammars, acting only on derived files tagged with the
 * grammar property. For each such file it turns the source-map markers into a generated-to-grammar
 * line table and copies Java error markers onto the grammar at the mapped lines. It can also
 * delete Java warnings from the generated file. Full builds visit every resource of the project
 * and incremental builds every resource in the delta, and both end in removeWarningMarkers. The
 * copies and deletions for one file run as a single workspace operation.
 */
package valbeVan.ui.build.builders;

import valbeVan.AntlrStudioPlugin;
import valbeVan.ui.IASMarkersInfo;
import valbeVan.ui.prefs.ProjectPropertyConfig;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaModelMarker;
import org.eclipse.ui.texteditor.MarkerUtilities;

public class MarkerManipulatorBuilder extends IncrementalProjectBuilder {

	public static final String BUILDER_ID = AntlrStudioPlugin.getPluginId() + ".markerManipulatorBuilder";

	private class Visitor implements IResourceVisitor {

		public Visitor(IProgressMonitor monitor) {

		}

		public boolean visit(IResource resource) {
			removeWarningMarkers(resource);
			return true;
		}
	}

	private class DeltaVisitor implements IResourceDeltaVisitor {

		public DeltaVisitor(IProgressMonitor monitor) {
		}

		public boolean visit(IResourceDelta delta) {
			IResource res = delta.getResource();
			removeWarningMarkers(res);
			return true;
		}
	}

	/**
	 * Unlike AntlrGrammarBuilder, no project nature is checked. A missing delta falls back to a
	 * visit of the whole project, and null asks for no deltas of other projects.
	 */
	@Override
	protected IProject[] build(int kind, Map args, IProgressMonitor monitor) throws CoreException {
		IResourceDelta delta = null;
		if (kind != FULL_BUILD) {
			IProject project = getProject();
			delta = getDelta(project);
		}
		if (delta == null || kind == FULL_BUILD) {
			getProject().accept(new Visitor(monitor));
		} else {
			delta.accept(new DeltaVisitor(monitor));
		}
		return null;
	}

	private void removeWarningMarkers(final IResource resource) {
		try {

			if (!resource.isDerived()) {
				return;
			}
			final String grammarName = resource.getPersistentProperty(AntlrGrammarBuilder.GRAMMAR_ECLIPSE_PROPERTY);
			if (grammarName == null) {
				return;
			}
			// Project setting that decides whether Java warnings are deleted from generated files;
			// it is read once per resource.
			final boolean cleanWarnings = ProjectPropertyConfig.getWarningProperty(resource.getProject());
			// maps generated line -> grammar line
			final Map<Integer, Integer> sourceMap = new HashMap<Integer, Integer>();

			// Inverts each SourceMapMarker pair, so grammarLine 11 with generatedLine 40 gives 40
			// -> 11. If several grammar lines name one generated line, the one read last wins.
			IMarker[] smapMarkers = resource.findMarkers(IASMarkersInfo.SourceMapMarker, false, IResource.DEPTH_ZERO);
			for (IMarker marker : smapMarkers) {
				Integer grammarLine = (Integer) marker.getAttribute("grammarLine");
				Integer generatedLine = (Integer) marker.getAttribute("generatedLine");
				sourceMap.put(generatedLine, grammarLine);
			}

			// grammarName is the project-relative path stored by refreshFolder, so it resolves
			// within the generated file's project.
			final IFile grammarFile = resource.getProject().getFile(new Path(grammarName));
			// Only markers of exactly the Java model problem type, on this file alone, are
			// considered.
			final IMarker[] problemMarkers = resource.findMarkers(IJavaModelMarker.JAVA_MODEL_PROBLEM_MARKER, false,
					IResource.DEPTH_ZERO);
			// each copy names the generated file it came from
			final String sourceId = resource.getFullPath().toString();

			grammarFile.getWorkspace().run(new IWorkspaceRunnable() {

				public void run(IProgressMonitor monitor) throws CoreException {

					// Copies made from this file by an earlier build are replaced, not added to.
					for (IMarker old : grammarFile.findMarkers(IMarker.PROBLEM, false, IResource.DEPTH_ZERO)) {
						// Matching on SOURCE_ID leaves copies made from other generated files of
						// the same grammar in place.
						if (sourceId.equals(old.getAttribute(IMarker.SOURCE_ID, null))) {
							old.delete();
						}
					}

					// ANTLR 2.7.7 maps lexer and parser lines alike: generated line 40 mapped to 11
					// is reported on 11. An unmapped line becomes 0.
					for (IMarker marker : problemMarkers) {
						Integer severity = (Integer) marker.getAttribute(IMarker.SEVERITY);
						// Errors are copied only when a source map exists. Each copy names its
						// generated file as source id; all copies also go when the grammar's
						// PROBLEM markers are cleared on recompile.
						if (!sourceMap.isEmpty() && severity != null && severity.intValue() == IMarker.SEVERITY_ERROR) {

							IMarker problemMarker = grammarFile.createMarker(IMarker.PROBLEM);
							problemMarker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
							// The copy keeps the Java marker's message and is always an error.
							problemMarker.setAttribute(IMarker.MESSAGE, MarkerUtilities.getMessage(marker));
							problemMarker.setAttribute(IMarker.SOURCE_ID, sourceId);

							int generatedLine = MarkerUtilities.getLineNumber(marker);
							Integer sourceLine = sourceMap.get(generatedLine);
							if (sourceLine == null) {
								sourceLine = 0;
							}
							MarkerUtilities.setLineNumber(problemMarker, sourceLine);
						}

						// Warnings are never copied to the grammar. With the setting on, they are
						// deleted from the generated file whether or not a source map exists.
						if (cleanWarnings && severity != null && severity.intValue() == IMarker.SEVERITY_WARNING) {
							marker.delete();
						}
					}
				}
			}, null);
		} catch (CoreException e) {
			// A CoreException anywhere, including inside the runnable, is logged and this resource
			// is skipped.
			AntlrStudioPlugin.log(e);
		}
	}
}
