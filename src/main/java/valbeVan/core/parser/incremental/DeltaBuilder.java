package valbeVan.core.parser.incremental;

import antlr.ParserSharedInputState;
import antlr.TokenBuffer;
import antlr.TokenStream;

import valbeVan.core.ast.IGrammar;
import valbeVan.core.lexer.TokenTable;
import valbeVan.core.parser.tree.AntlrAST;
import valbeVan.core.parser.tree.antlr.ClassDefNode;
import valbeVan.core.parser.tree.antlr.GrammarDefNode;
import valbeVan.core.parser.tree.antlr.RuleNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parse tree builder that records rules added and removed per grammardef and collects the results
 * into a GrammarDefDelta.
 */
public class DeltaBuilder extends ParseTreeBuilder {

	public DeltaBuilder(ParserSharedInputState state) {
		super(state);
	}

	public DeltaBuilder(TokenBuffer tokenBuf, int k) {
		super(tokenBuf, k);
	}

	public DeltaBuilder(TokenBuffer tokenBuf) {
		super(tokenBuf);
	}

	public DeltaBuilder(TokenStream lexer, int k) {
		super(lexer, k);
	}

	public DeltaBuilder(TokenStream lexer) {
		super(lexer);
	}

	// added rules
	private final List<RuleNode> addedRules = new ArrayList<RuleNode>();

	// removed rules
	private final List<RuleNode> removedRules = new ArrayList<RuleNode>();

	/*
	 * Report that a rule has been added to the current grammar.
	 */
	protected void ruleAdded(RuleNode rule) {
		addedRules.add(rule);
	}

	/*
	 * Report that a rule has been or will be removed from the current grammar.
	 * A rule is recorded only once.
	 */
	protected void ruleRemoved(RuleNode rule) {
		// Linear check keeps each reported rule once, even when it is reported several times.
		if (!removedRules.contains(rule))
			removedRules.add(rule);
	}
	
	// map used to find removed rules
	// by comparing changed state to old state  
	private final Map<AntlrAST,AntlrAST> map = new HashMap<AntlrAST,AntlrAST>();
	
	/*
	 * Current delta we are building.
	 */
	protected GrammarDefDelta delta;
	
	/*
	 * Reset the parse tree builder.
	 *  Called when the TreeBuilder is about to be used to parse a grammar.
	 */
	@Override
	public void reset(TokenTable tokenTable) {
		super.reset(tokenTable);
		// A new delta instance is made per parse, so whoever holds the previous delta keeps it
		// unchanged.
		this.delta = new GrammarDefDelta();
		resetAddedAndRemovedRules();
	}

	/*
	 * Reset added and removed rule 'buffers'.
	 */
	private void resetAddedAndRemovedRules() {
		this.addedRules.clear();
		this.removedRules.clear();
	}

	/*
	 * Compare children of old and new grammardefs and
	 * determine the old rules that should be part of removes.
	 */
	private void makeRemovedRules(GrammarDefNode newGrammarDef, GrammarDefNode oldGrammarDef) {
		// A null old grammardef means the grammardef is new, so none of its rules can count as
		// removed.
		if (oldGrammarDef == null)
			return;
		// The map is a reused field, so it must be emptied before each comparison.
		map.clear();
		// put all the new node's (i.e. children of grammar def) children in map
		for (int i = 1; i < newGrammarDef.getNumberOfChildren(); i++) {
			AntlrAST child = newGrammarDef.getChild(i); 
			// HashMap lookup goes by equals/hashCode, so an old child counts as kept if it equals
			// some new child, not only if it is the same object.
			map.put(child, child);
		} 
		// iterate through old nodes and find ones which are not in map
		// and add to removed rules collection
		for (int i = 1; i < oldGrammarDef.getNumberOfChildren(); i++) {
			AntlrAST oldChild = oldGrammarDef.getChild(i); 
			if (map.get(oldChild) == null) {
				// Only missing rule children are reported; other missing children are ignored.
				if (oldChild instanceof RuleNode) {
					removedRules.add((RuleNode)oldChild);
				}
			}
		} 
	}

