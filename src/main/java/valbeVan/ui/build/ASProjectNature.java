/*
 * Adds and removes the plugin's project nature and keeps the project's build spec and Java
 * classpath in step with it. The static addNature and removeNature edit the project's nature list.
 * Writing the description makes the workspace call configure or deconfigure on an instance, which
 * install or strip three builders. The callers then add or drop the runtime and debug jar variable
 * entries on the raw classpath. Classpath entries are recognised by a variable name in the first
 * path segment, or by a jar-name prefix under ANTLR_LIB_HOME. CoreExceptions in the static entry
 * points are logged, not thrown.
 */
package valbeVan.ui.build;

import valbeVan.AntlrStudioPlugin;
import valbeVan.Messages;
import valbeVan.ui.build.builders.AntlrGrammarBuilder;
import valbeVan.ui.build.builders.MarkerManipulatorBuilder;
import valbeVan.ui.build.builders.SMapInstallerBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Display;

/**
 * <p/>
 * This class is a <code>IProjectNature</code> implementation. This
 * class enables ANTLR Studio features on the project by contributing builders.
 * <p/>
 */
public class ASProjectNature implements IProjectNature {

    /**
     * Plugin id plus a fixed suffix. This is the key added to and removed from the project's
     * nature ids and tested by hasNature.
     */
    public static final String NATURE_ID = AntlrStudioPlugin.getPluginId()
                    + ".ASNature"; //$NON-NLS-1$

    /**
     * Set by the workspace through setProject before configure or deconfigure runs; the static
     * helpers never read it.
     */
    private IProject project;

    @Override
    public void configure() throws CoreException {
        // Add the ANTLR Studio builders
        IProject project = getProject();
        IProjectDescription desc = project.getDescription();
        // Copied into a LinkedList because Arrays.asList gives a fixed-size view that would reject
        // the insertions below.
        List<ICommand> commands = new LinkedList<ICommand>(Arrays.asList(desc.getBuildSpec()));

        ICommand antlrCommand = desc.newCommand();
        antlrCommand.setBuilderName(AntlrGrammarBuilder.BUILDER_ID);
        ICommand markerCommand = desc.newCommand();
        markerCommand.setBuilderName(MarkerManipulatorBuilder.BUILDER_ID);
        ICommand smapCommand = desc.newCommand();
        smapCommand.setBuilderName(SMapInstallerBuilder.BUILDER_ID);

        // These checks rely on ICommand equality with the freshly made commands, so running
        // configure again does not append a second copy of a builder already in the spec.
        boolean containsAntlrCommand = commands.contains(antlrCommand);
        boolean containsMarkerCommand = commands.contains(markerCommand);
        boolean containsSmapCommand = commands.contains(smapCommand);

        // The grammar builder goes to index 0 so it runs ahead of every builder already listed;
        // the other two are appended after them. With a spec of [javabuilder] the result is
        // [grammar, javabuilder, marker, smap].
        if (!containsAntlrCommand)
            commands.add(0, antlrCommand);
        if (!containsMarkerCommand)
            commands.add(markerCommand);
        if (!containsSmapCommand)
            commands.add(smapCommand);

        desc.setBuildSpec(commands.toArray(new ICommand[commands.size()]));
        project.setDescription(desc, null);
        
        // Runs on every configure, so earlier values of both properties are overwritten with the
        // string "true".
        setDefaultProperties(project);
    }

    private void setDefaultProperties(IProject project) throws CoreException {
        project.setPersistentProperty(AntlrGrammarBuilder.GEN_DEBUG,
                        Boolean.toString(true));
        project.setPersistentProperty(AntlrGrammarBuilder.CLEAN_WARNINGS,
                        Boolean.toString(true));
    }

