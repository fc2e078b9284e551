/*
 * Extends the grammar's parser so that it builds a tree of IncrementalNode and TokenNode objects
 * while it parses. Generated rule code calls enterRule with a fresh node, which becomes
 * currentParent while the previous parent is pushed. Each token consumed through match or matchNot
 * is appended to currentParent, and exitRule pops the enclosing node and attaches the finished one
 * to it. While inputState.guessing is above zero no tokens are added, so syntactic predicates
 * leave the tree unchanged. reset must run before parsing, because EOF nodes take their offset
 * from tokenTable.
 */
package valbeVan.core.parser.incremental;

import antlr.MismatchedTokenException;
import antlr.ParserSharedInputState;
import antlr.Token;
import antlr.TokenBuffer;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.collections.AST;
import antlr.collections.impl.BitSet;

import valbeVan.core.lexer.TokenTable;
import valbeVan.core.parser.language.antlr.ANTLRParser;
import valbeVan.core.parser.tree.EofTokenNode;
import valbeVan.core.parser.tree.IncrementalNode;
import valbeVan.core.parser.tree.TokenNode;

import java.util.Stack;

public abstract class ParseTreeBuilder extends ANTLRParser {
	/**
	 * a stack holding the enclosing parents of the current parent.
	 */
	private final Stack<IncrementalNode> currentParentStack = new Stack<IncrementalNode>();

	/**
	 * the parent of all future nodes, until a rule is entered or exited. When a rule is entered, the previous parent
	 * is stored in the currentParentStack.
	 */
	protected IncrementalNode currentParent;

	protected TokenTable tokenTable;

	public void reset(TokenTable newTT) {
		setTokenBuffer(new TokenBuffer(newTT));
		this.inputState.reset();

		currentParentStack.clear();
		currentParent = null;
		tokenTable = newTT;
	}

	public void enterRule(IncrementalNode tree) {
		// adds the parent to the stack
		if (currentParent != null) {
			currentParentStack.add(currentParent);
		}
		// The first call, made with no current parent, installs the root without pushing anything.
		// So only nested rules may call exitRule; the root stays in currentParent and getAST
		// returns it.
		currentParent = tree;
	}

	public void exitRule() {
		IncrementalNode tempNode = currentParentStack.pop();
		// The child is attached only on exit, so its token span is already complete when the
		// parent copies it; addChild drops a node with no children.
		tempNode.addChild(currentParent);
		currentParent = tempNode;
	}

	public void addCurrentToken() throws TokenStreamException {
		if (inputState.guessing > 0) {
			return;
		}
		Token currentToken = LT(1); // get current token
		TokenNode toAdd;
		if (currentToken.getType() == Token.EOF_TYPE) {
			toAdd = new EofTokenNode(tokenTable.getTokenStreamLength() - 1);
		} else {
			toAdd = new TokenNode(currentToken);
		}
		currentParent.addChild(toAdd);
	}

	/**
	 * Like addCurrentToken, this adds nothing while guessing.
	 */
	protected void addToken(Token t) {
		if (inputState.guessing > 0) {
			return;
		}
		TokenNode toAdd;
		if (t.getType() == Token.EOF_TYPE) {
			toAdd = new EofTokenNode(tokenTable.getTokenStreamLength() - 1);
		} else {
			toAdd = new TokenNode(t);
		}
		currentParent.addChild(toAdd);
	}

	public void match(BitSet b) throws MismatchedTokenException, TokenStreamException {
		// Read before super.match, because match consumes the token and LT(1) would then be the
		// next one.
		Token tok = LT(1);
		super.match(b);
		addToken(tok);
	}

	public void match(int t) throws MismatchedTokenException, TokenStreamException {
		Token tok = LT(1);
		super.match(t);
		addToken(tok);
	}

	public void matchNot(int t) throws MismatchedTokenException, TokenStreamException {
		Token tok = LT(1);
		super.matchNot(t);
		addToken(tok);
	}

	public AST getAST() {
		return currentParent;
	}

	public ParseTreeBuilder(ParserSharedInputState state) {
		super(state);
	}

	public ParseTreeBuilder(TokenBuffer tokenBuf, int k) {
		super(tokenBuf, k);
	}

	public ParseTreeBuilder(TokenBuffer tokenBuf) {
		super(tokenBuf);
	}

	public ParseTreeBuilder(TokenStream lexer, int k) {
		super(lexer, k);
	}

	public ParseTreeBuilder(TokenStream lexer) {
		super(lexer);
	}

	protected IncrementalNode getCurrentParent() {
		return currentParent;
	}

}
