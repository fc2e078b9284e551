/*
 * Marks the options of a tokens spec in the parse tree and only reports its rule name,
 * tokensSpecOptions.
 */
package valbeVan.core.parser.tree.antlr;

import valbeVan.core.parser.tree.IncrementalNode;

public class TokensSpecOptions extends IncrementalNode {

    private final static String ruleName = "tokensSpecOptions";
    
    @Override
    public String getRuleName() {
        return ruleName;
    }
    
}
