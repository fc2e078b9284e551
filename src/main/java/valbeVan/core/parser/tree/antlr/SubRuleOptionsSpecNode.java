package valbeVan.core.parser.tree.antlr;

/**
 * Options node for a sub-rule. Its rule name is also used by GrammarOptionsSpecNode.
 */
public class SubRuleOptionsSpecNode extends OptionsSpecNode {

    private final static String ruleName = "subRuleOptionsSpec";

    @Override
    public String getRuleName() {
        return ruleName;
    }

}
