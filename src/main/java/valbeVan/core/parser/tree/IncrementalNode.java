package valbeVan.core.parser.tree;

import valbeVan.core.lexer.IIncLexerToken;

import java.util.ArrayList;

/**
 * Rule node that tracks its first and last token node as children are added, so offsets can be
 * read without walking the subtree.
 */
public abstract class IncrementalNode extends AntlrAST {
	/**
	 * indicates that this node's first child is about to be added. This information is used in order to determine this
	 * node's first and last "leaf" (from a token point of view)
	 */
	private boolean firstChild = true;
	private TokenNode firstToken;
	private TokenNode lastToken;

	// boolean indicating if this rule's sub-tree contains at least one erronous token
	// along it's derivation tree
	private boolean bErrors;

	private boolean optionalElement;

	public IncrementalNode() {
		this.children = new ArrayList<AntlrAST>(4);
	}

	@Override
	public int getBeginningOffset() {
		TokenNode t = getFirstTokenNode();
		if (t != null) {
			return t.getBeginningOffset();
		} else {
			// Thrown when the rule holds no tokens yet.
			throw new NullPointerException("token node was null");
		}
	}

	@Override
	public int getEndOffset() {
		TokenNode t = getLastTokenNode();
		if (t != null) {
			return t.getEndOffset();
		} else {
			throw new NullPointerException("token node was null");
		}
	}

	public abstract String getRuleName();

	IIncLexerToken getFirstToken() {
		return getFirstTokenNode().getToken();
	}

	IIncLexerToken getLastToken() {
		return getLastTokenNode().getToken();
	}

	TokenNode getLastTokenNode() {
		return this.lastToken;
	}

	TokenNode getFirstTokenNode() {
		return this.firstToken;
	}

	public boolean hasOptionalElement() {
		return optionalElement;
	}

	public String toString() {
		return "<" + getRuleName() + ">";
	}

	// add a child, and update the first and last tokens
	@Override
	public void addChild(AntlrAST _child) {

		// Repeats the base-class check so an empty rule neither becomes the first child nor alters
		// first/last tokens or the error flag.
		if ((_child instanceof IncrementalNode) && (_child.getNumberOfChildren() == 0)) {
			return;
		}

		super.addChild(_child);

		if (_child instanceof IncrementalNode) {
			IncrementalNode child = (IncrementalNode) _child;
			// Errors only propagate upward: once set, a later error-free child does not clear the
			// flag.
			if (!containsErrors()) {
				setError(child.containsErrors());
			}
		}
		if (firstChild) {
			firstChild = false;
			if (_child instanceof TokenNode) {
				this.firstToken = (TokenNode) _child;
				this.lastToken = firstToken;
			} else {
				// Nested rules contribute their own first/last token, so e.g. a rule whose first
				// child is rule A(tokens 3..5) and then token 6 spans tokens 3 to 6.
				this.firstToken = ((IncrementalNode) _child).getFirstTokenNode();
				this.lastToken = ((IncrementalNode) _child).getLastTokenNode();
			}
		} else {
			if (_child instanceof TokenNode) {
				this.lastToken = (TokenNode) _child;
			} else {
				this.lastToken = ((IncrementalNode) _child).getLastTokenNode();
			}
		}
	}

	public boolean containsErrors() {
		return bErrors;
	}

	public void setError(boolean b) {
		this.bErrors = b;
	}

}
