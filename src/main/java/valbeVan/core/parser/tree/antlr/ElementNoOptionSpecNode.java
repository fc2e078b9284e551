/*
 * Turns one element node of the grammar tree into a typed IElement view by inspecting its
 * children. getASTElement picks a wrapper class from child 0. A token's type selects an action,
 * negation, rule reference, token reference or semantic predicate, and a subtree node's class
 * selects a tree, range, terminal or EBNF element; a leading IdNode is passed over to reach the
 * next recognisable child. The inner wrappers have no fields of their own, so every accessor
 * re-reads this node's children when called, and each call builds a new wrapper. Options come from
 * the parent, which must be an ElementNode.
 */
package valbeVan.core.parser.tree.antlr;

import valbeVan.core.ast.IActionCodeElement;
import valbeVan.core.ast.IBlock;
import valbeVan.core.ast.IEbnfElement;
import valbeVan.core.ast.IElement;
import valbeVan.core.ast.INonTerminal;
import valbeVan.core.ast.INotTerminalElement;
import valbeVan.core.ast.IOptionsSpec;
import valbeVan.core.ast.IRangeElement;
import valbeVan.core.ast.IRuleRefElement;
import valbeVan.core.ast.ISemPredElement;
import valbeVan.core.ast.ITerminal;
import valbeVan.core.ast.ITerminalElement;
import valbeVan.core.ast.ITokenRefElement;
import valbeVan.core.ast.ITreeElement;
import valbeVan.core.ast.Multiplicity;
import valbeVan.core.parser.language.antlr.ANTLRParserTokenTypes;
import valbeVan.core.parser.tree.AntlrAST;
import valbeVan.core.parser.tree.IncrementalNode;
import valbeVan.core.parser.tree.TokenNode;
import valbeVan.utils.astUtils.TreeUtil;

/**
 * This class represents the ASTNode that corresponds to the rule elementNoOptionSpec
 */
public class ElementNoOptionSpecNode extends IncrementalNode {
	private static final String ruleName="elementNoOptionSpec";
	public String getRuleName() {		
		return ruleName;
	}
	


	/**
	 * Returns null when child 0 is a token of another type, when a NOT_OP is followed by neither
	 * an EbnfNode nor a NotTerminalNode, when child 0 is not an IncrementalNode, or when no
	 * scanned child matches.
	 */
	public IElement getASTElement() {
		AntlrAST child = getChild(0);
		if (child instanceof TokenNode) {
			switch (((TokenNode) child).getType()) {
			case ANTLRParserTokenTypes.ACTION:				
				return new ActionCodeElement();
			case ANTLRParserTokenTypes.NOT_OP:
				// The negated operand must come right after the NOT_OP; for example, children
				// [NOT_OP, EbnfNode] give an EbnfElement whose hasNotOp then reports true.
				AntlrAST astnode = getChild(1);
				if (astnode != null) {
					if (astnode instanceof EbnfNode)
						return new EbnfElement();
					if (astnode instanceof NotTerminalNode)
						return new NotTerminalElement();
				}
				// Leaving the switch here reaches the final return null.
				break;
			case ANTLRParserTokenTypes.RULE_REF:
				return new RuleRefElement();
			case ANTLRParserTokenTypes.TOKEN_REF:
				return new TokenRefElement();
			case ANTLRParserTokenTypes.SEMPRED:
				return new SemPredElement();
			}
		} else //Not a token node			
			if (child instanceof IncrementalNode) {
				// A leading IdNode is taken as a label. The scan starts at index 1 and returns on
				// the first RULE_REF or TOKEN_REF token, or on the first non-token child that
				// getElementforNode maps; tokens of other types are skipped. For [IdNode, other
				// token, RULE_REF] the result is a RuleRefElement.
				if (child instanceof IdNode) { //id
					//Search for the next rule ref or token ref
					int nElements = getNumberOfChildren();
					for (int i = 1; i < nElements; i++) {
						AntlrAST auxNode = getChild(i);
						if (auxNode instanceof TokenNode) {
							int type = ((TokenNode) auxNode).getType();
							if (type == ANTLRParserTokenTypes.RULE_REF)
								return new RuleRefElement();
							if (type == ANTLRParserTokenTypes.TOKEN_REF)
								return new TokenRefElement();
						} else {
							IElement elem = getElementforNode(auxNode);
							if (elem != null)
								return elem;
						}
					}					
					return null;
				} else
					return getElementforNode(child);
			}
		return null;		
	}
	
