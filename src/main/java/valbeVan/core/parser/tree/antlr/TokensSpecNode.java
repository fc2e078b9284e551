package valbeVan.core.parser.tree.antlr;

import valbeVan.core.ast.ITokensSpec;
import valbeVan.core.parser.language.antlr.ANTLRParserTokenTypes;
import valbeVan.core.parser.tree.AntlrAST;
import valbeVan.core.parser.tree.IncrementalNode;
import valbeVan.core.parser.tree.TokenNode;

import java.util.HashSet;
import java.util.Set;

/**
 * Only token children of type TOKEN_REF count as token references, in every method of this class.
 */
public class TokensSpecNode extends IncrementalNode implements ITokensSpec {

    private final static String ruleName = "tokensSpec";

    @Override
    public String getRuleName() {
        return ruleName;
    }

    /**
     * Counts only the token reference children (token type TOKEN_REF), not every
     * child token.
     */
    @Override
    public int getNumberOfTokenRefs() {
        int result = 0;
        for (int i = 0; i < getNumberOfChildren(); i++) {
            AntlrAST child = getChild(i);
            if (child instanceof TokenNode) {
                TokenNode tokenNode = (TokenNode) child;
                if (tokenNode.getType() == ANTLRParserTokenTypes.TOKEN_REF)
                    result++;
            }
        }
        return result;
    }

    @Override
    public Set<String> getTokenRefs() {
        // Collected into a set, so duplicate names collapse. This means the result can be smaller
        // than getNumberOfTokenRefs.
        Set<String> tokens = new HashSet<String>();
        for (int i = 0; i < getNumberOfChildren(); i++) {
            AntlrAST child = getChild(i);
            if (child instanceof TokenNode) {
                TokenNode tokenNode = (TokenNode) child;
                if (tokenNode.getType() == ANTLRParserTokenTypes.TOKEN_REF) {
                    tokens.add(tokenNode.getText());
                }
            }
        }
        return tokens;
    }

    @Override
    public TokenNode getToken(String token) {
        // A null name returns null without scanning the children.
        if (token != null) {
            for (int i = 0; i < getNumberOfChildren(); i++) {
                AntlrAST child = getChild(i);
                if (child instanceof TokenNode) {
                    TokenNode tokenNode = (TokenNode) child;
                    if (tokenNode.getType() == ANTLRParserTokenTypes.TOKEN_REF) {
                        // Returns the first matching reference when a name appears more than once.
                        if (token.equals(tokenNode.getText())) {
                            return tokenNode;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * returns the offset to the char of the opening brace
     */
    @Override
    public int getOffsetofOpeningBrace() {
        // Assumes child 0 is the opening token and uses its end offset.
        return ((TokenNode) getChild(0)).getEndOffset();
    }

}
