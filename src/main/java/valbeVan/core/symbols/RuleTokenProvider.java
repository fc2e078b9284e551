/*
 * Walks the subtree of one grammar rule, depth first, and collects the text of every rule
 * reference as a non-terminal and every token reference as a terminal. The lists are filled once,
 * in the constructor, and the getters return copies as arrays.
 */
package valbeVan.core.symbols;

import valbeVan.core.ast.IRule;
import valbeVan.core.parser.language.antlr.ANTLRParserTokenTypes;
import valbeVan.core.parser.tree.AntlrAST;
import valbeVan.core.parser.tree.IncrementalNode;
import valbeVan.core.parser.tree.TokenNode;
import valbeVan.core.parser.tree.antlr.IdNode;

import java.util.LinkedList;
import java.util.List;

/**
 * This class takes a rule node and returns all
 * the non-terminals and terminals inside
 * the rule.
 */
public class RuleTokenProvider {

	/**
	 * Names are kept in the order they are met, and repeats are kept, so a rule that references
	 * the same token twice lists it twice.
	 */
	private List<String> terminals = new LinkedList<String>();
	private List<String> nonTerminals = new LinkedList<String>();
	public RuleTokenProvider(IRule rule) {
		processNode((IncrementalNode) rule);
	}
	
	/**
	 * Token nodes of any other type are ignored, and IdNode children are skipped without
	 * descending. Every remaining child is cast to IncrementalNode and walked recursively.
	 */
	private void processNode(IncrementalNode node) {
		for (int i = 0; i < node.getNumberOfChildren(); i++) {
			AntlrAST child = node.getChild(i);
			if (child instanceof TokenNode) {
				TokenNode tokenNode = (TokenNode)child;
				// reference token types of the grammar parser
				if (tokenNode.getType() == ANTLRParserTokenTypes.RULE_REF) {
					nonTerminals.add(tokenNode.getText());
				}
				else if (tokenNode.getType() == ANTLRParserTokenTypes.TOKEN_REF) {
					terminals.add(tokenNode.getText());
				}
			}
			else if (child instanceof IdNode) {
			}
			else {
				processNode((IncrementalNode)child);
			}
		}
	}
	
	/**
	 * Each call builds a fresh array from the list, so callers may change the result freely.
	 */
	String[] getNonTerminals() {
		return nonTerminals.toArray(new String[nonTerminals.size()]);
	}
	
	String[] getTerminals() {
		return terminals.toArray(new String[terminals.size()]);
	}
}
