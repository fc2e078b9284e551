/*
 * Gives the text of a non-terminal reference, taken from the first child via
 * TreeUtil.getTokenText.
 */
package valbeVan.core.parser.tree.antlr;

import valbeVan.core.ast.INonTerminal;
import valbeVan.core.parser.tree.IncrementalNode;
import valbeVan.utils.astUtils.TreeUtil;

public class NotTerminalNode extends IncrementalNode implements INonTerminal {

    private final static String ruleName = "not_terminal";

    @Override
    public String getRuleName() {
        return ruleName;
    }

    @Override
    public String getNonTerminalText() {
        // Only child 0 is read, so any further children do not change the text.
        return TreeUtil.getTokenText(getChild(0));
    }

}