	/**
	 * The checks run in order and the first matching class wins. Any other class yields null,
	 * which getASTElement returns directly or, in the IdNode scan, skips.
	 */
	private IElement getElementforNode(AntlrAST child) {
		if (child instanceof TreeNode)
			return new TreeElement();
		if (child instanceof RangeNode)
			return new RangeElement();
		if (child instanceof TerminalNode)
			return new TerminalElement();	
		if (child instanceof EbnfNode)
			return new EbnfElement();
		return null;
	}

	/**
	 * A NOT element in a grammar
	 */
	class NotTerminalElement implements INotTerminalElement {
		/**
		 * True when any child token of this node has type NOT_OP.
		 */
		public boolean hasNotOp() {
			return TreeUtil.findTokenType(children, ANTLRParserTokenTypes.NOT_OP);
		}

		public INonTerminal getNonTerminal() {
			// The non-terminal is searched among this node's children, and getCorrespondingNode
			// casts that same result to AntlrAST.
			return TreeUtil.searchFor(children, INonTerminal.class);
		}

		public IOptionsSpec getOptionsSpec() {
			// Requires the parent to be an ElementNode, or the cast throws ClassCastException;
			// ElementNode returns its child 1 when that child is an IOptionsSpec.
			return ((ElementNode)getParent()).getOptionsSpec();
		}

		public AntlrAST getParent() {
			// The qualified this is needed because the inner class is not a tree node, so it
			// answers with the enclosing node's parent.
			return ElementNoOptionSpecNode.this.getParent();
		}

		public AntlrAST getCorrespondingNode() {
			return (AntlrAST) getNonTerminal();
		} 
		
	}
	
	class RangeElement implements IRangeElement {		
		/**
		 * The search is repeated on every accessor call, so the range parts follow the current
		 * children; each accessor needs a RangeNode child to be present.
		 */
		private RangeNode getRangeNode() {
			return TreeUtil.searchFor(children, RangeNode.class);
		}
		
		public IOptionsSpec getOptionsSpec() {
			return ((ElementNode)getParent()).getOptionsSpec();
		}

		public String getFirstPart() {
			return getRangeNode().getFirstPart();
		}

		public String getSecondPart() {
			return getRangeNode().getSecondPart();
		}

		public String getConcatedParts() {
			return getRangeNode().getConcatedParts();
		}

		public TokenNode getFirstToken() {
			return getRangeNode().getFirstToken();
		}

		public TokenNode getLastToken() {
			return getRangeNode().getLastToken();
		}

		public AntlrAST getParent() {
			return ElementNoOptionSpecNode.this.getParent();
		}

		public AntlrAST getCorrespondingNode() {
			return getRangeNode();
		}
	}
	
	class TerminalElement implements ITerminalElement {
		
		public IOptionsSpec getOptionsSpec() {
			return ((ElementNode)getParent()).getOptionsSpec();
		}

		public ITerminal getTerminal() {
			return TreeUtil.searchFor(children, ITerminal.class);
		}

		public AntlrAST getParent() {
			return ElementNoOptionSpecNode.this.getParent();
		}

		public AntlrAST getCorrespondingNode() {
			return (AntlrAST) getTerminal();
		}
	}
	
	class TreeElement implements ITreeElement {

		public String getLabel() {
			return null;
		}

		/**
		 * Assumes child 0 is the tree node, as when getASTElement built this wrapper from child 0;
		 * only the first ITerminal among that node's child 1's children is returned.
		 */
		public ITerminal getRootTerminal() {
			// the root terminal is searched among the children of the tree node's second child
			AntlrAST node = getChild(0).getChild(1);
			if (node != null)
				for (int i = 0; i < node.getNumberOfChildren(); i++) {
					AntlrAST auxNode = node.getChild(i);
					if (auxNode instanceof ITerminal)
						return (ITerminal) auxNode;
				}					
			return null;
		}

		public int getNumberOfElements() {
			//Count the IElement children of the tree node (third and next children)
			AntlrAST treeNode = getChild(0);
			int count = 0;
			// For a tree node with children [a, b, e1, e2], where e1 and e2 are IElement, the
			// count is 2; indexes 0 and 1 are never counted.
			for (int i = 2; i < treeNode.getNumberOfChildren(); i++) {
				if (treeNode.getChild(i) instanceof IElement)
					count++;
			}
			return count;
		}

