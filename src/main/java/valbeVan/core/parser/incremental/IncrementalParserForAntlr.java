/*
 * Lets a reparse reuse unchanged subtrees from the previous tree instead of parsing them again. It
 * tracks an old parent node and a child index into it. Before a rule or grammar definition is
 * parsed, the old node starting at the next token's offset is compared with the edit's begin/end
 * offsets. If the edit cannot touch that node, the node is appended to the new tree and the token
 * table is relocated past its end. The old parent and index are saved and restored on two stacks,
 * so each setOldParent call must be matched by removeOldParent. reset must run before each parse.
 */
package valbeVan.core.parser.incremental;

import antlr.ParserSharedInputState;
import antlr.RecognitionException;
import antlr.TokenBuffer;
import antlr.TokenStream;
import antlr.TokenStreamException;

import valbeVan.AntlrStudioPlugin;
import valbeVan.core.ast.IGrammar;
import valbeVan.core.lexer.TokenTable;
import valbeVan.core.parser.Modification;
import valbeVan.core.parser.tree.AntlrAST;
import valbeVan.core.parser.tree.IncrementalNode;
import valbeVan.core.parser.tree.antlr.ClassDefNode;
import valbeVan.core.parser.tree.antlr.GrammarDeclNode;
import valbeVan.core.parser.tree.antlr.GrammarDefNode;
import valbeVan.core.parser.tree.antlr.GrammarSpecNode;
import valbeVan.core.parser.tree.antlr.RuleNode;

import java.util.Stack;

public class IncrementalParserForAntlr extends DeltaBuilder
{
	/**
	 * Index into oldParent's children of the next old node that may be reused; it is saved and
	 * restored alongside oldParent.
	 */
	private int currentPos;
	/**
	 * The edited range; its begin and end are compared with node offsets to decide whether a node
	 * is reused.
	 */
	private Modification m;
	private IncrementalNode oldParent;
	private final Stack<IncrementalNode> oldParentsStack = new Stack<IncrementalNode>();
	private final Stack<Integer> currentPosStack = new Stack<Integer>();
	/**
	 * Set once every remaining old rule has been appended in one step; after that, reusable rules
	 * are not added a second time.
	 */
	private boolean skippedRest;
	/**
	 * Number of classDef rules entered in this parse, used as the 1-based index of the old
	 * ClassDefNode to compare against.
	 */
	private int classDefCount;

	public void reset(TokenTable tt, Modification m, IncrementalNode oldParent)
	{
		super.reset(tt);
		setModification(m);
		setOldParent(oldParent);
		// setOldParent saved the previous parse's old tree: drop it, so no earlier tree stays referenced
		oldParentsStack.clear();
		currentPosStack.clear();

		this.tokenTable = tt;
		classDefCount = 0;
		skippedRest = false;
	}

	/**
	 * Advances currentPos past children that are not IncrementalNodes, so it ends on the returned
	 * node. Returns null with no old parent or once getChild yields null.
	 */
	private IncrementalNode getNextIncrementalNode()
	{
		if (oldParent == null)
		{
			return null;
		}
		AntlrAST kid = oldParent.getChild(currentPos);
		while (kid != null && !(kid instanceof IncrementalNode))
		{
			currentPos++;
			kid = oldParent.getChild(currentPos);
		}
		return (IncrementalNode)kid;
	}

	/**
	 * Reuse is allowed in two cases. Edit before the node: if the last node already in the new
	 * tree ends at or after m.end, the edit is covered; e.g. edit [10,20], node at 30, last new
	 * node ending at 25 makes the rest reused. Edit after the node: reuse it alone if the next old
	 * rule starts at or before m.begin; e.g. node [0,9], next rule at 12, m.begin 15.
	 */
	private boolean canSkipRuleNode(RuleNode n)
	{
		int offset = n.getBeginningOffset();
		if (m.end < offset)
		{
			AntlrAST kid = getNewParentsLastRuleNode();
			if (kid != null)
			{
				int parentsEndOffset = kid.getEndOffset();
				if (m.end <= parentsEndOffset)
				{
					// Appends all remaining old children and moves the token stream to the end, so
					// the caller must not add this node again.
					skipRestOfRules(currentPos);
					return true;
				}
			}
		}
		else if (m.begin > n.getEndOffset())
		{
			AntlrAST nextOldRule = getOldParentsNextRuleNode();
			if (nextOldRule != null && nextOldRule instanceof RuleNode && m.begin >= nextOldRule.getBeginningOffset())
			{
				return true;
			}
		}
		return false;
	}

