/*
 * Implements IRule over a rule's parse subtree. The name comes from the first identifier among the
 * children and is cached after the first non-null lookup. The rule block is found among the
 * children by type, and the grammar type is read from the class definition two levels up the tree.
 */
package valbeVan.core.parser.tree.antlr;

import valbeVan.core.ast.ClassDefType;
import valbeVan.core.ast.IBlock;
import valbeVan.core.ast.IClassDef;
import valbeVan.core.ast.IExceptionSpec;
import valbeVan.core.ast.IOptionsSpec;
import valbeVan.core.ast.IRule;
import valbeVan.core.ast.IThrowsSpec;
import valbeVan.core.parser.language.antlr.ANTLRParserTokenTypes;
import valbeVan.core.parser.tree.AntlrAST;
import valbeVan.core.parser.tree.IncrementalNode;
import valbeVan.core.parser.tree.TokenNode;
import valbeVan.utils.astUtils.TreeUtil;

public class RuleNode extends IncrementalNode implements IRule {

    public final static String ruleName = "rule";

    private String name;

    @Override
    public String getRuleName() {
        return ruleName;
    }

    public boolean isProtected() {
        // The first two children are checked for the protected keyword only when child 0 is a
        // token. So [protected, id] and [token, protected, id] both give true, while a rule that
        // starts with a non-token child is never protected.
        AntlrAST child = getChild(0);
        if (child instanceof TokenNode) {
            if (isProtectedTokenNode(child))
                return true;
            return isProtectedTokenNode(getChild(1));
        }
        return false;
    }

    private boolean isProtectedTokenNode(AntlrAST tokenNode) {
        if (tokenNode instanceof TokenNode) {
            TokenNode tokenNode2 = (TokenNode) tokenNode;
            if (tokenNode2.getType() == ANTLRParserTokenTypes.LITERAL_protected) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getName() {
        // A null result is not cached, so the lookup repeats on each call until
        // TreeUtil.getNamefromFirstId finds a name.
        if (name == null)
            name = TreeUtil.getNamefromFirstId(children);
        return name;
    }

    public IdNode getIdNodeOfName() {
        // Looks up the IdNode among the children by type, giving the node itself rather than the
        // name text that getName returns.
        return TreeUtil.searchFor(children, IdNode.class);
    }

    @Override
    public boolean shouldCreateTreeManually() {
        return false;
    }

    @Override
    public String getArgumentCode() {
        // todo implement
        return null;
    }

    @Override
    public String getReturnCode() {
        // todo implement
        return null;
    }

    @Override
    public IThrowsSpec getThrowsSpec() {
        return null;
    }

    @Override
    public IOptionsSpec getRuleOptions() {
        return null;
    }

    @Override
    public String getRuleCode() {
        // todo implement
        return null;
    }

    @Override
    public IBlock getRuleBlock() {
        return TreeUtil.searchFor(children, IBlock.class);
    }

    @Override
    public int getNumberOfExceptionSpecs() {
        // todo implement
        return 0;
    }

    @Override
    public IExceptionSpec getExceptionSpec(int number) {
        // todo implement
        return null;
    }

    @Override
    public ClassDefType getGrammarType() {
        // The parent and grandparent must both exist, and the grandparent is cast to IClassDef
        // without a check.
        return ((IClassDef) getParent().getParent()).getClassDefType();
    }

}
