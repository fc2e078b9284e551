/*
 * Marks a header definition in the parse tree and adds nothing beyond reporting the rule name
 * headerDef.
 */
package valbeVan.core.parser.tree.antlr;

import valbeVan.core.parser.tree.IncrementalNode;

public class HeaderDefNode extends IncrementalNode {

    private final static String ruleName = "headerDef";

    @Override
    public String getRuleName() {
        return ruleName;
    }

}
