/*
 * Wraps the grammar-definition node of the parse tree: child 0 is expected to be the grammar spec,
 * and the later children are searched as rules. The options, tokens spec and declaration lookups
 * all go through getGrammarSpec, so each returns null when child 0 is not a GrammarSpecNode.
 * getClassDefType turns the declared grammar type string into a ClassDefType.
 */
package valbeVan.core.parser.tree.antlr;

import valbeVan.core.ast.ClassDefType;
import valbeVan.core.ast.IRule;
import valbeVan.core.ast.ITokensSpec;
import valbeVan.core.parser.tree.AntlrAST;
import valbeVan.core.parser.tree.IncrementalNode;

public class GrammarDefNode extends IncrementalNode {
    public final static String ruleName = "grammarDef";

    @Override
    public String getRuleName() {
        return ruleName;
    }

    public int getNumberOfRules() {
        // Subtracts one for the grammar spec at child 0; a spec followed by three rules gives 3.
        return getNumberOfChildren() - 1;
    }

    public RuleNode getRule(int ruleNumber) {
        // Indexes children directly, and child 0 holds the grammar spec, so rule numbers that
        // reach a RuleNode start at 1.
        return (RuleNode) getChild(ruleNumber);
    }

    public IRule getRule(String name) {
        // Starts at 1 to skip the grammar spec. The first rule whose name matches wins, so a later
        // rule with the same name is never returned, and a null name matches nothing.
        for (int i = 1; i < children.size(); i++) {
            AntlrAST child = children.get(i);
            if (child instanceof IRule) {
                IRule rule = (IRule) child;
                String ruleName2 = rule.getName();
                if (ruleName2 != null && ruleName2.equals(name))
                    return rule;
            }
        }
        return null;
    }

    public GrammarSpecNode getGrammarSpec() {
        AntlrAST child = getChild(0);
        if (child instanceof GrammarSpecNode) {
            return (GrammarSpecNode) child;
        }
        return null;
    }

    public GrammarOptionsSpecNode getGrammarOptions() {
        GrammarSpecNode grammarSpec = getGrammarSpec();
        if (grammarSpec != null)
            return grammarSpec.getGrammarOptions();
        return null;
    }

    public ITokensSpec getTokensSpec() {
        GrammarSpecNode grammarSpec = getGrammarSpec();
        if (grammarSpec != null)
            return grammarSpec.getTokensSpec();
        return null;
    }

    public ClassDefType getClassDefType() {
        GrammarDeclNode grammarDecl = getGrammarDecl();
        if (grammarDecl != null) {
            String grammarType = grammarDecl.getGrammarType();
            if (grammarType != null) {
                // Matching is exact and case-sensitive. Any other string, a null type or a missing
                // declaration falls through to UNKNOWN.
                if (grammarType.equals("Parser")) {
                    return ClassDefType.PARSER;
                }
                if (grammarType.equals("Lexer")) {
                    return ClassDefType.LEXER;
                }
                if (grammarType.equals("TreeParser")) {
                    return ClassDefType.TREEPARSER;
                }
            }
        }
        return ClassDefType.UNKNOWN;
    }

    public GrammarDeclNode getGrammarDecl() {
        GrammarSpecNode grammarSpec = getGrammarSpec();
        if (grammarSpec != null)
            return grammarSpec.getGrammarDecl();
        return null;
    }

}
