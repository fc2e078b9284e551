package valbeVan.ui.quickFix;

import valbeVan.core.parser.language.antlr.ANTLRParserTokenTypes;
import valbeVan.core.parser.tree.AntlrAST;
import valbeVan.core.parser.tree.IncrementalNode;
import valbeVan.core.parser.tree.TokenNode;
import valbeVan.core.parser.tree.antlr.IdNode;
import valbeVan.core.parser.tree.antlr.RuleNode;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Provides on the fly the undeclared tokens of a <b>lexer</b>/parser/treeParser rule. It is used mainly
 * by the code that creates the markers for the editor, but
 * it can also be used standalone. <br>
 * The class is <b>not</b> thread safe.
 */
public final class RuleUndecTokenProvider {

	private final List<TokenNode> undecTerminals;
	private final List<TokenNode> undecNonTerminals;
	
	public RuleUndecTokenProvider(final RuleNode ruleNode, final Collection<String> undecRuleNames){
		undecTerminals = new LinkedList<TokenNode>();
		undecNonTerminals = new LinkedList<TokenNode>();
		processNode(ruleNode, undecRuleNames);
	}
	
	/**
	 * @return all the undeclared terminals in the rule node
	 */
	public TokenNode[] getUndeclaredTerminals(){
		return undecTerminals.toArray( new TokenNode[undecTerminals.size()] );
	}

	/**
	 * @return all the undeclared rules' names/nonTerminals in the rule node
	 */
	public TokenNode[] getUndeclaredNonTerminals(){
		return undecNonTerminals.toArray(new TokenNode[undecNonTerminals.size()]);
	}
	
	/*
	 * Traverses the rule node and finds recursively any undeclared references
	 */
	private void processNode(final IncrementalNode node, final Collection<String> undecRuleNames){
		// Children of an IdNode are never visited. Any other non-token child must be an
		// IncrementalNode, or the cast fails.
		for (int i = 0; i < node.getNumberOfChildren(); i++) {
			final AntlrAST childAt = node.getChild(i);
			
			// DFS search
			if(childAt instanceof TokenNode){
				final TokenNode tokenNode = (TokenNode)childAt;
				final int type = tokenNode.getType();
				if(type == ANTLRParserTokenTypes.TOKEN_REF){
					
					// A token is kept only when its text is in the given names; tokens of any
					// other type are ignored.
					if(undecRuleNames.contains(tokenNode.getText())){
						undecTerminals.add(tokenNode);
					}
					
				}else if(type == ANTLRParserTokenTypes.RULE_REF){
					
					if(undecRuleNames.contains(tokenNode.getText())){
						undecNonTerminals.add(tokenNode);
					}
				}
			}else if(!(childAt instanceof IdNode)){
				// keep going down the tree
				processNode( (IncrementalNode) childAt, undecRuleNames);
			}			
		}
	}
}
