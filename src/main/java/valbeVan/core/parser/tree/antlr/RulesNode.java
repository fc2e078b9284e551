/*
 * Marks a rules node in the parse tree; its only behaviour is reporting the rule name rules.
 */
package valbeVan.core.parser.tree.antlr;

import valbeVan.core.parser.tree.IncrementalNode;

public class RulesNode extends IncrementalNode {
    
    private final static String ruleName = "rules";
    
    @Override
    public String getRuleName() {
        return ruleName;
    }
    

}