    @Override
    public void deconfigure() throws CoreException {
        IProject project = getProject();
        IProjectDescription desc = project.getDescription();

        List<ICommand> commands = new ArrayList<ICommand>(Arrays.asList(desc
                        .getBuildSpec()));
        // Matches are gathered first and removed after the loop, because removing from the list
        // inside the for-each would throw ConcurrentModificationException.
        List<ICommand> ASCommands = new ArrayList<ICommand>(3);
        
        for (ICommand command : commands) {
            String builderID = command.getBuilderName();
            // Matching is by builder name only, so every command for these three builders is
            // removed whatever its arguments, and the other builders keep their order.
            if (builderID.equals(AntlrGrammarBuilder.BUILDER_ID) || 
                builderID.equals(SMapInstallerBuilder.BUILDER_ID) || 
                builderID.equals(MarkerManipulatorBuilder.BUILDER_ID)) {
                ASCommands.add(command);
            }
        }
               
        for (ICommand command : ASCommands)
            commands.remove(command);
        desc.setBuildSpec(commands.toArray(new ICommand[commands.size()]));
        project.setDescription(desc, null);
    }

    @Override
    public IProject getProject() {
        return project;
    }

    @Override
    public void setProject(IProject project) {
        this.project = project;
    }

    /**
     * This method adds the ANTLR Project nature to the selected project
     * 
     * @param project
     */
    public static void addNature(IProject project, IProgressMonitor monitor) {
        try {
            // Null, closed or already-enabled projects are left alone, so a repeated call changes
            // nothing.
            if (project == null || project.hasNature(NATURE_ID) || !project.isOpen())
                return;
            
            //First check if there is another ANTLR plugin present in the system.
            boolean contains = containsANTLREclipsePlugin();
            // When a bundle with that identifier is present, the nature is not added and the
            // project is not touched.
            if (contains) {
                String msgTitle = "Error enabling ANTLR Studio";
                String msg = "There seems to be another plugin for ANTLR installed in your eclipse configuration.\r\n" +
                		"Please disable the plugin nature from this project, remove the following directories from your" +
                		" eclipse installation's 'plugins' directory and restart eclipse:\r\n" +
                		"\r\n- org.antlr_xxx\r\n\r\n" +
                		"where xxx is the version number.";
                    ErrorDialog.openError(Display.getDefault().getActiveShell(), msgTitle, msg, new Status(IStatus.ERROR, 
                        AntlrStudioPlugin.getPluginId(), IStatus.OK, "Another plugin for ANTLR present", new Throwable()));
                    return;
            }
                
            IProjectDescription desc = project.getDescription();
            String[] nature = desc.getNatureIds();
            List<String> natures = new ArrayList<String>(Arrays.asList(nature));
            // The new id goes first in the list, and the combined set is validated before anything
            // is written.
            natures.add(0, NATURE_ID);
            String[] newNatures = natures.toArray(new String[natures.size()]);
    
            // Validate the nature set
            IStatus status = project.getWorkspace().validateNatureSet(newNatures);
    
            // Check the status and decide what to do
            if (status.getCode() != IStatus.OK) {
                String msgTitle = "Error enabling ANTLR Studio";
                String msg = "ANTLR Studio can be used on Java Projects only.";
                ErrorDialog.openError(Display.getDefault().getActiveShell(), msgTitle, msg, status);
                return;
            }
    
            desc.setNatureIds(newNatures);
            // Writing the description with the new id is what makes the workspace call configure
            // on the nature.
            project.setDescription(desc, monitor);
            
            
            // Classpath entries are added only after the nature is set. A CoreException from them
            // is logged, and the nature stays in place.
            addAntlrLib(project);
            addAntlrDebugLib(project);
                
        } catch (CoreException ex) {
            AntlrStudioPlugin.log(ex);
        }
    }
    
    /*
     * Checks if another ANTLR plugin (identifier "org.antlr") is installed
     * in the running platform.
     */
    private static boolean containsANTLREclipsePlugin() throws CoreException{
        // The update manager's SiteManager.getLocalSite() fails on Eclipse 4, so the platform is
        // asked for the bundle. Exact match only; identifiers that merely start with org.antlr do
        // not count.
        return Platform.getBundle("org.antlr") != null;
    }

