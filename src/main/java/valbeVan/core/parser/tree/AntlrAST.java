/*
 * Base tree node that implements ANTLR's AST interface with a parent link and a child list instead
 * of ANTLR's first-child and next-sibling links. Sibling navigation goes through the parent's list
 * using identity comparison. The deprecated AST methods are inert stubs returning null, false or
 * 0, or doing nothing. A null children list marks a leaf: addChild ignores additions and the child
 * count is 0. Subclasses supply the source offsets.
 */
package valbeVan.core.parser.tree;

import antlr.Token;
import antlr.collections.AST;
import antlr.collections.ASTEnumeration;

import java.util.ArrayList;

public abstract class AntlrAST implements AST {
	private AntlrAST parent;
	protected ArrayList<AntlrAST> children;

	@Override
	public void addChild(AST kid) {
		// The cast throws ClassCastException for any AST that is not an AntlrAST.
		addChild((AntlrAST) kid);
	}

	public void addChild(AntlrAST kid) {
		if (children != null) {
			// A rule node with no children is skipped, so empty rules never enter the tree; only
			// nodes actually added get their parent set.
			if (!((kid instanceof IncrementalNode) && (kid.getNumberOfChildren() == 0))) {
				children.add(kid);
				kid.setParent(this);
			}
		}
	}

	public int indexOfChild(AST _child) {
		if (children != null) {
			int size = children.size();
			for (int i = 0; i < size; i++) {
				// Compares by reference, so a node is found only if this exact object is in the
				// list.
				if (children.get(i) == _child) {
					return i;
				}
			}
			return -1;
		} else {
			return -1;
		}
	}

	public AntlrAST getParent() {
		return parent;
	}

	public void setParent(AntlrAST parent) {
		this.parent = parent;
	}

	public abstract int getBeginningOffset();

	public abstract int getEndOffset();

	public AntlrAST getChild(int i) {
		if (children != null) {
			// Out-of-range indexes give null rather than an exception, which lets getNextSibling
			// return null for the last child.
			if ((i <= this.children.size() - 1) && (i >= 0)) {
				return children.get(i);
			}
		}
		return null;
	}

	public int getNumberOfChildren() {
		if (this.children == null) {
			return 0;
		} else {
			return this.children.size();
		}
	}

	public String getText() {
		return null;
	}

	public int getType() {
		return 0;
	}

	@Deprecated
	@Override
	public boolean equals(AST t) {
		// Equality here is identity only; no structure or text is compared.
		if (t == this)
			return true;
		else
			return false;
	}

	@Deprecated
	public boolean equalsList(AST t) {
		return false;
	}

	@Deprecated
	public boolean equalsListPartial(AST t) {
		return false;
	}

	@Deprecated
	public boolean equalsTree(AST t) {
		return false;
	}

	@Deprecated
	public boolean equalsTreePartial(AST t) {
		return false;
	}

	@Deprecated
	public ASTEnumeration findAll(AST tree) {
		return null;
	}

	@Deprecated
	public ASTEnumeration findAllPartial(AST subtree) {
		return null;
	}

	@Deprecated
	public AST getFirstChild() {
		return null;
	}

	public AntlrAST getNextSibling() {
		AntlrAST parent = getParent();
		// Needs a parent, so the root has no siblings. For the last child, index + 1 is past the
		// end and getChild yields null.
		int thisChildIndx = parent.indexOfChild(this);
		return parent.getChild(thisChildIndx + 1);
	}
	
	public AntlrAST getPrevSibling() {
		AntlrAST parent = getParent();
		int thisChildIndx = parent.indexOfChild(this);
		if (thisChildIndx > 0) {
			return parent.getChild(thisChildIndx - 1);
		}
		return null;
	}

	@Deprecated
	public int getLine() {
		return 0;
	}

	@Deprecated
	public int getColumn() {
		return 0;
	}

	@Deprecated
	public void initialize(int t, String txt) {
	}

	@Deprecated
	public void initialize(AST t) {
	}

	@Deprecated
	public void initialize(Token t) {
	}

	@Deprecated
	public void setFirstChild(AST c) {
	}

	@Deprecated
	public void setNextSibling(AST n) {
	}

	@Deprecated
	public void setText(String text) {
	}

	@Deprecated
	public void setType(int _type) {
	}

	@Deprecated
	public String toStringList() {
		return null;
	}

	@Deprecated
	public String toStringTree() {
		return null;
	}
}
