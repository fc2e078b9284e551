/*
 * Compiles ANTLR grammar files, whose names end in .g, as an Eclipse project builder, and turns
 * the tool's console output into problem markers on the grammar. build chooses either a full visit
 * or a delta visit, and both send each grammar to compileFile. compileFile cleans earlier output
 * and skips grammars outside Java source folders. It then clears the grammar's problem markers,
 * builds the command line and redirects System.out and System.err into streams that report back to
 * streamAppended. compileGrammarFile runs the tool's preprocess, parse and generate steps,
 * restores the streams, and then either refreshes and tags the generated files or deletes them.
 * fFile and fOutput carry the current grammar between these calls, so each compile must finish
 * before the next starts.
 */
package valbeVan.ui.build.builders;

import valbeVan.AntlrStudioPlugin;
import valbeVan.ui.IASMarkersInfo;
import valbeVan.ui.build.ASProjectNature;
import valbeVan.ui.build.AntlrTool;
import valbeVan.ui.build.CleaningVisitor;
import valbeVan.ui.build.IStreamListener;
import valbeVan.ui.build.MonitoredOutputStream;
import valbeVan.ui.prefs.ProjectPropertyConfig;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

public class AntlrGrammarBuilder extends IncrementalProjectBuilder implements IStreamListener {

	public static final String BUILDER_ID = AntlrStudioPlugin.getPluginId() + ".antlrGrammarbuilder";

	public static final String CLEAN_WARNINGS_PROP = "cleanWarnings";
	public static final String GEN_DEBUG_PROP = "shouldDebug";
	public static final String GRAMMAR_PROP = "grammar";

	public static final QualifiedName CLEAN_WARNINGS = new QualifiedName(AntlrStudioPlugin.getPluginId(),
			CLEAN_WARNINGS_PROP);
	public static final QualifiedName GEN_DEBUG = new QualifiedName(AntlrStudioPlugin.getPluginId(), GEN_DEBUG_PROP);
	/**
	 * Persistent property key under the plugin id. refreshFolder writes it on every generated
	 * file, and CleanSmapVisitor and MarkerManipulatorBuilder read it to find the grammar.
	 */
	public static final QualifiedName GRAMMAR_ECLIPSE_PROPERTY = new QualifiedName(AntlrStudioPlugin.getPluginId(),
			GRAMMAR_PROP);
	public static final QualifiedName COMMAND_LINE_OPTIONS_PROPERTY = new QualifiedName(AntlrStudioPlugin
			.getPluginId(), "commandLineOptions");

	/**
	 * Grammar currently being compiled. streamAppended attaches every parsed message to it, so it
	 * must be set before output is redirected.
	 */
	private IFile fFile;
	/**
	 * Workspace full path of the grammar's parent folder. createArgs sets it and
	 * compileGrammarFile later resolves it to find where the files were generated.
	 */
	private String fOutput;
	/**
	 * Streams in place before redirection; compileGrammarFile puts them back in its finally block.
	 */
	private PrintStream fOriginalOut;
	private PrintStream fOriginalErr;

	/**
	 * With no saved delta, an incremental build falls back to a full visit. The full visit runs
	 * only for projects with the ASProjectNature, while the delta path checks the nature at the
	 * project node. Returning null asks for no deltas of other projects.
	 */
	@Override
	protected IProject[] build(int kind, Map args, IProgressMonitor monitor) throws CoreException {
		IResourceDelta delta = null;
		if (kind != FULL_BUILD) {
			IProject project = getProject();
			delta = getDelta(project);
		}
		if (delta == null || kind == FULL_BUILD) {
			IProject proj = getProject();
			if (ASProjectNature.hasNature(proj)) {
				proj.accept(new FullBuildVisitor(monitor));
			}
		} else {
			delta.accept(new DeltaVisitor(monitor));
		}
		return null;
	}

