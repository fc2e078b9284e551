/*
 * Builds a syntax tree while recognising an ANTLR grammar file by overriding each rule method of
 * the recursive-descent parser inherited from IncrementalParserForAntlr. Each override calls
 * enterRule with a new node of the matching type, runs the inherited rule, and then calls
 * exitRule. In most overrides the exit call sits in a finally block, so the enter and exit calls
 * stay paired even when a RecognitionException or TokenStreamException escapes. rule and
 * grammarDef first ask the superclass whether an old subtree can be reused instead of parsed.
 * grammar adds one recovery pass that resumes at the next "class" keyword.
 */
package valbeVan.core.parser.incremental;

import antlr.ParserSharedInputState;
import antlr.RecognitionException;
import antlr.TokenBuffer;
import antlr.TokenStream;
import antlr.TokenStreamException;

import valbeVan.core.parser.tree.antlr.AlternativeNode;
import valbeVan.core.parser.tree.antlr.AstTypeSpecNode;
import valbeVan.core.parser.tree.antlr.BlockNode;
import valbeVan.core.parser.tree.antlr.CharSetNode;
import valbeVan.core.parser.tree.antlr.ClassDefNode;
import valbeVan.core.parser.tree.antlr.EbnfNode;
import valbeVan.core.parser.tree.antlr.ElementNoOptionSpecNode;
import valbeVan.core.parser.tree.antlr.ElementNode;
import valbeVan.core.parser.tree.antlr.ElementOptionSpecNode;
import valbeVan.core.parser.tree.antlr.ExceptionGroupNode;
import valbeVan.core.parser.tree.antlr.ExceptionHandlerNode;
import valbeVan.core.parser.tree.antlr.ExceptionSpecNoLabelNode;
import valbeVan.core.parser.tree.antlr.ExceptionSpecNode;
import valbeVan.core.parser.tree.antlr.FileOptionsSpecNode;
import valbeVan.core.parser.tree.antlr.GrammarDeclNode;
import valbeVan.core.parser.tree.antlr.GrammarDefNode;
import valbeVan.core.parser.tree.antlr.GrammarNode;
import valbeVan.core.parser.tree.antlr.GrammarOptionsSpecNode;
import valbeVan.core.parser.tree.antlr.GrammarSpecNode;
import valbeVan.core.parser.tree.antlr.HeaderDefNode;
import valbeVan.core.parser.tree.antlr.IdNode;
import valbeVan.core.parser.tree.antlr.NotTerminalNode;
import valbeVan.core.parser.tree.antlr.OptionValueNode;
import valbeVan.core.parser.tree.antlr.QualifiedIdNode;
import valbeVan.core.parser.tree.antlr.RangeNode;
import valbeVan.core.parser.tree.antlr.RootNodeNode;
import valbeVan.core.parser.tree.antlr.RuleNode;
import valbeVan.core.parser.tree.antlr.RuleOptionsSpecNode;
import valbeVan.core.parser.tree.antlr.SetBlockElementNode;
import valbeVan.core.parser.tree.antlr.SubRuleOptionsSpecNode;
import valbeVan.core.parser.tree.antlr.SuperClassNode;
import valbeVan.core.parser.tree.antlr.TerminalNode;
import valbeVan.core.parser.tree.antlr.ThrowsSpecNode;
import valbeVan.core.parser.tree.antlr.TokensSpecNode;
import valbeVan.core.parser.tree.antlr.TokensSpecOptions;
import valbeVan.core.parser.tree.antlr.TreeNode;

/**
 * Final layer of the parser: every rule override here relies on the reuse bookkeeping and the
 * stacks kept by IncrementalParserForAntlr.
 */
public final class IncrementalAntlrParser extends IncrementalParserForAntlr
{

	/**
	 * Delegates to the inherited constructor; k is the ANTLR lookahead depth.
	 */
	public IncrementalAntlrParser(TokenBuffer tokenBuf, int k)
	{
		super(tokenBuf, k);
	}

	/**
	 * Uses the inherited default lookahead over an existing token buffer.
	 */
	public IncrementalAntlrParser(TokenBuffer tokenBuf)
	{
		super(tokenBuf);
	}

	/**
	 * Reads tokens straight from a token stream with lookahead k.
	 */
	public IncrementalAntlrParser(TokenStream lexer, int k)
	{
		super(lexer, k);
	}

	/**
	 * Reads tokens straight from a token stream with the default lookahead.
	 */
	public IncrementalAntlrParser(TokenStream lexer)
	{
		super(lexer);
	}

	/**
	 * Shares input state with another parser instance.
	 */
	public IncrementalAntlrParser(ParserSharedInputState state)
	{
		super(state);
	}

	@Override
	public void alternative() throws RecognitionException, TokenStreamException
	{
		// The try/finally shape here is repeated by almost every override below: exitRule must run
		// even when the inherited rule throws.
		try
		{
			enterRule(new AlternativeNode());
			super.alternative();
		}
		finally
		{
			// Runs on both normal return and exception, so enterRule and exitRule calls always
			// balance for this rule.
			exitRule();
		}
	}