	/*
	 * Adds to the delta the grammardefs of the old tree that are neither
	 * in the new tree nor recorded as changed.
	 *
	 * @param oldTree Old parse tree.
	 * @param newTree New parse tree.
	 */ 
	protected void makeRemovedGDefs(IGrammar oldTree, IGrammar newTree) {
		// Without an old tree, nothing can have been removed.
		if (oldTree == null)
			return;

		// create new list of old grammardefs
		List<GrammarDefNode> oldGrammarDefs = new ArrayList<GrammarDefNode>(3);
		// add all the grammarDefs of the *old* tree to list
		for (int i = 1; i <= oldTree.getNumberOfClassDefs(); i++) {
			GrammarDefNode oldGrammarDef = ((ClassDefNode)oldTree.getClassDef(i)).getGrammarDef();
			if (oldGrammarDef != null)
				oldGrammarDefs.add(oldGrammarDef); 
		}
		
		boolean found;
		// This array is a copy, but the loop only adds removals, so it stays accurate.
		ChangedGrammarDefInfo[] changedGrammarDefInfos = delta.getChangedGrammarDefInfos();
		
		// determine removed grammardef nodes
		for (GrammarDefNode oldNode : oldGrammarDefs) {
			// An old grammardef counts as removed only if it is neither reused as the same
			// instance in the new tree nor recorded as the old node of a changed grammardef.
			found = contains(newTree, oldNode);
			if (!found) {
				found = contains(changedGrammarDefInfos, oldNode);
				if (!found)
					delta.addRemovedGrammarDef(oldNode);
			}
		}
	}

	/*
	 * Does info contain grammarDef oldNode?
	 */
	private boolean contains(ChangedGrammarDefInfo[] changedGrammarDefInfos,
			GrammarDefNode oldNode) {
		for (ChangedGrammarDefInfo cgdi : changedGrammarDefInfos) {
			// Identity, not equals: the recorded old node must be the same instance.
			if (cgdi.oldNode == oldNode)
				return true;
		}
		return false;
	}

	// NOTE: from here onwards we maintain the *convention*
	// that 'getXXX' methods return the full up-to-date state of the deltas
	// and 'createXXX' return the delta info *since* the last call to createXXX

	
	/*
	 * Returns list of added rules.
	 */
	private RuleNode[] getAddedRules() {
		return this.addedRules
				.toArray(new RuleNode[addedRules.size()]);
	}

	/*
	 * Returns list of removed rules.
	 */
	private RuleNode[] getRemovedRules() {
		return this.removedRules
				.toArray(new RuleNode[removedRules.size()]);
	}

	/**
	 * Return overall rules delta information (i.e. since the last call to
	 * createRulesDelta()).
	 * NOTE: after returning information, resets the added and removed rules.
	 */
	private RulesDelta createRulesDelta() {
		// Clearing after the snapshot keeps rules of one grammardef from leaking into the delta of
		// the next.
		RulesDelta rd = new RulesDelta(getAddedRules(), getRemovedRules());
		resetAddedAndRemovedRules();
		return rd;
	}

	/**
	 * Returns the delta being built; reset replaces it with a new instance rather than clearing
	 * it.
	 */
	public GrammarDefDelta getDelta() {
		return delta;
	}

	/*
	 * Creates a delta out of a grammardef node.
	 *
	 * @param gDefNode new GrammarDefNode
	 * @param oldGDefNode old GrammarDefNode
	 */
	protected ChangedGrammarDefInfo createGrammarDefDelta(
			GrammarDefNode gDefNode, GrammarDefNode oldGDefNode) {
		// A grammardef with no children yields null and leaves the added and removed buffers as
		// they are for the next call.
		if (gDefNode.getNumberOfChildren() <= 0)
			return null;

		// determine removed rules and add to 'removedRules'
		makeRemovedRules(gDefNode, oldGDefNode);

		// create rules Delta node
		RulesDelta rd = createRulesDelta();
		
		return new ChangedGrammarDefInfo(oldGDefNode, gDefNode, rd);
	}

	/*
	 * Does the grammar contain grammarDef? 
	 */
	private static boolean contains (IGrammar  grammar, GrammarDefNode grammarDef) {
		for (int j = 1; j <= grammar.getNumberOfClassDefs(); j++) {
			// Identity comparison; an equal but distinct node does not count.
			if (((ClassDefNode)grammar.getClassDef(j)).getGrammarDef() == grammarDef)
				return true;
		}
		return false;
	}
}
