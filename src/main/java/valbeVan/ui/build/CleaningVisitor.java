package valbeVan.ui.build;

import valbeVan.ui.build.builders.AntlrGrammarBuilder;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Deletes the derived files AntlrGrammarBuilder generated from one grammar (tagged with its
 * project-relative path), or from every grammar when the path is null.
 */
public class CleaningVisitor implements IResourceVisitor {

	private IProgressMonitor fMonitor;
	private String fGrammar;

	public CleaningVisitor(IProgressMonitor monitor, String grammarRelPath) {
		fMonitor = monitor;
		fGrammar = grammarRelPath;
	}

	public boolean visit(IResource resource) throws CoreException {
		// Only derived files that carry the grammar property are deleted; other files are never
		// touched.
		if (resource instanceof IFile && resource.isDerived()) {
			String grammar = resource.getPersistentProperty(AntlrGrammarBuilder.GRAMMAR_ECLIPSE_PROPERTY);
			if (grammar != null && (fGrammar == null || fGrammar.equals(grammar))) {
				resource.delete(true, fMonitor);
			}
		}
		// Returns true even for folders and files that are kept, so the whole tree below is
		// visited.
		return true;
	}
}