    private static void addAntlrLib(IProject project) throws CoreException {
        if (project == null || !project.hasNature(JavaCore.NATURE_ID))
            return;

        IJavaProject javaProject = JavaCore.create(project);
        if (javaProject == null)
            return;

        boolean hasAntlrLib = false;

        List<IClasspathEntry> entries = new ArrayList<IClasspathEntry>(Arrays
                .asList(javaProject.getRawClasspath()));
        // Only variable entries are examined; library and container entries never count as a
        // match.
        for (IClasspathEntry entry : entries) {
            if (entry.getEntryKind() != IClasspathEntry.CPE_VARIABLE)
                continue;

            IPath path = entry.getPath();
            // A match is any variable path whose first segment is ANTLR_LIB, or a path under
            // ANTLR_LIB_HOME whose file name starts with antlr_. A debug jar does not count,
            // because antlrdebug_ differs from antlr_ at the sixth character.
            if (AntlrStudioPlugin.ANTLR_LIB.equals(path.segment(0))
                            || doesPathContainAntlrLib(path, false)) {
                hasAntlrLib = true;
                break;
            }
        }

        // Only when nothing matched is one entry appended and the whole raw classpath written
        // back.
        if (!hasAntlrLib) {
            addAntlrLibVar(entries, false);
            javaProject.setRawClasspath(entries
                            .toArray(new IClasspathEntry[entries.size()]), null);
        }

    }

    /**
     * Appends one variable entry to the given list, without checking for an existing one. With
     * version V and useAntlrLibVar false the path is ANTLR_LIB_HOME/antlr_V.jar with source
     * ANTLR_LIB_HOME/antlrsrc.zip; with true the variable is ANTLR_LIB instead.
     */
    public static void addAntlrLibVar(List<IClasspathEntry> entries,
            boolean useAntlrLibVar) {
        String prefix = "antlr_"; //$NON-NLS-1$
        // The version comes from the message bundle, so the jar name follows that resource rather
        // than the code.
        String version = Messages.getString("AntlrLib.Version"); //$NON-NLS-1$

        String name = prefix + version + ".jar"; //$NON-NLS-1$
        String var_name = null;
        if (useAntlrLibVar)
            var_name = AntlrStudioPlugin.ANTLR_LIB;
        else
            var_name = AntlrStudioPlugin.ANTLR_LIB_HOME;

        // The source attachment sits beside the jar under the same variable; the null third
        // argument sets no source root path.
        entries.add(JavaCore.newVariableEntry(new Path(var_name + "/" + name),
                new Path(var_name + "/antlrsrc.zip"), null));
    }

    private static void removeAntlrLib(IProject project) throws CoreException {
        if (project == null || !project.hasNature(JavaCore.NATURE_ID))
            return;

        IJavaProject javaProject = JavaCore.create(project);
        if (javaProject == null)
            return;

        boolean hasAntlrLib = false;

        List<IClasspathEntry> entries = new ArrayList<IClasspathEntry>(Arrays
                .asList(javaProject.getRawClasspath()));
        for (IClasspathEntry entry : entries) {
            if (entry.getEntryKind() != IClasspathEntry.CPE_VARIABLE)
                continue;

            IPath path = entry.getPath();
            if (AntlrStudioPlugin.ANTLR_LIB.equals(path.segment(0))
                            || doesPathContainAntlrLib(path, false)) {
                // The break right after the remove is required, because continuing the for-each
                // over the changed list would throw ConcurrentModificationException. As a result,
                // only the first matching entry is removed per call.
                entries.remove(entry);
                hasAntlrLib = true;
                break;
            }
        }

        // The classpath is written back only when an entry was removed.
        if (hasAntlrLib) {
            javaProject.setRawClasspath(entries
                            .toArray(new IClasspathEntry[entries.size()]), null);
        }
    }

