/*
 * Marks a tree element in the parse tree and only reports its rule name, tree.
 */
package valbeVan.core.parser.tree.antlr;

import valbeVan.core.parser.tree.IncrementalNode;

public class TreeNode extends IncrementalNode {

    private final static String ruleName = "tree";

    @Override
    public String getRuleName() {
        return ruleName;
    }

}