	@Override
	public void ast_type_spec() throws RecognitionException, TokenStreamException
	{
		try
		{
			enterRule(new AstTypeSpecNode());
			super.ast_type_spec();
		}
		finally
		{
			exitRule();
		}
	}

	@Override
	public void block() throws RecognitionException, TokenStreamException
	{
		try
		{
			enterRule(new BlockNode());
			super.block();
		}
		finally
		{
			exitRule();
		}
	}

	@Override
	public void charSet() throws RecognitionException, TokenStreamException
	{
		try
		{
			enterRule(new CharSetNode());
			super.charSet();
		}
		finally
		{
			exitRule();
		}
	}

	@Override
	public void classDef() throws RecognitionException, TokenStreamException
	{
		try
		{
			enterRule(new ClassDefNode());
			super.classDef();
		}
		finally
		{
			exitRule();
		}
	}

	@Override
	public void ebnf() throws RecognitionException, TokenStreamException
	{
		try
		{
			enterRule(new EbnfNode());
			super.ebnf();
		}
		finally
		{
			exitRule();
		}
	}

	@Override
	public void grammarSpec() throws RecognitionException, TokenStreamException
	{
		try
		{
			enterRule(new GrammarSpecNode());
			super.grammarSpec();
		}
		finally
		{
			exitRule();
		}
	}

	@Override
	public void element() throws RecognitionException, TokenStreamException
	{
		try
		{
			enterRule(new ElementNode());
			super.element();
		}
		finally
		{
			exitRule();
		}
	}

	@Override
	public void elementNoOptionSpec() throws RecognitionException, TokenStreamException
	{
		try
		{
			enterRule(new ElementNoOptionSpecNode());
			super.elementNoOptionSpec();
		}
		finally
		{
			exitRule();
		}
	}

	@Override
	public void elementOptionSpec() throws RecognitionException, TokenStreamException
	{
		try
		{
			enterRule(new ElementOptionSpecNode());
			super.elementOptionSpec();
		}
		finally
		{
			exitRule();
		}
	}

	@Override
	public void exceptionGroup() throws RecognitionException, TokenStreamException
	{
		try
		{
			enterRule(new ExceptionGroupNode());
			super.exceptionGroup();
		}
		finally
		{
			exitRule();
		}
	}

	@Override
	public void exceptionHandler() throws RecognitionException, TokenStreamException
	{
		try
		{
			enterRule(new ExceptionHandlerNode());
			super.exceptionHandler();
		}
		finally
		{
			exitRule();
		}
	}

	@Override
	public void exceptionSpec() throws RecognitionException, TokenStreamException
	{
		try
		{
			enterRule(new ExceptionSpecNode());
			super.exceptionSpec();
		}
		finally
		{
			exitRule();
		}
	}

	@Override
	public void exceptionSpecNoLabel() throws RecognitionException, TokenStreamException
	{
		try
		{
			enterRule(new ExceptionSpecNoLabelNode());
			super.exceptionSpecNoLabel();
		}
		finally
		{
			exitRule();
		}
	}

	@Override
	public void grammar() throws RecognitionException, TokenStreamException
	{
		// Unlike the other rules there is no try/finally here, so exitGrammarRule runs only when
		// both parsing passes return normally.
		enterRule(new GrammarNode());
		super.grammar();
		// leftover tokens are skipped up to the next "class" and parsing resumes there
		if (LA(1) != EOF)
		{
			// This first token is consumed unconditionally so the scan always moves forward.
			// Without it, leftover input that starts at "class" would be parsed again from the
			// same token.
			consume();
			// The skipped tokens go through the overridden consume, which keeps the token table's
			// consumed index in step.
			while (LA(1) != LITERAL_class && LA(1) != EOF)
			{
				consume();
			}
			if (LA(1) != EOF)
			{
				// Only one extra pass is made, because this calls the inherited grammar rather
				// than this override. Leftovers after the second pass are not skipped again.
				super.grammar();
			}
		}
		// Compares the finished new tree with the old one to record grammar definitions that were
		// removed.
		exitGrammarRule();
	}

	@Override
	public void headerDef() throws RecognitionException, TokenStreamException
	{
		try
		{
			enterRule(new HeaderDefNode());
			super.headerDef();
		}
		finally
		{
			exitRule();
		}
	}

	@Override
	public void id() throws RecognitionException, TokenStreamException
	{
		try
		{
			enterRule(new IdNode());
			super.id();
		}
		finally
		{
			exitRule();
		}
	}

	@Override
	public void not_terminal() throws RecognitionException, TokenStreamException
	{
		try
		{
			enterRule(new NotTerminalNode());
			super.not_terminal();
		}
		finally
		{
			exitRule();
		}
	}

	@Override
	public void optionValue() throws RecognitionException, TokenStreamException
	{
		try
		{
			enterRule(new OptionValueNode());
			super.optionValue();
		}
		finally
		{
			exitRule();
		}
	}

