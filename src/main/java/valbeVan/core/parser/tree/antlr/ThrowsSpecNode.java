/*
 * Marks a throws clause in the parse tree and only reports its rule name, throwsSpec.
 */
package valbeVan.core.parser.tree.antlr;

import valbeVan.core.parser.tree.IncrementalNode;

public class ThrowsSpecNode extends IncrementalNode {
    private final static String ruleName = "throwsSpec";

    @Override
    public String getRuleName() {
        return ruleName;
    }
}
