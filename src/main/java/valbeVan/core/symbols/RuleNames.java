package valbeVan.core.symbols;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * One name space: the lexer's holds the terminals, the parser's and the tree
 * parser's their non-terminals. A name may be declared more than once, e.g. as
 * a lexer rule and in a tokens section.
 */
final class RuleNames {

	final DeclaredRules declaredRules = new DeclaredRules();

	final UndeclaredRules undeclaredRules = new UndeclaredRules();

	/*
	 * The declarations of each name, in the order they were added.
	 */
	static final class DeclaredRules {

		private final Map<String, List<RuleInfo>> names = new HashMap<String, List<RuleInfo>>();

		void addName(String name, RuleInfo rule) {
			List<RuleInfo> infos = names.get(name);
			if (infos == null) {
				// Capacity one: a name usually has a single declaration.
				infos = new ArrayList<RuleInfo>(1);
				names.put(name, infos);
			}
			infos.add(rule);
		}

		/**
		 * Removes this declaration only; the name stays while other declarations of it are left.
		 */
		void removeName(String name, RuleInfo rule) {
			List<RuleInfo> infos = names.get(name);
			if (infos != null) {
				// RuleInfo does not override equals, so this removes the given declaration by
				// identity.
				infos.remove(rule);
				if (infos.isEmpty())
					names.remove(name);
			}
		}

		/**
		 * Returns null when the name has no declaration left.
		 */
		RuleInfo[] getInfos(String name) {
			List<RuleInfo> infos = names.get(name);
			if (infos == null)
				return null;
			// A copy, so callers cannot change the stored list.
			return infos.toArray(new RuleInfo[infos.size()]);
		}

		String[] getAllNames() {
			// In no particular order, as the keys come from a HashMap.
			Set<String> keys = names.keySet();
			return keys.toArray(new String[keys.size()]);
		}
	}
}
