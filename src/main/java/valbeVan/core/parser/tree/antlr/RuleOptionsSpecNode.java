/*
 * Marks a rule's options section; it shares the OptionsSpecNode base and reports the rule name
 * ruleOptionsSpec.
 */
package valbeVan.core.parser.tree.antlr;

public class RuleOptionsSpecNode extends OptionsSpecNode {

    private final static String ruleName = "ruleOptionsSpec";

    @Override
    public String getRuleName() {
        return ruleName;
    }

}
