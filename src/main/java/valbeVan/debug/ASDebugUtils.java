package valbeVan.debug;

import org.eclipse.debug.core.DebugException;
import org.eclipse.jdt.debug.core.IJavaClassType;
import org.eclipse.jdt.debug.core.IJavaInterfaceType;
import org.eclipse.jdt.debug.core.IJavaReferenceType;
import org.eclipse.jdt.debug.core.IJavaStackFrame;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Utility class for Antlr debugging.
 */
@SuppressWarnings("restriction")
public class ASDebugUtils {

	/**
	 * <p>Check if the type implements the given interface.
	 * <p>This is done by scanning the interfaces returned by
	 * <code>getAllInterfaces</code> of a class type for one with
	 * the given name. Types that are not class types never match.
	 * 
	 * @param type The type to test
	 * @param interfc The interface to look for
	 * @return <code>true</code> if the type implemented the interface;
	 * 				<code>false</code> otherwise.
	 *  
	 * @throws DebugException 
	 */
	@SuppressWarnings("cast")
	public static boolean implementsInterface(IJavaReferenceType type, String interfc)
			throws DebugException {
		// Only class types expose getAllInterfaces. An interface type or array type falls through
		// and returns false, even if it extends the interface.
		if (type instanceof IJavaClassType) {
			IJavaInterfaceType[] interfaces = ((IJavaClassType) type).getAllInterfaces();
			for (IJavaInterfaceType in : interfaces) {
				// Matching is by exact type name, so interfc must be the fully qualified name the
				// debug model reports.
				if (in.getName().equals(interfc))
					return true;
			}
		}
		return false;
	}

	/**
	 * <p>Returns a <code>IJavaStackFrame</code> from the selection if present
	 * <p>Only a structured selection holding exactly one stack frame
	 * yields a frame.
	 * 
	 * @param sel
	 * @return The frame if present; <code>null</code> otherwise.
	 */
	public static IJavaStackFrame getFrameFromSelection(ISelection sel) {
		// A multi-selection, or a single element that is not a Java stack frame, yields null.
		if (sel instanceof IStructuredSelection) {
			IStructuredSelection structuredSel = (IStructuredSelection) sel;
			if (structuredSel.size() == 1) {
				Object obj = structuredSel.getFirstElement();
				if (obj instanceof IJavaStackFrame)
					return (IJavaStackFrame) obj;
			}
		}
		return null;
	}

	/**
	 * <p>Checks if the frame was in Antlr code.
	 * <p>A simple test to if the source name of the frame
	 * ends with *.g extension
	 * @throws DebugException
	 */
	@SuppressWarnings("cast")
	public static boolean isAntlrFrame(IJavaStackFrame sFrame) throws DebugException {
		// The "G" stratum is asked for so a frame mapped to grammar source reports the grammar
		// file name. A null name counts as not Antlr.
		String sourceName = sFrame.getSourceName("G");
		if (sourceName != null && sourceName.endsWith(".g")) {
			return true;
		}
		return false;
	}
}
