/*
 * Deletes derived .smap files that carry the grammar property set by AntlrGrammarBuilder, visiting
 * every resource.
 */
package valbeVan.ui.build.builders;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;

public class CleanSmapVisitor implements IResourceVisitor {
	public boolean visit(IResource resource) throws CoreException {
		if (resource.isDerived() && resource instanceof IFile) {
			IFile file = (IFile) resource;
			String ext = file.getFileExtension();
			if ("smap".equals(ext)) {
				String grammarName = file.getPersistentProperty(AntlrGrammarBuilder.GRAMMAR_ECLIPSE_PROPERTY);
				// Derived .smap files without the grammar property are kept.
				if (grammarName != null) {
					resource.delete(true, null);
				}
			}
		}
		return true;
	}
}
