/*
 * Marks a superclass clause in the parse tree and only reports its rule name, superClass.
 */
package valbeVan.core.parser.tree.antlr;

import valbeVan.core.parser.tree.IncrementalNode;

public class SuperClassNode extends IncrementalNode {
    
    private final static String ruleName = "superClass";
    
    @Override
    public String getRuleName() {
        return ruleName;
    }

}
