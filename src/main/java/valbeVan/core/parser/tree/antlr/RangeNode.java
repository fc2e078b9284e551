/*
 * Represents a range whose two bounds sit at children 0 and 2, with the child between them
 * skipped. It joins the bound texts into a lo..hi string.
 */
package valbeVan.core.parser.tree.antlr;

import valbeVan.core.parser.tree.IncrementalNode;
import valbeVan.core.parser.tree.TokenNode;
import valbeVan.utils.astUtils.TreeUtil;

public class RangeNode extends IncrementalNode {

    private final static String ruleName = "range";

    @Override
    public String getRuleName() {
        return ruleName;
    }
    
    public String getFirstPart() {
        return TreeUtil.getTokenText(getChild(0));
    }
    
    public String getSecondPart() {
        return TreeUtil.getTokenText(getChild(2));
    }
    
    /**
     * Returns null when the first bound has no text, and only the first bound when the second is
     * missing. Bounds 'a' and 'z' give 'a'..'z'.
     */
    public String getConcatedParts() {
        String firstPart = getFirstPart();
        if (firstPart != null) {
            StringBuilder text = new StringBuilder();
            text.append(firstPart);
            String secondPart = getSecondPart();
            if (secondPart != null) {
                text.append("..");
                text.append(secondPart);
            }
            return text.toString();
        }
        return null;
    }
    
    public TokenNode getFirstToken() {
        // Casts without a check, so children 0 and 2 must be TokenNode instances.
        return (TokenNode)getChild(0);
    }
    
    public TokenNode getLastToken() {
        return (TokenNode)getChild(2);
    }

}
