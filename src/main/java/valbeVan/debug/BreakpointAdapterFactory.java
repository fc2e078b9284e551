package valbeVan.debug;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.debug.ui.actions.IToggleBreakpointsTarget;
import org.eclipse.debug.ui.actions.IToggleBreakpointsTargetExtension;

/**
 * <p>
 * This is to provide support for
 * <code>IToggleBreakpointTarget</code> inside Antlr files:
 * <ul>
 * <li>A breakpoint adaptor is needed to actually create a breakpoint
 * <li>This has to be done using the adaptor factory interface
 * </ul>
 */
@SuppressWarnings("unchecked")
public class BreakpointAdapterFactory implements IAdapterFactory {

	public Object getAdapter(Object adaptableObject, Class adapterType) {
		// An adapter is returned whenever the object resolves to an editor part. adapterType is
		// not checked, so both listed types get the same adapter class.
		if (GrammarLineBreakpointAdapter.getEditorPart(adaptableObject) != null) {
			return new GrammarLineBreakpointAdapter();
		}
		return null;
	}

	/**
	 * These are the adapter types this factory declares.
	 */
	public Class[] getAdapterList() {
		return new Class[] { IToggleBreakpointsTarget.class, IToggleBreakpointsTargetExtension.class };
	}

}
