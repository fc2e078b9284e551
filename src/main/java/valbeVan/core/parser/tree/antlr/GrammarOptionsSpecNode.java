/*
 * Finds the value given for the importVocab option among grammar-level options.
 */
package valbeVan.core.parser.tree.antlr;

import valbeVan.core.parser.tree.AntlrAST;

/**
 * This class represents the ASTNode that corresponds to the rule grammarOptionsSpec
 */
public class GrammarOptionsSpecNode extends OptionsSpecNode {

    private final static String ruleName = "grammarOptionsSpec";

    @Override
    public String getRuleName() {
        return ruleName;
    }

    public OptionValueNode getImportVocabValue() {
        for (int i = 0; i < getNumberOfChildren(); i++) {
            AntlrAST child = getChild(i);
            if (child instanceof IdNode) {
                IdNode idNode = (IdNode) child;
                if (idNode.getId().equals("importVocab")) {
                    // The value is read two children after the id, skipping the child between
                    // them. If that child is not an OptionValueNode, the search moves on, and the
                    // first matching importVocab wins.
                    AntlrAST child2 = getChild(i + 2);
                    if (child2 instanceof OptionValueNode) {
                        return (OptionValueNode) child2;
                    }
                }
            }
        }
        return null;
    }

}
