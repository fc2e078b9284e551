/*
 * Parser symbol table tied to a lexer table: tokens sections and grammar options it meets are
 * passed on to that lexer table.
 */
package valbeVan.core.symbols;

import valbeVan.core.ast.ITokensSpec;
import valbeVan.core.parser.tree.antlr.GrammarOptionsSpecNode;

public class ParserTable extends Symbols {

	private LexerTable lexer;
	public ParserTable(LexerTable lexer) {
		this.lexer = lexer;
		// Terminals are resolved among the lexer table's names, non-terminals among this table's
		// own.
		nodeRules = new NonTerminalAndTerminalNodeRules(names,lexer.names);
	}

	@Override
	protected void putTokens(ITokensSpec tokens) {
		lexer.putParserTokens(tokens);
	}

	@Override
	protected void putGrammarOptions(GrammarOptionsSpecNode grammarOptions) {
		
		lexer.putParserOptions(grammarOptions);
	}

}
