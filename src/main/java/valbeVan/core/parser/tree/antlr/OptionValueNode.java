/*
 * Turns an option value into a string, whether it was written as a single token or as a dotted
 * qualified identifier.
 */
package valbeVan.core.parser.tree.antlr;

import valbeVan.core.parser.tree.AntlrAST;
import valbeVan.core.parser.tree.IncrementalNode;
import valbeVan.core.parser.tree.TokenNode;

public class OptionValueNode extends IncrementalNode {
    
    private final static String ruleName = "optionValue";
    
    @Override
    public String getRuleName() {
        return ruleName;
    }

    public String getValue() {
        AntlrAST child = getChild(0);
        // A token gives its own text, and a QualifiedIdNode is rebuilt with dots, such as a.b. Any
        // other first child yields null.
        if (child instanceof TokenNode) {
            TokenNode tokenNode = (TokenNode) child;
            return tokenNode.getText();
        } else if (child instanceof QualifiedIdNode) {
            QualifiedIdNode qualifiedIdNode = (QualifiedIdNode) child;
            return qualifiedIdNode.getValue();
        }
        return null;
    }

}
