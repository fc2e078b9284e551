package valbeVan.core.parser.incremental;

import valbeVan.core.parser.tree.antlr.GrammarDefNode;
import valbeVan.core.parser.tree.antlr.RuleNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Combine deltas.
 */
public final class DeltaCombiner {
	
	/**
	 * Combine two deltas into a single delta.
	 * E.g.
	 * Old: A, B
	 * Delta 1: A changed with A', Delta 2: A' changed with A"
	 * The combined delta reports A changed with A" (i.e. only interested in A").
	 */
	public static GrammarDefDelta combineDeltas(GrammarDefDelta dd1, GrammarDefDelta dd2) {
		// A null side returns the other delta itself, not a copy.
		if (dd2 == null)
			return dd1;
		
		if (dd1 == null)
			return dd2;
		
		GrammarDefDelta finalDelta = new GrammarDefDelta();		
		
		// put all the grammardefs removed in delta 1 in final delta
		GrammarDefNode[] removedGrammarDefs = dd1.getRemovedGrammarDefs();
		// Removals from dd1 always carry through; a later delta cannot undo them.
		for (GrammarDefNode node : removedGrammarDefs) {
			finalDelta.addRemovedGrammarDef(node);
		}
		
		// indices of removed grammardefs in dd2 already handled while processing dd1
		List<Integer> indicesOfRemovedProcessedInDelta2 = new ArrayList<Integer>();
		// indices of changed grammardefs in dd2 already handled while processing dd1
		List<Integer> indicesOfChangedProcessedInDelta2 = new ArrayList<Integer>();
		// go through each changed grammars in delta 1
		// and determine if has changed by delta2
		// (e.g. same or different), or has been removed in delta2
		for(ChangedGrammarDefInfo changedGrammarDefInfo1 : dd1.getChangedGrammarDefInfos()) {
			GrammarDefNode changedGrammarDef = changedGrammarDefInfo1.newChangedNode;
			// is it contained in the removed list of dd2?
			int pos = indexOf(dd2.getRemovedGrammarDefs(), changedGrammarDef);
			if (pos != -1) {
				// The original node is reported removed. If dd1 added it (null old node), the add
				// and the removal cancel and nothing is reported.
				if (changedGrammarDefInfo1.oldNode != null) // is it new node?
					finalDelta.addRemovedGrammarDef(changedGrammarDefInfo1.oldNode);
				indicesOfRemovedProcessedInDelta2.add(pos);
			} else {
				// search for it
				pos = -1;
				ChangedGrammarDefInfo[] ainfo2 = dd2.getChangedGrammarDefInfos();
				for (int i = 0; i < ainfo2.length; i++) {
					ChangedGrammarDefInfo changedGrammarDefInfo2 = ainfo2[i];
					// Chained change: dd2's old node is dd1's new node. A->A' followed by A'->A''
					// combines to A->A''.
					if (changedGrammarDefInfo2.oldNode == changedGrammarDef) {
						pos = i;
						break; 
					}
				}
				if (pos != -1) {
					ChangedGrammarDefInfo cgdi2 = ainfo2[pos];
			
					RulesDelta rulesDelta = combineRulesDeltas(changedGrammarDefInfo1.rulesDelta, cgdi2.rulesDelta);
					
					// combine changed info
					finalDelta.addChangedGrammarDefInfo(new ChangedGrammarDefInfo(changedGrammarDefInfo1.oldNode, cgdi2.newChangedNode, rulesDelta));
					// Records dd2's index so the closing loop does not add this change a second
					// time.
					indicesOfChangedProcessedInDelta2.add(pos);
				} else
					// add to changed nodes
					finalDelta.addChangedGrammarDefInfo(changedGrammarDefInfo1);
			}
		}

		// now integrate the changed and removed info of delta2 that
		// has not already been processed
		GrammarDefNode[] removedGrammarDef2 = dd2.getRemovedGrammarDefs();
		for (int i = 0; i < removedGrammarDef2.length; i++) {
			// i is boxed, so contains compares Integer values with equals, not positions.
			if (!indicesOfRemovedProcessedInDelta2.contains(i))
				finalDelta.addRemovedGrammarDef(removedGrammarDef2[i]);
		}
		ChangedGrammarDefInfo[] changedGrammarDefInfos2 = dd2.getChangedGrammarDefInfos();
		for (int i = 0; i < changedGrammarDefInfos2.length; i++) {
			if (!indicesOfChangedProcessedInDelta2.contains(i))
				finalDelta.addChangedGrammarDefInfo(changedGrammarDefInfos2[i]);
		}
		return finalDelta;
	}
	
	/**
	 * Combine two rules deltas.
	 * A rule added in the first delta and removed in the second
	 * appears in neither list.
	 */
	private static RulesDelta combineRulesDeltas(RulesDelta rs1, RulesDelta rs2) {
		List<RuleNode> added = new ArrayList<RuleNode>();
		List<RuleNode> removed = new ArrayList<RuleNode>();

		// add *all* rs1's removed rules to final list of removed
		for (RuleNode n : rs1.removedRules) removed.add(n);
			
		// now iterate through rs1's *ADDED* rules and determine if its corresponding *removed* rule is present in rs2
		// if so, then the addition + removal of the rule will have no effect
		// with respect to the addition/removed rules lists
		for (RuleNode n1 : rs1.addedRules) {
			// Rules use equals, unlike the identity checks on grammardefs.
			if (!contains(rs2.removedRules, n1))
				added.add(n1);
		}
		
		for (RuleNode n2 : rs2.removedRules) {
			// A rule added in rs1 and removed in rs2 cancels out; only rules that existed before
			// rs1 are reported removed.
			if (!contains(rs1.addedRules, n2))
				removed.add(n2);
		}
		
		// add all of rs2's addedRules
		for (RuleNode n : rs2.addedRules) added.add(n);

		return new RulesDelta(added.toArray(new RuleNode[added.size()]),
				removed.toArray(new RuleNode[removed.size()]));
	}
	/**
	 * Contains test for objects
	 */
	private static boolean contains(Object[] o, Object key) {
		// Elements must be non-null, since equals is called on each element.
		for (Object l : o)
			if (l.equals(key))
				return true;
		return false;
	}
	/**
	 * Index of test for objects.
	 */
	private static <T> int indexOf(T[] o, T key) {
		// Identity comparison; returns the first matching index or -1.
		for (int i = 0; i < o.length; i++)
			if (o[i] == key)
				return i;
		return -1;
	}
}