	@Override
	public void qualifiedID() throws RecognitionException, TokenStreamException
	{
		try
		{
			enterRule(new QualifiedIdNode());
			super.qualifiedID();
		}
		finally
		{
			exitRule();
		}
	}

	@Override
	public void range() throws RecognitionException, TokenStreamException
	{
		try
		{
			enterRule(new RangeNode());
			super.range();
		}
		finally
		{
			exitRule();
		}
	}

	@Override
	public void rootNode() throws RecognitionException, TokenStreamException
	{
		try
		{
			enterRule(new RootNodeNode());
			super.rootNode();
		}
		finally
		{
			exitRule();
		}
	}

	@Override
	public void rule() throws RecognitionException, TokenStreamException
	{
		// A false result means the old RuleNode at this token offset was grafted in (or every
		// remaining rule was) and the token stream already points past it. The whole rule is then
		// skipped, with no enter or exit call.
		if (shouldParseRule())
		{
			try
			{
				// Uses the rule-specific enter so that the matching exit can report the finished
				// RuleNode as added.
				enterRuleRule(new RuleNode());
				super.rule();
			}
			finally
			{
				// Reports the completed RuleNode before leaving it. This runs even after an
				// exception, so a partly parsed rule is still reported.
				exitRuleRule();
			}
		}
	}

	@Override
	public void setBlockElement() throws RecognitionException, TokenStreamException
	{
		try
		{
			enterRule(new SetBlockElementNode());
			super.setBlockElement();
		}
		finally
		{
			exitRule();
		}
	}

	@Override
	public void superClass() throws RecognitionException, TokenStreamException
	{
		try
		{
			enterRule(new SuperClassNode());
			super.superClass();
		}
		finally
		{
			exitRule();
		}
	}

	@Override
	public void terminal() throws RecognitionException, TokenStreamException
	{
		try
		{
			enterRule(new TerminalNode());
			super.terminal();
		}
		finally
		{
			exitRule();
		}
	}

	@Override
	public void throwsSpec() throws RecognitionException, TokenStreamException
	{
		try
		{
			enterRule(new ThrowsSpecNode());
			super.throwsSpec();
		}
		finally
		{
			exitRule();
		}
	}

	@Override
	public void tokensSpec() throws RecognitionException, TokenStreamException
	{
		try
		{
			enterRule(new TokensSpecNode());
			super.tokensSpec();
		}
		finally
		{
			exitRule();
		}
	}

	@Override
	public void tokensSpecOptions() throws RecognitionException, TokenStreamException
	{
		try
		{
			// The node type used here is TokensSpecOptions.
			enterRule(new TokensSpecOptions());
			super.tokensSpecOptions();
		}
		finally
		{
			exitRule();
		}
	}

	@Override
	public void tree() throws RecognitionException, TokenStreamException
	{
		try
		{
			enterRule(new TreeNode());
			super.tree();
		}
		finally
		{
			exitRule();
		}
	}

	@Override
	public void grammarDef() throws RecognitionException, TokenStreamException
	{
		// When this returns true, the superclass has pushed the old grammar definition as the
		// comparison parent. The finally block below must therefore use the exit that pops it.
		if (shouldParseGrammarDefRule())
		{
			try
			{
				// The plain enterRule is used here; only the exit call is specific to grammar
				// definitions.
				enterRule(new GrammarDefNode());
				super.grammarDef();
			}
			finally
			{
				// Builds the change record against the old grammar definition, then restores the
				// previous old parent. This runs only on the path where the push happened.
				exitGrammarDefRule();
			}
		}
	}

	@Override
	public void grammarDecl() throws RecognitionException, TokenStreamException
	{
		try
		{
			// Same enter/exit pairing as the other rules; the trailing blank line inside the
			// method has no effect.
			enterRule(new GrammarDeclNode());
			super.grammarDecl();
		}
		finally
		{
			exitRule();
		}

	}

	@Override
	public void fileOptionsSpec() throws RecognitionException, TokenStreamException
	{
		try
		{
			enterRule(new FileOptionsSpecNode());
			super.fileOptionsSpec();
		}
		finally
		{
			exitRule();
		}

	}

	@Override
	public void grammarOptionsSpec() throws RecognitionException, TokenStreamException
	{
		try
		{
			enterRule(new GrammarOptionsSpecNode());
			super.grammarOptionsSpec();
		}
		finally
		{
			exitRule();
		}
	}

	@Override
	public void ruleOptionsSpec() throws RecognitionException, TokenStreamException
	{
		try
		{
			enterRule(new RuleOptionsSpecNode());
			super.ruleOptionsSpec();
		}
		finally
		{
			exitRule();
		}
	}

	@Override
	public void subruleOptionsSpec() throws RecognitionException, TokenStreamException
	{
		try
		{
			enterRule(new SubRuleOptionsSpecNode());
			super.subruleOptionsSpec();
		}
		finally
		{
			exitRule();
		}
	}

}
