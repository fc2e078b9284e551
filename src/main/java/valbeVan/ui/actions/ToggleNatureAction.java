/*
 * Turns the plugin's project nature on or off for the project in the workbench selection.
 * selectionChanged stores that project and run later flips the nature through ASProjectNature's
 * static helpers.
 */
package valbeVan.ui.actions;

import valbeVan.ui.build.ASProjectNature;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Toggles the ANTLR Studio nature on the selected project.
 */
public class ToggleNatureAction implements IObjectActionDelegate {
    /**
     * Last project recorded by selectionChanged; while it is null, run does nothing.
     */
    private IProject project;
    
    @Override
    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
    }

    @Override
    public void run(IAction action) {
        if (project == null)
            return;
        
        if (ASProjectNature.hasNature(project))
            ASProjectNature.removeNature(project, null);
        else 
            ASProjectNature.addNature(project, null);
    }

    @Override
    public void selectionChanged(IAction action, ISelection selection) {
        if (selection instanceof IStructuredSelection) {
            Object element = ((IStructuredSelection) selection).getFirstElement();
            // A selection that is not structured skips this block and keeps the previous project.
            // An element that is not a project is asked for its IProject adapter, which may give
            // null.
            if (element == null)
                project = null;
            else {
                if (element instanceof IProject) 
                    project = (IProject) element; 
                else
                    project = ((IAdaptable) element).getAdapter(IProject.class);
            }
        }
    }

}