	private boolean canSkipGrammarDefNode(AntlrAST ast, ClassDefNode cd)
	{
		if (ast instanceof GrammarDefNode)
		{
			GrammarDefNode gDef = (GrammarDefNode)ast;
			int tokenOffset = tokenTable.getNextConsumedTokensOffset();
			int offset = gDef.getBeginningOffset();
			// Only a definition that starts exactly at the next token is a candidate.
			if (offset == tokenOffset)
			{
				if (m.end < offset)
				{
					// we can add it rigth away!
					return true;
				}
				else if (m.begin > gDef.getEndOffset())
				{
					// With the edit after this definition, reuse additionally requires that the
					// edit also begins after the next class's grammar declaration.
					GrammarDeclNode gDecl = getNextClassDefsGrammarDeclNode(cd);
					if (gDecl != null && m.begin > gDecl.getEndOffset())
					{

						return true;
					}
				}
			}
		}
		return false;
	}

	private GrammarDeclNode getNextClassDefsGrammarDeclNode(ClassDefNode cd)
	{
		ClassDefNode nextCd = getNextClassDefNode(cd);
		if (nextCd != null)
		{
			int n = nextCd.getNumberOfChildren();
			for (int i = 0; i < n; i++)
			{
				AntlrAST kid = nextCd.getChild(i);
				if (kid instanceof GrammarDefNode)
				{
					// Relies on the shape grammar definition, then grammar spec as its first
					// child, then grammar declaration as that node's first child; any other shape
					// fails the casts.
					return (GrammarDeclNode)((GrammarSpecNode)((GrammarDefNode)kid).getChild(0)).getChild(0);
				}
			}
		}
		return null;
	}

	private ClassDefNode getNextClassDefNode(ClassDefNode cd)
	{
		AntlrAST kid = cd.getNextSibling();
		while (kid != null)
		{
			if (kid instanceof ClassDefNode)
			{
				break;
			}
			kid = kid.getNextSibling();
		}
		return (ClassDefNode)kid;
	}

	private AntlrAST getOldParentsNextRuleNode()
	{
		// May be any node type or null; the caller checks for RuleNode.
		return oldParent.getChild(currentPos + 1);
	}

	private AntlrAST getNewParentsLastRuleNode()
	{
		// The last child of the node being built, i.e. the most recently finished node in the new
		// tree.
		int n = currentParent.getNumberOfChildren();
		if (n > 0)
		{
			return currentParent.getChild(n - 1);
		}
		return null;
	}

	/**
	 * Skips old nodes that begin before the next token's offset and returns one only if it begins
	 * exactly there. For example, with the token at 40 and old nodes at 10, 25 and 40, the node at
	 * 40 is returned and currentPos points at it.
	 */
	private IncrementalNode getNextValidNode()
	{
		int tokenOffset = tokenTable.getNextConsumedTokensOffset();
		IncrementalNode ruleNode = getNextIncrementalNode();
		while (ruleNode != null && ruleNode.getBeginningOffset() < tokenOffset)
		{
			currentPos++;
			ruleNode = getNextIncrementalNode();
		}
		if (ruleNode != null && ruleNode.getBeginningOffset() == tokenOffset)
		{
			return ruleNode;
		}
		return null;
	}

	public IncrementalParserForAntlr(ParserSharedInputState state)
	{
		super(state);
	}

	public IncrementalParserForAntlr(TokenBuffer tokenBuf, int k)
	{
		super(tokenBuf, k);
	}

	public IncrementalParserForAntlr(TokenBuffer tokenBuf)
	{
		super(tokenBuf);
	}

	public IncrementalParserForAntlr(TokenStream lexer, int k)
	{
		super(lexer, k);
	}

	public IncrementalParserForAntlr(TokenStream lexer)
	{
		super(lexer);
	}

