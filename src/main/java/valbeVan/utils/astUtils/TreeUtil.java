/*
 * Static queries over AST children: finding the first or n-th element of a type, checking for a
 * token type, and reading token text or the first identifier's name. Each query returns null or
 * false instead of throwing when nothing matches.
 */
package valbeVan.utils.astUtils;

import valbeVan.core.ast.IId;
import valbeVan.core.parser.tree.AntlrAST;
import valbeVan.core.parser.tree.TokenNode;

import java.util.Collection;
import java.util.List;

/**
 * Static methods for extracting information from the AST.
 */
public final class TreeUtil {
    
    /**
     * @param node
     * @return a text for a <code>TokenNode</code>. <code>null</code> if not a token.
     */
    public final static String getTokenText(AntlrAST node) {
        if (node instanceof TokenNode) {
            return ((TokenNode) node).getText();
        }
        return null;
    }
    
    @SuppressWarnings("unchecked")
    public final static <T> T searchFor(Collection<?> elements, Class<T> queryClass) {
        for (Object e : elements) {
            if (queryClass.isInstance(e)) {
                return (T) e;
            }
        }
        return null;
    }

    public final static String getNamefromFirstId(List<AntlrAST> defs) {
        // The name comes from the first IId in the list, so [token, IId "expr", IId "term"] gives
        // "expr".
        IId identifier = searchFor(defs, IId.class);
        if (identifier != null) {
            return identifier.getId();
        }
        return null;
    }
    
    public final static boolean findTokenType(Collection<?> elements, int tokenType) {
        for (Object e : elements) {
            if ((e instanceof TokenNode) && ((TokenNode)e).getType() == tokenType) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public final static <T> T getChildOfType(Collection<?> elements, Class<T> queryClass, int n) {
        int i = 0;
        for (Object e : elements) {
            if (queryClass.isInstance(e)) {
                i++;
                if (i == n) return (T) e;
            }
        }
        return null;
    }
    
    @SuppressWarnings("unchecked")
    public final static <T> T getChildOfType(AntlrAST node, Class<T> queryClass, int n) {
        int i = 0;
        for (int j = 0; j < node.getNumberOfChildren(); j++) {
            AntlrAST child = node.getChild(j);
            if (queryClass.isInstance(child)) {
                i++;
                if (i == n) return (T) child;
            }
        }
        return null;
    }
}
