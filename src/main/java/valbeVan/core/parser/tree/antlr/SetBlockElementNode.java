/*
 * Marks a set-block element in the parse tree and only reports its rule name, setBlockElement.
 */
package valbeVan.core.parser.tree.antlr;

import valbeVan.core.parser.tree.IncrementalNode;

public class SetBlockElementNode extends IncrementalNode {

    private final static String ruleName = "setBlockElement";

    @Override
    public String getRuleName() {
        return ruleName;
    }

}
