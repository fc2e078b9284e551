/*
 * Runs at plugin start over every open workspace project; in ANTLR Studio projects, a raw
 * classpath entry ANTLR_LIB/antlr_2.7.5.1.jar is replaced through ASProjectNature.addAntlrLibVar
 * and the classpath saved.
 */
package valbeVan;

import valbeVan.ui.build.ASProjectNature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

public class ProjectUpgrader {
	/**
	 * A JavaModelException from any project propagates and leaves the remaining projects
	 * unvisited.
	 */
	public static void upgradeExistingProjects() throws JavaModelException {
		IProject[] projects= ResourcesPlugin.getWorkspace().getRoot().getProjects();

		for (IProject project : projects) {
			if (!project.isOpen())
				continue; // ignore closed projects
			
			ProjectUpgrader.upgradeProjectClassPaths(project);
		}
	}

	/**
	 * Replaces an ANTLR_LIB classpath entry pointing to antlr_2.7.5.1.jar
	 * with the current ANTLR library variable.
	 */
	private static void upgradeProjectClassPaths(IProject project) throws JavaModelException {

		// Only touch ANTLR Studio projects.
		
		if (!ASProjectNature.hasNature(project))
			return;

		IJavaProject jProject = JavaCore.create(project);
		if (jProject == null)
			return;
		
		boolean changed = false;

		IClasspathEntry[] curRaw= jProject.getRawClasspath();
		List<IClasspathEntry>  cp = new ArrayList<IClasspathEntry>(Arrays.asList(curRaw));

		for (IClasspathEntry ce : cp) {
			if (ce.getEntryKind() == IClasspathEntry.CPE_VARIABLE) {
				IPath path = ce.getPath();

				// For ANTLR_LIB/antlr_2.7.5.1.jar, segment(0) is "ANTLR_LIB" and segment(1) the
				// jar name, null when the path has one segment.
				if (AntlrStudioPlugin.ANTLR_LIB.equals(path.segment(0))) {

					String libName = path.segment(1);

					if (libName != null && libName.equals("antlr_2.7.5.1.jar")) { //$NON-NLS-1$
						cp.remove(ce);
						ASProjectNature.addAntlrLibVar(cp, true);
						changed = true;
					}
					// Only the first ANTLR_LIB entry is checked, and leaving the loop right after
					// cp.remove keeps the for-each iterator from stepping over the changed list.
					break;
				}
			}
		}
		
		// Only a changed list is written back.
		if (changed) {
			jProject.setRawClasspath(cp.toArray(new IClasspathEntry[cp.size()]), null);
		}
	}
	

}
