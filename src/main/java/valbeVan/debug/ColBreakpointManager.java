package valbeVan.debug;

import valbeVan.AntlrStudioPlugin;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IDebugEventSetListener;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.jdt.debug.core.IJavaBreakpoint;
import org.eclipse.jdt.debug.core.IJavaStackFrame;
import org.eclipse.jdt.debug.core.JDIDebugModel;

/**
 * This class implements the tricky(hidden) business of creating
 * a (absloute) temporary breakpoint. It also augment the
 * <code>IDebugEventSetListener</code> to monitor state changes
 * to delete the created breakpoint.
 *
 */
@SuppressWarnings("restriction")
public class ColBreakpointManager implements IDebugEventSetListener {
     
	/**
	 * Debug target 
	 */
	private IDebugTarget target;
	/**
	 * The breakpoint to be cleaned
	 */
	private IBreakpoint breakpoint;
	/**
	 * Frame the breakpoint was created for
	 */
	private IJavaStackFrame frame;
	
	/**
	 * Attribute marking the breakpoint as a run-to-line breakpoint
	 */
	private static final String RUN_TO_LINE ="org.eclipse.jdt.debug.ui.run_to_line"; //$NON-NLS-1$

	/**
	 * Method called when a breakpoint is to be created
	 */
	public ColBreakpointManager(int lineNum) {
		// Construction does all the work. The breakpoint is created and, if it exists, the
		// listener is registered before the constructor returns.
		createAndRun(lineNum);
	}
	
	/**
	 * Do the work of creating the breakpoint
	 */
	public void createAndRun(int lineNum) {
			try {
				IJavaBreakpoint bpoint = createBreakpoint(lineNum);
				if (bpoint != null) {
					breakpoint = bpoint;
					target = frame.getDebugTarget();
					// Listening starts only when a breakpoint was created. Otherwise nothing is
					// registered and no cleanup ever runs.
					run();
				}
			} catch (CoreException ce) { 
				AntlrStudioPlugin.log(ce); 
			}
	}
	
	private IJavaBreakpoint createBreakpoint(int lineNum) throws CoreException {
		IJavaStackFrame stackFrame = getStackFrame();
		// The frame comes from the last column-step action. Without one, or outside .g source, no
		// breakpoint is made.
		if (stackFrame != null && ASDebugUtils.isAntlrFrame(stackFrame)) {
			frame = stackFrame;
			Map attributes = new HashMap();
			
			// Not persisted and marked run-to-line, so it is a one-shot breakpoint kept out of the
			// workspace's saved breakpoints.
			attributes.put("org.eclipse.debug.core.persisted", Boolean.FALSE); //$NON-NLS-1$
			attributes.put(RUN_TO_LINE, Boolean.TRUE); 
			
			// Set in the "Java" stratum at the generated source name. The -1/-1 leave the char
			// range unset, 0 means no hit count, and false keeps it out of the breakpoint manager:
			// run() adds it to this target only.
			return JDIDebugModel.createStratumBreakpoint(ResourcesPlugin.getWorkspace().getRoot(),
					          "Java",
					          stackFrame.getSourceName("Java"), //$NON-NLS-1$
					           null,
					           null,
					           lineNum,
					           -1,
					           -1,
					           0,
					           false,
					           attributes);
		} else {
			return null;
		}
	}
	
	private IJavaStackFrame getStackFrame() {
		return DebugColumnStepAction.getFrame();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.IDebugEventSetListener#handleDebugEvents(org.eclipse.debug.core.DebugEvent[])
	 */
	public void handleDebugEvents(DebugEvent[] events) {
		for (DebugEvent event : events) {
			Object eventSource = event.getSource();
			// Any breakpoint suspend in the same target ends this temporary breakpoint, whichever
			// breakpoint caused it.
			if ((eventSource instanceof IThread && event.getKind() == DebugEvent.SUSPEND && event.getDetail() == DebugEvent.BREAKPOINT)) {
				IDebugTarget eventSourceTarget = ((IThread) eventSource).
						getAdapter(IDebugTarget.class); //$NON-NLS-1$							
				// target is set before the listener is added, so it is non-null here.
				if (target.equals(eventSourceTarget)) {
					cancel();
				}
			} else if (eventSource instanceof IDebugTarget
					&& event.getKind() == DebugEvent.TERMINATE
					&& eventSource.equals(target)) {
				cancel();
			}
		}
	}
	
	/**
	 * Cleanup
	 */
	private void cancel() {
		try { 
			// Deregistration comes first, so later events cannot run a second delete of the same
			// breakpoint.
			getDebugPlugin().removeDebugEventListener(this);;
			target.breakpointRemoved(breakpoint, null);
			breakpoint.delete();
		} catch (CoreException ce) {
			AntlrStudioPlugin.log(ce);
		}
	}
	
	private DebugPlugin getDebugPlugin() {
		return DebugPlugin.getDefault();
	}

	/**
	 * listen to events
	 */
	public void run() {
		// The listener is added before the target learns of the breakpoint, so an immediate hit is
		// still seen.
		getDebugPlugin().addDebugEventListener(this);;		
		target.breakpointAdded(breakpoint);
	}
	
}
