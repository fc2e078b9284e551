/*
 * Common abstract base for the grammar, rule and sub-rule option nodes, with no members of its
 * own.
 */
package valbeVan.core.parser.tree.antlr;

import valbeVan.core.parser.tree.IncrementalNode;

public abstract class OptionsSpecNode extends IncrementalNode {

}
