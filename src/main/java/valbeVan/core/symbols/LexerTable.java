package valbeVan.core.symbols;

import valbeVan.core.ast.ITokensSpec;
import valbeVan.core.parser.tree.antlr.GrammarOptionsSpecNode;
import valbeVan.core.parser.tree.antlr.OptionValueNode;

import java.util.Collections;

/**
 * The terminals of the whole grammar: the lexer's rules, the tokens sections and imported
 * vocabularies of the lexer, parser and tree parser, and the built-in EOF.
 */
public class LexerTable extends Symbols {

	private final GrammarTable grammarTable;

	/**
	 * Each section has its own StringRules, so replacing one leaves the other two sections'
	 * declarations alone.
	 */
	private StringRules tokens, parserTokens, treeParserTokens;

	private Vocabulary vocabulary, parserVocabulary, treeParserVocabulary;

	public LexerTable(GrammarTable grammarTable) {
		this.grammarTable = grammarTable;
		nodeRules = new TerminalNodeRules(names);
		// The StringRules is not kept, so nothing in this class can delete EOF; it stays declared
		// for the table's life.
		new StringRules(names).createRuleMap(Collections.singleton("EOF"));
	}

	@Override
	protected void putTokens(ITokensSpec tokensSpec) {
		tokens = replaceTokens(tokens, tokensSpec);
	}

	void putParserTokens(ITokensSpec tokensSpec) {
		parserTokens = replaceTokens(parserTokens, tokensSpec);
	}

	void putTreeParserTokens(ITokensSpec tokensSpec) {
		treeParserTokens = replaceTokens(treeParserTokens, tokensSpec);
	}

	@Override
	protected void putGrammarOptions(GrammarOptionsSpecNode grammarOptions) {
		vocabulary = replaceVocabulary(vocabulary, grammarOptions);
	}

	void putParserOptions(GrammarOptionsSpecNode grammarOptions) {
		parserVocabulary = replaceVocabulary(parserVocabulary, grammarOptions);
	}

	void putTreeParserOptions(GrammarOptionsSpecNode grammarOptions) {
		treeParserVocabulary = replaceVocabulary(treeParserVocabulary, grammarOptions);
	}

	public boolean containsUndecNames() {
		// True while some name in the lexer's name space is referenced but has no declaration.
		return !names.undeclaredRules.isEmpty();
	}

	/**
	 * Null tokens only remove the old ones.
	 */
	private StringRules replaceTokens(StringRules old, ITokensSpec tokensSpec) {
		// The old declarations go before the new ones are added, so a name in both is declared
		// once, not twice.
		if (old != null) {
			old.deleteAllRules();
		}
		if (tokensSpec == null) {
			return null;
		}
		StringRules rules = new StringRules(names);
		rules.createRuleMap(tokensSpec.getTokenRefs());
		return rules;
	}

	/**
	 * The vocabulary of the importVocab option, read from the grammar's folder. One already loaded
	 * under the same name is kept (it follows its file itself); a missing file is tried again on the
	 * next update.
	 */
	private Vocabulary replaceVocabulary(Vocabulary old, GrammarOptionsSpecNode grammarOptions) {
		String vocabName = null;
		if (grammarOptions != null) {
			OptionValueNode value = grammarOptions.getImportVocabValue();
			if (value != null) {
				vocabName = value.getValue();
			}
		}
		if (old != null) {
			// vocabName may be null here; equals then fails and the old vocabulary is disposed.
			if (old.getVocabName().equals(vocabName)) {
				return old;
			}
			old.dispose();
		}
		// No vocabulary can be read without a name or a source folder; null is returned and the
		// option is read again on the next update.
		String srcDir = vocabName != null ? grammarTable.getSourceDir() : null;
		if (srcDir == null) {
			return null;
		}
		return Vocabulary.loadVocabulary(srcDir, names, vocabName, grammarTable);
	}
}
