/*
 * Rebuilds a dotted name from its children.
 */
package valbeVan.core.parser.tree.antlr;

import valbeVan.core.parser.tree.AntlrAST;
import valbeVan.core.parser.tree.IncrementalNode;
import valbeVan.core.parser.tree.TokenNode;

public class QualifiedIdNode extends IncrementalNode {

    private final static String ruleName = "qualifiedID";

    @Override
    public String getRuleName() {
        return ruleName;
    }

    public String getValue() {
        StringBuilder value = new StringBuilder();
        // Each IdNode adds its id, and every other token adds a dot while its own text is ignored.
        // Children [id a, token, id b] give a.b, and no children give an empty string.
        for (int i = 0; i < getNumberOfChildren(); i++) {
            AntlrAST child = getChild(i);
            if (child instanceof IdNode) {
                IdNode idNode = (IdNode) child;
                value.append(idNode.getId());
            } else if (child instanceof TokenNode) {
                value.append('.');
            }
        }
        return value.toString();
    }

}
