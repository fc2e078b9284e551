/*
 * Holds a shared helper that tests whether an offset lies within a node's span, with both ends
 * included.
 */
package valbeVan.utils.astUtils;

import valbeVan.core.parser.tree.AntlrAST;

public abstract class AntlrASTVisitor {
    
    protected static boolean between(AntlrAST ast, int offset) {
        if (offset <= ast.getEndOffset() && offset >= ast.getBeginningOffset()) {
            return true;
        }
        return false;
    }
}
