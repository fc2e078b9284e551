/*
 * Exposes the parts of a grammar spec. The declaration is read only from child 0, while the tokens
 * spec and the options are looked up among all children by type through TreeUtil.searchFor.
 */
package valbeVan.core.parser.tree.antlr;

import valbeVan.core.ast.ITokensSpec;
import valbeVan.core.parser.tree.AntlrAST;
import valbeVan.core.parser.tree.IncrementalNode;
import valbeVan.utils.astUtils.TreeUtil;

public class GrammarSpecNode extends IncrementalNode {

    public final static String ruleName = "grammarSpec";

    @Override
    public String getRuleName() {
        return ruleName;
    }

    public GrammarDeclNode getGrammarDecl() {
        AntlrAST child = getChild(0);
        if (child != null && child instanceof GrammarDeclNode) {
            return (GrammarDeclNode) child;
        }
        return null;
    }

    /**
     * Package-private; GrammarDefNode reaches it through its own getTokensSpec in the same
     * package.
     */
    ITokensSpec getTokensSpec() {
        return TreeUtil.searchFor(children, ITokensSpec.class);
    }

    public GrammarOptionsSpecNode getGrammarOptions() {
        return TreeUtil.searchFor(children, GrammarOptionsSpecNode.class);
    }

}
