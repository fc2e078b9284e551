/*
 * Gives a terminal's text, read from the first child via TreeUtil.getTokenText.
 */
package valbeVan.core.parser.tree.antlr;

import valbeVan.core.ast.ITerminal;
import valbeVan.core.parser.tree.IncrementalNode;
import valbeVan.utils.astUtils.TreeUtil;

public class TerminalNode extends IncrementalNode implements ITerminal {

    private final static String ruleName = "terminal";

    @Override
    public String getRuleName() {
        return ruleName;
    }

    @Override
    public String getTerminalText() {
        // Only child 0 is read, so later children do not change the text.
        return TreeUtil.getTokenText(getChild(0));
    }

}