		public IElement getElement(int index) {
			//Recover the IElement child of the tree node at the given index
			AntlrAST treeNode = getChild(0);
			return TreeUtil.getChildOfType(treeNode, IElement.class, index);
		}

		public IOptionsSpec getOptionsSpec() {
			return ((ElementNode)getParent()).getOptionsSpec();
		}

		public AntlrAST getParent() {
			return ElementNoOptionSpecNode.this.getParent();
		}

		public AntlrAST getCorrespondingNode() {			
			// The corresponding node is the root terminal, not the tree node itself, so it is null
			// whenever getRootTerminal finds none.
			return (AntlrAST) getRootTerminal();
		}
	}
	
	class EbnfElement implements IEbnfElement {
		public boolean hasNotOp() {			
			// Scans this element node, not the EbnfNode: a NOT_OP before the first EbnfNode gives
			// true, so [NOT_OP, EbnfNode] is true while [EbnfNode, NOT_OP] is false.
			AntlrAST astNode = ElementNoOptionSpecNode.this;
			//Search for a NOT token (NOT_OP) before the nested EbnfNode
		    for (int i = 0; i < astNode.getNumberOfChildren(); i++) {
			     AntlrAST child = astNode.getChild(i);
			     if (child instanceof TokenNode && ((TokenNode)child).getType() == ANTLRParserTokenTypes.NOT_OP) 
			    	 return true;			     
			     if (child instanceof EbnfNode) 
			    	 return false;			    
			}				
			return false;
		}

		public IOptionsSpec getOptionsSpec() {
			return ((ElementNode)getParent()).getOptionsSpec();
		}

		public IBlock getBlock() {
			//Search the childs of the EbnfNode
			AntlrAST ebnfNode = getCorrespondingNode();
			for (int i = 0; i < ebnfNode.getNumberOfChildren(); i++) {
				AntlrAST auxNode = ebnfNode.getChild(i);
				if (auxNode instanceof IBlock)
					return (IBlock) auxNode;
			}		
			return null;//block not found
		}

		public Multiplicity getMultiplicity() {
			//Search the childs of the EbnfNode for Multiplicities
			AntlrAST ebnfNode = getCorrespondingNode();
			for (int i = 0; i < ebnfNode.getNumberOfChildren(); i++) {
				AntlrAST auxNode = ebnfNode.getChild(i);
				// The first token child with one of the four listed types decides, in child order,
				// and other tokens are skipped; for example, [block, STAR] gives CLOSURE, and no
				// match gives NONE.
				if (auxNode instanceof TokenNode) {
					int type = ((TokenNode) auxNode).getType();				
					switch (type) {
						case ANTLRParserTokenTypes.PLUS:
							return Multiplicity.POSITIVE_CLOSURE;
						case ANTLRParserTokenTypes.STAR:
							return Multiplicity.CLOSURE;
						case ANTLRParserTokenTypes.QUESTION:
							return Multiplicity.OPTIONAL;
						case ANTLRParserTokenTypes.IMPLIES:
							return Multiplicity.SYNPREDICATE;
					}
				}
				
			}				
			return Multiplicity.NONE;
		}

		/**
		 * True if an IMPLIES token occurs anywhere. For STAR then IMPLIES, getMultiplicity gives CLOSURE
		 * while this still gives true.
		 */
		public boolean isSyntacticPredicate() {
			//Search the childs of the EbnfNode
			AntlrAST ebnfNode = getCorrespondingNode();
			for (int i = 0; i < ebnfNode.getNumberOfChildren(); i++) {
				AntlrAST auxNode = ebnfNode.getChild(i);
				if (auxNode instanceof TokenNode) {
					if (((TokenNode) auxNode).getType() == ANTLRParserTokenTypes.IMPLIES)
						return true;
				}				
			}				
			return false;
		}

		public EbnfNode getEbnfNode() {
			return (EbnfNode) getCorrespondingNode();
		}

		public AntlrAST getParent() {
			return ElementNoOptionSpecNode.this.getParent();
		}

		public AntlrAST getCorrespondingNode() {			
 			// getBlock, getMultiplicity, isSyntacticPredicate and getEbnfNode all go through this
 			// search, so they need an EbnfNode child to be present.
 			return TreeUtil.searchFor(children, EbnfNode.class);
		}
	}	
	
	/**
	 * An action code element
	 */
	class ActionCodeElement implements IActionCodeElement {
		
		public String getText() {
			return getCorrespondingNode().getText();
		}
		
