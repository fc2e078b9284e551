/*
 * Receives each new tree and delta, plus the delta reported before it.
 */
package valbeVan.core.parser.incremental;

import valbeVan.core.ast.IGrammar;

public interface IParseTreeDeltaListener {
	public void treeChanged(IGrammar tree, GrammarDefDelta delta, GrammarDefDelta previousDelta);
}
