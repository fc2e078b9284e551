/*
 * Drives one column step from the Debug view. A selection of exactly one ANTLR stack frame enables
 * the action; running it disables the action, stores the frame in the static opStackFrame that the
 * column breakpoint classes read through getFrame, sets a flag in the debugged program to true,
 * and resumes the frame.
 */
package valbeVan.debug;

import valbeVan.AntlrStudioPlugin;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IVariable;
import org.eclipse.jdt.debug.core.IJavaFieldVariable;
import org.eclipse.jdt.debug.core.IJavaObject;
import org.eclipse.jdt.debug.core.IJavaStackFrame;
import org.eclipse.jdt.debug.core.IJavaVariable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

@SuppressWarnings("restriction")
public class DebugColumnStepAction implements IViewActionDelegate {

	private IJavaStackFrame stackFrame;
	
	/**
	 * Shared with ColBreakpointManager and ColumnDebuggingProvider through getFrame; it keeps the
	 * last stepped frame even after the selection changes.
	 */
	private static IJavaStackFrame opStackFrame;


	public void init(IViewPart view) {
	}
	
	public static IJavaStackFrame getFrame() {
		return opStackFrame;
	}

	public void run(IAction action) {		
		if (action.isEnabled()) {
			// stays disabled until the next selection change
			action.setEnabled(false);
			if (stackFrame != null && stackFrame.canResume()) {
				try {
					// The frame is stored before resuming, so code reacting to the resulting
					// events already sees it.
					opStackFrame = stackFrame;
					changeVarValue(stackFrame);						
					stackFrame.resume();
				} catch (DebugException ce) {
					AntlrStudioPlugin.log(ce);
				}
			}			
		}
	}

	/**
	 * A local named bShouldFire takes precedence; the field _as_beginStep on this is tried only
	 * when no such local exists, and when getThis is null (as in a static frame) nothing is
	 * changed.
	 */
	private void changeVarValue(IJavaStackFrame stackFrame) throws DebugException {
		IJavaVariable[] vars = stackFrame.getLocalVariables();
		boolean bFound = false;
		for (IVariable var : vars) {
			if ("bShouldFire".equals(var.getName())) {
				var.setValue("true");
				bFound = true;
				break;
			}
		}
		if (!bFound) {
			IJavaObject object = stackFrame.getThis();
			if (object != null) {
				IJavaFieldVariable var = object.getField("_as_beginStep", false); //$NON-NLS-1$
				if (var != null) {
					var.setValue("true"); //$NON-NLS-1$
				}
			}
		}
	}
	
	public void selectionChanged(IAction action, ISelection selection) {
		IJavaStackFrame frameFromSelection = ASDebugUtils.getFrameFromSelection(selection);
		try {
			if (frameFromSelection != null &&
						ASDebugUtils.isAntlrFrame(frameFromSelection)) {
				stackFrame = frameFromSelection;
				action.setEnabled(true);
			} else {
				resetAction(action);
			}
		} catch (DebugException de) {
			resetAction(action);
		}
	}

	private void resetAction(IAction action) {
		stackFrame = null;
		action.setEnabled(false);		
	}

}