		public IOptionsSpec getOptionsSpec() {
			return ((ElementNode)getParent()).getOptionsSpec();
		}

		public AntlrAST getParent() {
			return ElementNoOptionSpecNode.this.getParent();
		}

		public AntlrAST getCorrespondingNode() {			
			// getASTElement creates this wrapper only when child 0 is an ACTION token; getText
			// reads the TokenNode that TreeUtil.searchFor finds among the children.
			return TreeUtil.searchFor(children, TokenNode.class);
		}
	}
	
	/**
	 * a SEMPRED element
	 */
	class SemPredElement implements ISemPredElement {

		public String getText() {
			return getCorrespondingNode().getText();
		}

		public IOptionsSpec getOptionsSpec() {
			return ((ElementNode)getParent()).getOptionsSpec();
		}

		public AntlrAST getParent() {
			return ElementNoOptionSpecNode.this.getParent();
		}

		/**
		 * Child 0 is the SEMPRED token that led getASTElement to create this wrapper.
		 */
		public AntlrAST getCorrespondingNode() {			
			return getChild(0);
		}
		
	}
	
	class RuleRefElement implements IRuleRefElement {

		public String getLabel() {
			return null;
		}

		public String getAssignId() {
			return null;
		}

		/**
		 * Text of the first child token of type RULE_REF, or null when there is none.
		 */
		public String getText() {
			//Search the applicative rule ref token in the ElementNoOptionSpecNode node
			for (int i = 0; i < getNumberOfChildren(); i++) {
				AntlrAST auxNode = getChild(i);
				if (auxNode instanceof TokenNode && 
						((TokenNode)auxNode).getType() == ANTLRParserTokenTypes.RULE_REF)
					return ((TokenNode)auxNode).getText();
			}
			return null;
		}

		public String getArgumentCode() {
			return null;		
		}

		public boolean shouldCreateTreeManually() {
			return false;
		}


		public IOptionsSpec getOptionsSpec() {
			return ((ElementNode)getParent()).getOptionsSpec();
		}

		/**
		 * Scans every child rather than only child 0, so the reference is also found when an
		 * IdNode label comes before it; getText repeats this scan to return the token's text.
		 */
		public TokenNode getRuleRef() {
			//Search the applicative rule ref token in the ElementNoOptionSpecNode node
			for (int i = 0; i < getNumberOfChildren(); i++) {
				AntlrAST auxNode = getChild(i);
				if (auxNode instanceof TokenNode && 
						((TokenNode)auxNode).getType() == ANTLRParserTokenTypes.RULE_REF)
					return (TokenNode) auxNode;
			}
			return null;
		}

		public AntlrAST getParent() {
			return ElementNoOptionSpecNode.this.getParent();
		}

		public AntlrAST getCorrespondingNode() {			
			return getRuleRef();
		}
	}
	
	class TokenRefElement implements ITokenRefElement {

		public String getLabel() {
			return null;
		}

		public String getAssignId() {
			return null;
		}

		/**
		 * Text of the first child token of type TOKEN_REF, or null when there is none.
		 */
		public String getText() {
			//Search the applicative token ref token in the ElementNoOptionSpecNode node
			for (int i = 0; i < getNumberOfChildren(); i++) {
				AntlrAST auxNode = getChild(i);
				if (auxNode instanceof TokenNode && 
						((TokenNode)auxNode).getType() == ANTLRParserTokenTypes.TOKEN_REF)
					return ((TokenNode)auxNode).getText();
			}
			return null;
		}

		public String getArgumentCode() {
			return null;		
		}

		public IOptionsSpec getOptionsSpec() {
			return ((ElementNode)getParent()).getOptionsSpec();
		}

		/**
		 * Mirrors getRuleRef for TOKEN_REF, so a token reference that follows an IdNode label is
		 * found too; getCorrespondingNode returns this token.
		 */
		public TokenNode getTokenRef() {
			//Search the applicative token ref token in the ElementNoOptionSpecNode node
			for (int i = 0; i < getNumberOfChildren(); i++) {
				AntlrAST auxNode = getChild(i);
				if (auxNode instanceof TokenNode && 
						((TokenNode)auxNode).getType() == ANTLRParserTokenTypes.TOKEN_REF)
					return (TokenNode) auxNode;
			}
			return null;
		}

		public AntlrAST getParent() {
			return ElementNoOptionSpecNode.this.getParent();
		}

		public AntlrAST getCorrespondingNode() {			
			return getTokenRef();
		}
	}
}
