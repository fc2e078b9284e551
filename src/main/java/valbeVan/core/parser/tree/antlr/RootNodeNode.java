/*
 * Marks a root-node element in the parse tree and only reports its rule name, rootNode.
 */
package valbeVan.core.parser.tree.antlr;

import valbeVan.core.parser.tree.IncrementalNode;

public class RootNodeNode extends IncrementalNode {

    private final static String ruleName = "rootNode";

    @Override
    public String getRuleName() {
        return ruleName;
    }

}
