package valbeVan.core.lexer;

import org.netbeans.api.lexer.TokenId;

/**
 * An ANTLR token with a fixed text. Its type is the int id of its token id, and its length is the
 * length of the text.
 */
public class StringToken extends antlr.Token implements org.netbeans.api.lexer.Token {

	private final TokenId id;

	private final String text;

	public StringToken(TokenId id, String text) {
		// A null id fails here; a null text fails only in getLength.
		super(id.getIntId());
		this.id = id;
		this.text = text;
	}

	public TokenId getId() {
		return id;
	}

	@Override
	public String getText() {
		return text;
	}

	public int getLength() {
		return text.length();
	}
}
