/*
 * Shares the OptionsSpecNode base and adds only the rule name subruleOptionsSpec for sub-rule
 * options.
 */
package valbeVan.core.parser.tree.antlr;

/**
 * Options node for a sub-rule.
 */
public class SubRuleOptionsSpecNode extends OptionsSpecNode {

    private final static String ruleName = "subruleOptionsSpec";

    @Override
    public String getRuleName() {
        return ruleName;
    }

}