	private void setModification(Modification m)
	{
		this.m = m;
	}

	private void syncTokenStream(AntlrAST n)
	{
		// Clears buffered lookahead so the parser refills from the relocated position.
		inputState.reset();
		int offset = n.getEndOffset();
		tokenTable.relocate(offset);
		try
		{
			tokenTable.nextToken();
		}
		catch (TokenStreamException e)
		{
			AntlrStudioPlugin.log(e);
		}
		// Marks everything up to the token just read as consumed, so the next consumed offset is
		// the first token after the node. A read failure is only logged.
		tokenTable.setConsumedTokensIndex(tokenTable.getNextTokensIndex());
	}

	/**
	 * Keeps the token table's consumed index equal to the parser's position; the offset checks
	 * read it.
	 */
	@Override
	public void consume() throws TokenStreamException
	{
		super.consume();
		tokenTable.incrementConsumedTokensIndex();
	}

	protected boolean shouldParseRule()
	{
		IncrementalNode n = getNextValidNode();
		if (n != null && n instanceof RuleNode)
		{
			RuleNode rn = (RuleNode)n;
			if (canSkipRuleNode(rn))
			{
				// When canSkipRuleNode has just appended the rest of the tree, this node is
				// already among the appended children.
				if (!skippedRest)
				{
					currentParent.addChild(rn);
					syncTokenStream(rn);// point the tokenstream beyond this rule
					// Moves past the grafted node so the next lookup starts at the following
					// child.
					currentPos++;
				}
				return false;
			}
		}
		return true;
	}

	protected boolean shouldParseGrammarDefRule()
	{
		GrammarDefNode nextGDefNode = getValidGrammarDefHere();
		if (nextGDefNode != null)
		{
			ClassDefNode cd = (ClassDefNode)nextGDefNode.getParent();
			if (canSkipGrammarDefNode(nextGDefNode, cd))
			{
				currentParent.addChild(nextGDefNode);
				syncTokenStream(nextGDefNode);// point the tokenstream beyond this rule
				currentPos++;
				return false;
			}
		}
		// The parameter may be null when no old definition starts here. Either way the push is
		// made, matched by the pop in exitGrammarDefRule.
		setOldParent(nextGDefNode);
		return true;
	}

	private GrammarDefNode getValidGrammarDefHere()
	{
		// Offset of the next unconsumed token, which a reusable node must start at exactly.
		int tokenOffset = tokenTable.getNextConsumedTokensOffset();
		ClassDefNode cd = getValidClassDefHere(tokenOffset);
		if (cd != null)
		{
			int i = 0;
			AntlrAST kid = cd.getChild(i++);
			while (kid != null && !(kid instanceof GrammarDefNode))
			{
				kid = cd.getChild(i++);
			}
			if (kid != null && kid.getBeginningOffset() == tokenOffset)
			{
				return (GrammarDefNode)kid;
			}
		}
		return null;
	}

	private ClassDefNode getValidClassDefHere(int tokenOffset)
	{
		// Position 1 is the first ClassDefNode, since getClassDefNode counts from 1.
		int pos = 1;
		ClassDefNode cd = getClassDefNode(oldParent, pos);
		if (cd != null)
		{
			int cdOffset = cd.getBeginningOffset();
			if (cdOffset < tokenOffset)
			{
				return getClosestClassDef(tokenOffset, cd, pos);
			}
			else if (cdOffset == tokenOffset)
			{
				return cd;
			}
		}
		return null;
	}

	/**
	 * Walks forward and returns the last class definition starting at or before the offset. For
	 * example, with class definitions at 0, 50 and 120 and an offset of 80, the one at 50 is
	 * returned.
	 */
	private ClassDefNode getClosestClassDef(int tokenOffset, ClassDefNode cd, int pos)
	{
		ClassDefNode nextCd = getClassDefNode(oldParent, pos + 1);
		if (nextCd == null)
		{
			return cd;
		}
		else
		{
			int offset = nextCd.getBeginningOffset();
			if (offset < tokenOffset)
			{
				return getClosestClassDef(tokenOffset, nextCd, pos + 1);
			}
			else if (offset == tokenOffset)
			{
				return nextCd;
			}
			else
			{
				return cd;
			}
		}
	}

