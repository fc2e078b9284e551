package valbeVan.debug.views;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.jdt.debug.core.IJavaArray;
import org.eclipse.jdt.debug.core.IJavaClassType;
import org.eclipse.jdt.debug.core.IJavaObject;
import org.eclipse.jdt.debug.core.IJavaThread;
import org.eclipse.jdt.debug.core.IJavaValue;

/**
 * Provides the AST node data to the viewer by sending
 * messages to the objects in the debug target.
 */
public class AstValueProvider {
    
    private IJavaThread thread;
    private IJavaClassType classType;
    private static final IJavaValue [] EMPTY_VALUES = new IJavaValue[0];
    
    /**
     * Static helper on classType that takes one AST and returns its children as an AST array; the
     * descriptor must match that method exactly, or the call finds no method.
     */
    private static final String GET_CHILDREN_METHOD = "getChildrenOfAST";
    private static final String GET_CHILDREN_METHOD_SIG = 
            "(Lantlr/collections/AST;)[Lantlr/collections/AST;";
    
    /**
     * @param value
     * @return the name of the value
     * @throws DebugException
     */
    public String getNodeName(IValue value) throws DebugException {
        if (value instanceof IJavaObject) {
            IJavaObject obj = (IJavaObject)value;
            // Runs toString inside the debuggee on the thread set by setThread; passing false
            // makes it an ordinary virtual call rather than a superclass call.
            IJavaValue retval = obj.sendMessage(ToString, ToStringSignature, 
                    null, thread, false);
            if (retval != null) {
                return retval.getValueString();
            }
        }
        // A value that is not an object, such as a primitive, gets an empty name.
        return "";
    }
    
    
    private static final String GET_FIRST_CHILD = "getFirstChild";
    private static final String AST_SIGNATURE = "()Lantlr/collections/AST;";
    
    
   
    /**
     * @param value
     * @return the first child of the argument or null
     * @throws DebugException
     */
    public IJavaValue getFirstChild(IJavaValue value) throws DebugException {
        if (value instanceof IJavaObject) {
            IJavaObject obj = (IJavaObject)value;
            IJavaValue child = obj.sendMessage(GET_FIRST_CHILD, AST_SIGNATURE, 
                    null, thread, false);
            // A null reference in the target comes back as a value whose type is null; it is
            // turned into a Java null so callers can test for it directly.
            return (child.getJavaType() == null
                    ? null
                    : child);
        }
        return null;
    }
    
    /**
     * @param value
     * @return an array of the children of the argument
     * @throws DebugException
     */
    public IJavaValue [] getChildren(IJavaValue value) throws DebugException { 
        // Static call through classType, so setClassType and setThread must both run before this.
        IJavaValue retval = classType.sendMessage(GET_CHILDREN_METHOD, 
                GET_CHILDREN_METHOD_SIG, new IJavaValue[] { value }, thread);
        if (retval instanceof IJavaArray) {
            return ((IJavaArray)retval).getValues();
        }
        // Any result that is not an array gives the shared empty array, so callers never receive
        // null.
        return EMPTY_VALUES;
    }
    
    public void setThread(IJavaThread thread) {
        this.thread = thread;
    }
    
    public void setClassType(IJavaClassType classType) {
        this.classType = classType;
    }
    
    private static final String ToString = "toString";
    private static final String ToStringSignature = "()Ljava/lang/String;";
}
