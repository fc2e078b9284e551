/*
 * Leaf node wrapping one lexer token and exposing its type, text and inclusive character span.
 */
package valbeVan.core.parser.tree;

import antlr.Token;

import valbeVan.core.lexer.IIncLexerToken;
import valbeVan.core.parser.language.antlr.ANTLRParserTokenTypes;

public class TokenNode extends AntlrAST {
	private String text;
	private final IIncLexerToken t;

	public TokenNode(Token token) {
		// The cast requires the token to be an IIncLexerToken; any other token type throws
		// ClassCastException.
		this.t = (IIncLexerToken) token;
		// token is null for the end-of-file node
		if (token != null && (token.getType() == ANTLRParserTokenTypes.TOKEN_REF
				|| token.getType() == ANTLRParserTokenTypes.RULE_REF)) {
			// The text of token and rule references is cached here, so getText returns this copy
			// instead of asking the token.
			text = token.getText();
		}
	}

	public IIncLexerToken getToken() {
		return t;
	}
	
	public String getText() {
		if (text != null) {
			return text;
		}

		return t.getText();
	}

	public int getType() {
		return t.getType();
	}

	public String toString() {
		return getText();
	}

	public int getBeginningOffset() {
		return t.getOffset();
	}

	public int getEndOffset() {
		// The end is inclusive: a token at offset 10 with length 3 covers 10 to 12.
		return t.getOffset() + t.getLength() - 1;
	}
}