	/**
	 * Saves state even when there is no old parent, so each removeOldParent pops what this pushed.
	 */
	private void setOldParent(IncrementalNode newOldParent)
	{
		oldParentsStack.push(oldParent);
		currentPosStack.push(currentPos);
		currentPos = 0;// reset this value;
		oldParent = newOldParent;
	}

	private void removeOldParent()
	{
		if (oldParentsStack.size() > 0)
		{
			oldParent = oldParentsStack.pop();// just reset it to its old value
		}
		else
		{
			oldParent = null;
		}

		if (currentPosStack.size() > 0)
		{
			currentPos = currentPosStack.pop().intValue();// reset the current POS to its old value so we know
			// where to start looking again.
		}
		else
		{
			currentPos = 0;
		}
	}

	protected void onEnterClassDefRule(IncrementalNode n)
	{
		classDefCount++;
		// Matches the n-th class definition parsed with the n-th old one by position, not by
		// offset; null when the old tree has fewer.
		setOldParent(getClassDefNode(oldParent, classDefCount));
		enterRule(n);
	}

	/**
	 * Returns the requestedClassDefCount-th ClassDefNode child of start, counting from 1. A
	 * request of 0 or below returns null.
	 */
	private ClassDefNode getClassDefNode(IncrementalNode start, int requestedClassDefCount)
	{
		if (start == null)
		{
			return null;
		}
		int classDefCount = 0;
		int pos = 0;
		AntlrAST kid = null;
		while (classDefCount < requestedClassDefCount)
		{
			kid = start.getChild(pos);
			while (kid != null && !(kid instanceof ClassDefNode))
			{
				pos++;
				kid = start.getChild(pos);
			}
			if (kid == null)
			{
				return null;
			}
			else
			{
				classDefCount++;
				pos++;
			}
		}
		return (ClassDefNode)kid;
	}

	protected void onExitClassDefRule()
	{
		// Pops the state pushed by onEnterClassDefRule before leaving the node.
		removeOldParent();
		exitRule();
	}

	protected void enterRuleRule(RuleNode n)
	{
		enterRule(n);
	}

	protected void exitRuleRule()
	{
		// currentParent is still the RuleNode entered by enterRuleRule, so it is reported before
		// exitRule leaves it.
		ruleAdded((RuleNode)currentParent);
		exitRule();
	}

	protected void enterGrammarDefRule(GrammarDefNode n)
	{
		enterRule(n);
	}

	protected void exitGrammarDefRule()
	{
		// Must run before removeOldParent, which replaces oldParent.
		ChangedGrammarDefInfo gDelta = createGrammarDefDelta((GrammarDefNode)currentParent, (GrammarDefNode)oldParent);
		if (gDelta != null)
		{
			delta.addChangedGrammarDefInfo(gDelta);
		}
		removeOldParent();
		exitRule();
	}

	protected void exitGrammarRule()
	{
		// Both casts require the old parent and the new root to implement IGrammar.
		makeRemovedGDefs((IGrammar)oldParent, (IGrammar)getAST());
	}

	/**
	 * Copies every old child from the given index to the end, of any node type.
	 */
	private void addRestOfTheTree(int skipToPos)
	{
		int n = oldParent.getNumberOfChildren();
		for (int i = skipToPos; i < n; i++)
		{
			currentParent.addChild(oldParent.getChild(i));
		}
	}

	private void skipRestOfRules(int start)
	{
		addRestOfTheTree(start);
		// Moves the token stream to the end of the last old child, so parsing continues after all
		// grafted nodes.
		syncTokenStream(oldParent.getChild(oldParent.getNumberOfChildren() - 1));
		currentPos = 0;
		skippedRest = true;
	}

	@Override
	public void reportError(RecognitionException e)
	{
		// Only flags the node under construction; the exception is not kept or rethrown, and
		// parsing goes on.
		currentParent.setError(true);
	}

	@Override
	public void reportError(String msg)
	{
		// Same as above; the message text is not stored.
		currentParent.setError(true);
	}
}