    public static void addAntlrDebugLib(IProject project) throws CoreException {
        if (project == null || !project.hasNature(JavaCore.NATURE_ID))
            return;

        IJavaProject javaProject = JavaCore.create(project);
        if (javaProject == null)
            return;
        boolean hasAntlrDebugLib = false;

        List<IClasspathEntry> entries = new ArrayList<IClasspathEntry>(Arrays
                .asList(javaProject.getRawClasspath()));
        for (IClasspathEntry entry : entries) {
            if (entry.getEntryKind() != IClasspathEntry.CPE_VARIABLE)
                continue;

            IPath path = entry.getPath();
            // Same matching as for the runtime jar, but with ANTLR_DEBUG_LIB and the antlrdebug_
            // prefix.
            if (AntlrStudioPlugin.ANTLR_DEBUG_LIB.equals(path.segment(0))
                            || doesPathContainAntlrLib(path, true)) {
                hasAntlrDebugLib = true;
                break;
            }
        }

        if (!hasAntlrDebugLib) {
            // The debug jar is added under ANTLR_LIB_HOME with no source attachment.
            String prefix = "antlrdebug_"; //$NON-NLS-1$
            String version = Messages.getString("AntlrDebugLib.Version"); //$NON-NLS-1$

            String name = prefix + version + ".jar"; //$NON-NLS-1$

            entries.add(JavaCore.newVariableEntry(new Path(AntlrStudioPlugin.ANTLR_LIB_HOME + "/"
                            + name), null, null));
            javaProject.setRawClasspath(entries
                            .toArray(new IClasspathEntry[entries.size()]), null);
        }
    }

    /**
     * Returns true only when the first segment is ANTLR_LIB_HOME and the second starts with the
     * chosen prefix. ANTLR_LIB_HOME/antlrdebug_1.jar gives true with debug set and false without
     * it. A bare ANTLR_LIB_HOME path has no second segment, so segment(1) is null and the result
     * is false.
     */
    private static boolean doesPathContainAntlrLib(IPath path, boolean debug) {
        if (AntlrStudioPlugin.ANTLR_LIB_HOME.equals(path.segment(0))) {
            String lib = path.segment(1);
            if (lib == null)
                return false;

            String prefix = debug ? "antlrdebug_" : "antlr_"; //$NON-NLS-1$ //$NON-NLS-2$
            if (lib.startsWith(prefix))
                return true;
        }
        return false;
    }

    public static void removeAntlrDebugLib(IProject project)
                    throws CoreException {
        if (project == null || !project.hasNature(JavaCore.NATURE_ID))
            return;

        IJavaProject javaProject = JavaCore.create(project);
        if (javaProject == null)
            return;

        boolean hasAntlrDebugLib = false;
        List<IClasspathEntry> entries = new ArrayList<IClasspathEntry>(Arrays
                .asList(javaProject.getRawClasspath()));
        for (IClasspathEntry entry : entries) {
            if (entry.getEntryKind() != IClasspathEntry.CPE_VARIABLE)
                continue;

            IPath path = entry.getPath();
            if (AntlrStudioPlugin.ANTLR_DEBUG_LIB.equals(path.segment(0))
                            || doesPathContainAntlrLib(path, true)) {
                // As in removeAntlrLib, the break stops iteration over the modified list, so at
                // most one debug entry is removed per call.
                entries.remove(entry);
                hasAntlrDebugLib = true;
                break;
            }
        }

        if (hasAntlrDebugLib) {
            javaProject.setRawClasspath(entries
                            .toArray(new IClasspathEntry[entries.size()]), null);
        }
    }

    /**
     * This method removes the ANTLR project nature from the selected project
     * 
     * @param project
     */
    public static void removeNature(IProject project, IProgressMonitor monitor) {
        try {
            // Null, closed or not-enabled projects are left unchanged.
            if (project == null || !project.hasNature(NATURE_ID) 
                    || ! project.isOpen())
                return;

            IProjectDescription desc = project.getDescription();
            List<String> natures = new ArrayList<String>(Arrays.asList(desc.getNatureIds()));
            // List.remove drops only the first occurrence of the id.
            natures.remove(NATURE_ID);

            desc.setNatureIds(natures.toArray(new String[natures.size()]));
            // Writing the reduced nature list makes the workspace call deconfigure, which strips
            // the builders. The classpath entries are removed afterwards.
            project.setDescription(desc, monitor);
            removeAntlrLib(project);
            removeAntlrDebugLib(project);

        } catch (CoreException ex) {
            AntlrStudioPlugin.log(ex);
        }
    }

    public static boolean hasNature(IProject project) {
        try {
            // A CoreException here is logged and reported as false, so the toggle action then
            // calls addNature, whose own guards decide what happens.
            return project.hasNature(NATURE_ID);
        } catch (CoreException ex) {
            AntlrStudioPlugin.log(ex);
        }
        return false;
    }

}
