/*
 * Token leaf for end of input that wraps no lexer token; its type is EOF and both offsets are the
 * single position the parser passes in.
 */
package valbeVan.core.parser.tree;

import valbeVan.core.parser.language.antlr.ANTLRParserTokenTypes;

public class EofTokenNode extends TokenNode {
	private final int offset;

	public EofTokenNode(int offset) {
		super(null);
		this.offset = offset;
	}

	public String getText() {
		return null;
	}

	public int getType() {
		return ANTLRParserTokenTypes.EOF;
	}

	public String toString() {
		return "<<EOF>>";
	}

	public int getBeginningOffset() {
		return offset;
	}

	public int getEndOffset() {
		return offset;
	}
}
