package valbeVan.core.ast;

/**
 * This is the root AST element for grammar.
 */
public interface IGrammarElement {
}