	/**
	 * Compares the file's full workspace path with each source entry of the resolved classpath,
	 * ignoring unresolvable entries. For example, entry /proj/src is a prefix of
	 * /proj/src/pkg/T.g, giving true. Non-source entries never match.
	 */
	private boolean isFileInSrcDir(IFile file) throws JavaModelException {
		IJavaProject javaProject = JavaCore.create(file.getProject());
		IPath relPath = file.getFullPath();
		IClasspathEntry[] classpathEntries = javaProject.getResolvedClasspath(true);
		for (IClasspathEntry entry : classpathEntries) {
			if (entry.getEntryKind() == IClasspathEntry.CPE_SOURCE) {
				if (entry.getPath().isPrefixOf(relPath)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Runs CleaningVisitor over the whole project with null where compileFile passes one grammar's
	 * project-relative path.
	 */
	@Override
	protected void clean(IProgressMonitor monitor) throws CoreException {
		IProject project = getProject();
		project.accept(new CleaningVisitor(monitor, null));
	}

	/**
	 * Compiles a single grammar file.
	 */
	public void compileFile(IFile file, IProgressMonitor monitor) {
		IPath path = file.getProjectRelativePath();
		String relPath = path.toString();

		try {
			// Earlier output of this grammar is cleaned before the source-folder check, so a
			// grammar outside source folders is still cleaned but never compiled. A CoreException
			// here is logged and compilation goes on.
			file.getProject().accept(new CleaningVisitor(monitor, relPath));

			if (file.getProject().hasNature(JavaCore.NATURE_ID)) {
				// project has java nature, make sure it's in source dir.
				if (!isFileInSrcDir(file)) {
					return;
				}
			}

		} catch (CoreException ce) {
			AntlrStudioPlugin.log(ce);
		}

		fFile = file;
		// Four progress units: one after each of preprocess, parse and generate, and one once the
		// generate outcome is handled.
		monitor.beginTask("Antlr Studio - compiling" + file.getFullPath().toString(), 4);
		// Clears the grammar's PROBLEM markers, including error copies placed by
		// MarkerManipulatorBuilder, before new output creates fresh ones.
		removeMarkers(file);
		// Must run before compileGrammarFile, since it sets fOutput.
		String[] args = createArgs(file);

		// From here until compileGrammarFile's finally block, everything printed goes to
		// MonitoredOutputStream instances that hold this builder as their listener, instead of to
		// the console.
		fOriginalOut = System.out;
		fOriginalErr = System.err;
		System.setOut(new PrintStream(new MonitoredOutputStream(this)));
		System.setErr(new PrintStream(new MonitoredOutputStream(this)));

		compileGrammarFile(file, monitor, relPath, args);
	}

	private void compileGrammarFile(IFile file, IProgressMonitor monitor, String relPath, String[] args) {
		try {
			AntlrTool tool = new AntlrTool();
			// Each AntlrTool step returns false to let the next one run. A true from generate
			// deletes the files listed by tool.files() next to the grammar instead of refreshing
			// them.
			if (tool.preprocess(args) == false) {
				try {
					monitor.worked(1);
					if (tool.parse() == false) {
						monitor.worked(1);
						if (tool.generate(isDebuggingModeOn(file)) == false) {
							monitor.worked(1);
							// fOutput names the grammar's parent folder, the same folder passed to
							// the tool with -o.
							IResource res = ResourcesPlugin.getWorkspace().getRoot().findMember(fOutput);
							refreshFolder(tool, relPath, res, monitor, tool.getSourceMaps());
						} else {
							deleteFiles(tool, file.getParent(), monitor);
						}
						monitor.worked(1);
					}
				} catch (CoreException e) {
					AntlrStudioPlugin.log(e);
				}
			}
		} catch (Throwable e) {
			if (!(e instanceof SecurityException)) {
				AntlrStudioPlugin.log(e);
			}
		} finally {
			System.setOut(fOriginalOut);
			System.setErr(fOriginalErr);
			monitor.done();
		}
	}

	/**
	 * Removes existing markers from the specified resource
	 */
	private void removeMarkers(IFile resource) {
		try {
			// includeSubtypes false removes markers of exactly the PROBLEM type, and DEPTH_ONE on
			// a file covers only the file itself.
			resource.deleteMarkers(IMarker.PROBLEM, false, IResource.DEPTH_ONE);
		} catch (CoreException ce) {
			AntlrStudioPlugin.log(ce);
		}
	}

	/**
	 * Remove all generated files.
	 */
	private void deleteFiles(AntlrTool tool, IContainer cont, IProgressMonitor monitor) {
		// Names are looked up relative to the grammar's folder. A missing name is skipped, and a
		// failed delete is logged without stopping the loop.
		for (String fileName : tool.files()) {
			IResource file = cont.findMember(fileName);
			if (file != null) {
				monitor.subTask("Antlr Studio - deleting " + fileName);
				try {
					file.delete(true, monitor);
				} catch (CoreException e) {
					AntlrStudioPlugin.log(e);
				}
			}
		}
	}

	public void streamAppended(String text, Object toolInfo) {
		// parse warnings
		String msg = null;
		int line = 0;
		int sev = 0;
		StringTokenizer toker = new StringTokenizer(text, "|");
		if (toker.countTokens() > 3) {
			toker.nextToken();
			line = Integer.parseInt(toker.nextToken());
			int col = Integer.parseInt(toker.nextToken());
			msg = toker.nextToken();

			while (toker.hasMoreTokens()) {
				// Fields after the fourth are joined with no separator, so a | inside a message is
				// lost.
				msg += toker.nextToken();
			}
			if (msg.startsWith("warning:")) {
				sev = IMarker.SEVERITY_WARNING;
				msg = msg.substring(8);
			} else {
				sev = IMarker.SEVERITY_ERROR;
			}
			msg = msg.replace('\t', ' ').trim();
		} else if (text.startsWith("panic: ")) {
			msg = text.substring(7);
			sev = IMarker.SEVERITY_ERROR;
		} else if (text.startsWith("error: ")) {
			msg = text.substring(7);
			sev = IMarker.SEVERITY_ERROR;
		} else if (text.startsWith("warning: ")) {
			msg = text.substring(9);
			sev = IMarker.SEVERITY_WARNING;
		}
		if (msg != null) {
			createProblemMarker(line, msg, sev);
		}

	}

	/**
	 * Creates a prolem marker with the specified information
	 */
	private void createProblemMarker(int lineNumber, String msg, int severity) {
		try {
			IMarker marker = fFile.createMarker(IMarker.PROBLEM);
			marker.setAttribute(IMarker.MESSAGE, msg);
			marker.setAttribute(IMarker.SEVERITY, severity);
			// A line of 0 or less means unknown, so no LINE_NUMBER attribute is set.
			if (lineNumber > 0) {
				marker.setAttribute(IMarker.LINE_NUMBER, lineNumber);
			}
		} catch (CoreException ce) {
			AntlrStudioPlugin.log(ce);
		}
	}

	/**
	 * Refreshes the generated files, marks them as derived and attaches the
	 * source map markers.
	 */
	private void refreshFolder(AntlrTool tool, String relPath, IResource resource, IProgressMonitor monitor,
			Map<String, Map<Integer, List<Integer>>> sourceMaps) {
		monitor.subTask("Antlr Studio  - refreshing " + resource.getFullPath().toString());
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		// Maps the output folder's file-system location back to a workspace container, and each
		// generated name is resolved inside it.
		IContainer container = root.getContainerForLocation(resource.getLocation());
		try {
			for (String f : tool.files()) {
				IResource file = container.getFile(new Path(f));
				// Refreshing picks up files the tool wrote outside the workspace API. Marking them
				// derived and tagging them with the grammar's project-relative path lets
				// CleanSmapVisitor and MarkerManipulatorBuilder find their grammar.
				file.refreshLocal(IResource.DEPTH_ZERO, monitor);
				file.setDerived(true);
				file.setPersistentProperty(GRAMMAR_ECLIPSE_PROPERTY, relPath);
				if (f.endsWith(".java")) {
					copyMappingMarkers(sourceMaps, file);
				}
			}

		} catch (OperationCanceledException oce) {
			// Operation cancelled
		} catch (Exception e) {
			AntlrStudioPlugin.log(e);
		}
	}

	private void copyMappingMarkers(final Map<String, Map<Integer, List<Integer>>> sourceMaps, final IResource file)
			throws CoreException {

		// sourceMaps is keyed by bare file name, and each value maps a grammar line to the
		// generated lines it produced. One SourceMapMarker is made per pair, so {11=[40, 41]}
		// gives two markers with grammarLine 11.
		final Map<Integer, List<Integer>> sourceMap = sourceMaps.get(file.getName());
		if (sourceMap != null) {
			// The workspace runnable batches all marker creations into one workspace operation.
			file.getWorkspace().run(new IWorkspaceRunnable() {

				public void run(IProgressMonitor monitor) throws CoreException {
					for (Map.Entry<Integer, List<Integer>> entry : sourceMap.entrySet()) {
						Integer source = entry.getKey();
						for (Integer generated : entry.getValue()) {
							IMarker marker = file.createMarker(IASMarkersInfo.SourceMapMarker);
							marker.setAttribute("grammarLine", source);
							marker.setAttribute("generatedLine", generated);
						}
					}
				}
			}, null);
		}
	}

	/**
	 * Creates arguments to pass to Antlr from the specified IFile.
	 * 
	 * @param file File to matching options.
	 */
	private String[] createArgs(IFile file) {
		List<String> arguments = new ArrayList<String>();

		// For /proj/src/pkg/T.g, fOutput becomes /proj/src/pkg. The arguments are -o, that
		// folder's file-system location, -debug when debugging is on, and then the grammar's OS
		// path.
		fOutput = file.getParent().getFullPath().toString();
		String output = file.getParent().getLocation().toString();
		arguments.add("-o");
		arguments.add(output);

		if (isDebuggingModeOn(file)) {
			arguments.add("-debug");
		}

		arguments.add(file.getLocation().toOSString());

		return arguments.toArray(new String[arguments.size()]);
	}

	/**
	 * Returns wehter or not the <tt>file</tt> 's project debugging mode is on.
	 */
	public static boolean isDebuggingModeOn(IFile file) {
		// A CoreException while reading the project property is logged and treated as debugging
		// off.
		IProject p = file.getProject();
		try {
			return ProjectPropertyConfig.getDebugProperty(p);
		} catch (CoreException e) {
			AntlrStudioPlugin.log(e);
			return false;
		}
	}

	/**
	 * Visits every resource of the project, always descending, and compiles each file whose name
	 * ends in .g.
	 */
	private class FullBuildVisitor implements IResourceVisitor {
		private IProgressMonitor fMonitor;

		public FullBuildVisitor(IProgressMonitor monitor) {
			fMonitor = monitor;
		}

		public boolean visit(IResource resource) {
			if (resource instanceof IFile) {
				IFile file = (IFile) resource;
				if (file.getName().endsWith(".g")) {
					compileFile(file, fMonitor);
				}
			}
			return true;
		}
	}

	private class DeltaVisitor implements IResourceDeltaVisitor {
		private IProgressMonitor fMonitor;

		public DeltaVisitor(IProgressMonitor monitor) {
			fMonitor = monitor;
		}

		/**
		 * Children are visited for folders and for projects with the ASProjectNature; other
		 * projects are skipped whole. An added or changed .g file is compiled, and a removed one
		 * has its output cleaned by its former project-relative path. Other delta kinds and other
		 * files return false.
		 */
		public boolean visit(IResourceDelta delta) {
			boolean visitChildren = false;
			IResource res = delta.getResource();
			if (res instanceof IProject) {
				visitChildren = ASProjectNature.hasNature((IProject) res);
			} else if (res instanceof IFolder) {
				visitChildren = true;
			} else if (res instanceof IFile) {
				IFile file = (IFile) res;
				String ext = file.getFileExtension();
				if (ext != null && ext.equals("g")) {
					switch (delta.getKind()) {
					case IResourceDelta.ADDED:
					case IResourceDelta.CHANGED:
						compileFile(file, fMonitor);
						visitChildren = true;
						break;
					case IResourceDelta.REMOVED:
						try {
							IPath path = file.getProjectRelativePath();
							String relPath = path.toString();
							file.getProject().accept(new CleaningVisitor(fMonitor, relPath));
						} catch (CoreException ce) {
							AntlrStudioPlugin.log(ce);
						}
						visitChildren = true;
						break;
					}
					// don't visit children if we don't need to
				}
			}
			return visitChildren;
		}
	}

}
