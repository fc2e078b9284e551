/*
 * Provides an identifier's text and token type, both read from the node's first child.
 */
package valbeVan.core.parser.tree.antlr;

import valbeVan.core.ast.IId;
import valbeVan.core.parser.tree.AntlrAST;
import valbeVan.core.parser.tree.IncrementalNode;

public class IdNode extends IncrementalNode implements IId {
    
    private final static String ruleName = "id";
    
    @Override
    public String getRuleName() {
        return ruleName;
    }
    
    @Override
    public String getId() {
        // Both accessors need at least one child, and only the first child supplies the value.
        AntlrAST firstChild = children.get(0);
        return firstChild.getText();
    }
    
    @Override
    public int getIdType() {
        AntlrAST firstChild = children.get(0);
        return firstChild.getType();
    }

}
