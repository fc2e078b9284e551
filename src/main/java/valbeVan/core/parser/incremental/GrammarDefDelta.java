package valbeVan.core.parser.incremental;

import valbeVan.core.parser.tree.antlr.GrammarDefNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Delta for entire source file.
 */
public class GrammarDefDelta {
	
	/*
	 * Removed grammardefs buffer.
	 */
	private final List<GrammarDefNode> removedGrammarDef = new ArrayList<GrammarDefNode>();
	
	/*
	 * Changed grammardefs buffer.
	 */
	private final List<ChangedGrammarDefInfo> changedGrammarDefs = new ArrayList<ChangedGrammarDefInfo>();	
	
	/*
	 * Adds a changedGrammarDef to list.
	 */
	public void addChangedGrammarDefInfo(ChangedGrammarDefInfo changedGDefInfo) {
		this.changedGrammarDefs.add(changedGDefInfo);
	}
	
	/*
	 * Adds a GrammarDef node to list of removed GrammarDefs.
	 */
	public void addRemovedGrammarDef(GrammarDefNode n) {
		// No duplicate or null check; nodes are stored as given.
		this.removedGrammarDef.add(n);
	}

	/**
	 * Returns a new array on every call; later additions do not appear in it, and writes to it do
	 * not affect the delta.
	 */
	public GrammarDefNode[] getRemovedGrammarDefs() {
		return removedGrammarDef
				.toArray(new GrammarDefNode[removedGrammarDef.size()]);
	}

	/**
	 * Same as above: a new array that is detached from the list.
	 */
	public ChangedGrammarDefInfo[] getChangedGrammarDefInfos() {
		return changedGrammarDefs
				.toArray(new ChangedGrammarDefInfo[changedGrammarDefs.size()]);
	}
}
