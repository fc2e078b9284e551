package valbeVan.core.parser.tree;

/**
 * Token node for end of file: it has no underlying token, so type, text and offsets are overridden
 * to avoid dereferencing null.
 */
public class EofTokenNode extends TokenNode {
	private final int offset;

	public EofTokenNode(int offset) {
		super(null);
		this.offset = offset;
	}

	public String getText() {
		return null;
	}

	/**
	 * 1 matches ANTLRParserTokenTypes.EOF.
	 */
	public int getType() {
		return 1;
	}

	public String toString() {
		return "<<EOF>>";
	}

	/**
	 * Zero-width: begin and end are the same offset.
	 */
	public int getBeginingOffset() {
		return offset;
	}

	public int getEndOffset() {
		return offset;
	}
}
