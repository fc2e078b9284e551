package valbeVan.core.symbols;

import valbeVan.core.ast.IRule;
import valbeVan.core.parser.incremental.RulesDelta;
import valbeVan.core.parser.tree.antlr.RuleNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The rules of one grammar definition: each is declared in names and linked to the names it
 * refers to, terminals in getTerminalNames() and non-terminals in getNonTerminalNames() (references
 * without a name space are not tracked).
 */
public abstract class NodeRules {

	protected RuleNames names;

	// the declaration of each rule node, by identity
	private final Map<IRule, RuleInfo> rules = new LinkedHashMap<IRule, RuleInfo>();

	public NodeRules(RuleNames names) {
		this.names = names;
	}

	protected abstract RuleNames getTerminalNames();

	protected abstract RuleNames getNonTerminalNames();

	void addRules(IRule[] newRules) {
		for (IRule rule : newRules) {
			addRule(rule);
		}
	}

	/**
	 * Removals go first, so a rule that was parsed again takes over the links of its old node.
	 */
	void updateRules(RulesDelta delta) {
		for (RuleNode rule : delta.removedRules) {
			removeRule(rule);
		}
		for (RuleNode rule : delta.addedRules) {
			addRule(rule);
		}
	}

	void dispose() {
		// A copy of the keys, since removeRule removes entries from the map being iterated.
		for (IRule rule : rules.keySet().toArray(new IRule[rules.size()])) {
			removeRule(rule);
		}
	}

	RuleInfo[] getRulesWithUndecRefs() {
		List<RuleInfo> result = new ArrayList<RuleInfo>();
		for (RuleInfo info : rules.values()) {
			if (!info.getUndeclaredRuleRefs().isEmpty()) {
				result.add(info);
			}
		}
		return result.toArray(new RuleInfo[result.size()]);
	}

	private void addRule(IRule rule) {
		String name = rule.getName();
		// a rule whose name did not parse declares nothing
		if (name == null || rules.containsKey(rule)) {
			return;
		}
		// An undeclared entry of this name, when converted, is reused, so the rules already
		// referring to it reach this declaration; on null a fresh info is made.
		RuleInfo info = names.undeclaredRules.convertRuleToDeclared(name, rule);
		if (info == null) {
			info = new RuleInfo(name);
			info.makeDeclared(rule);
		}
		names.declaredRules.addName(name, info);
		rules.put(rule, info);

		RuleTokenProvider refs = new RuleTokenProvider(rule);
		addReferences(info, refs.getNonTerminals(), getNonTerminalNames());
		addReferences(info, refs.getTerminals(), getTerminalNames());
	}

	private static void addReferences(RuleInfo info, String[] refNames, RuleNames space) {
		if (space == null) {
			return;
		}
		for (String refName : refNames) {
			// the first declaration of a name, else its undeclared entry
			RuleInfo[] declared = space.declaredRules.getInfos(refName);
			RuleInfo referenced;
			if (declared != null) {
				// With several declarations, the reference links only to the first.
				referenced = declared[0];
			} else {
				referenced = space.undeclaredRules.getRule(refName);
				if (referenced == null) {
					// The first reference to an unknown name creates its undeclared entry; later
					// references share it.
					referenced = space.undeclaredRules.createNew(refName);
				}
			}
			info.addReferencedRule(referenced);
		}
	}

	private void removeRule(IRule rule) {
		RuleInfo info = rules.remove(rule);
		if (info == null) {
			return;
		}
		// an undeclared name goes once nothing refers to it any more
		for (RuleInfo referenced : info.removeReferencedRules()) {
			// Checked after unlinking, so a count of zero means this rule was the last to refer to
			// it.
			if (!referenced.isDeclared() && referenced.getNoOfReferencingRules() == 0) {
				// Tried in both spaces, since the entry may come from either; the identity check
				// in removeUndeclared leaves another space's entry of the same name alone.
				removeUndeclared(getNonTerminalNames(), referenced);
				removeUndeclared(getTerminalNames(), referenced);
			}
		}
		names.declaredRules.removeName(info.getRuleName(), info);
		// Comes after removeName, so the name's declarations no longer include info when its
		// referencing rules are updated.
		SymbolUtils.modifyReferencingRules(info, names);
	}

	private static void removeUndeclared(RuleNames space, RuleInfo rule) {
		// Compared by identity: only the entry this rule was linked to is removed.
		if (space != null && space.undeclaredRules.getRule(rule.getRuleName()) == rule) {
			space.undeclaredRules.removeRule(rule.getRuleName());
		}
	}
}
