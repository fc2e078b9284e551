/*
 * Defines the ANTLR grammar language for the NetBeans lexer framework: a single shared instance
 * hands out ANTLRLexer objects, and the class publishes a TokenId for each token kind the lexer
 * can report. Each TokenId pairs a name with an integer id copied from ANTLRScannerTokenTypes, so
 * the type number the scanner returns in ANTLRLexer.fetchToken is the id of the matching TokenId
 * here. Most ids also carry category names, and ids for tokens with fixed text carry a text-check
 * matcher built from that text. ERROR_INT is the one id not taken from the scanner.
 */
package valbeVan.core.lexer.language.antlr;

import org.netbeans.api.lexer.Lexer;
import org.netbeans.api.lexer.TokenId;
import org.netbeans.spi.lexer.AbstractLanguage;
import org.netbeans.spi.lexer.MatcherFactory;

public class ANTLRLanguage extends AbstractLanguage {
	
	/**
	 * Created on the first call to get and reused after that.
	 */
	private static ANTLRLanguage INSTANCE;
	
	/**
	 * Synchronized so that two threads calling at once cannot both see null and each build an
	 * instance.
	 */
	public static synchronized ANTLRLanguage get(){		
		if (INSTANCE == null){
			INSTANCE = new ANTLRLanguage();
		}		
		return INSTANCE;		
	}

	/**
	 * ANTLRLexer.getLanguage reaches the language through get rather than through this
	 * constructor.
	 */
	ANTLRLanguage(){

	}
	
	/**
	 * Each call builds a new ANTLRLexer with its own scanner, so lexers are not shared between
	 * callers.
	 */
	@Override
	public Lexer createLexer() {
		return new ANTLRLexer();
	}
	
	/**
	 * The _INT constants copy the scanner's type numbers, so the int the scanner returns equals
	 * the id of the TokenId built from it; renumbering belongs in ANTLRScannerTokenTypes, and
	 * these follow.
	 */
	public static final int NULL_TREE_LOOKAHEAD_INT = ANTLRScannerTokenTypes.NULL_TREE_LOOKAHEAD;
	/**
	 * LITERAL_ ids are the grammar keywords; each gets a keyword-category TokenId with a matcher
	 * for its exact text further down.
	 */
	public static final int LITERAL_OPTIONS_INT = ANTLRScannerTokenTypes.LITERAL_options;
	public static final int LITERAL_TOKENS_INT = ANTLRScannerTokenTypes.LITERAL_tokens;
	public static final int LITERAL_HEADER_INT = ANTLRScannerTokenTypes.LITERAL_header;
	public static final int LITERAL_LEXCLASS_INT = ANTLRScannerTokenTypes.LITERAL_lexclass;
	public static final int LITERAL_CLASS_INT = ANTLRScannerTokenTypes.LITERAL_class;
	public static final int LITERAL_PUBLIC_INT = ANTLRScannerTokenTypes.LITERAL_public;
	public static final int LITERAL_PROTECTED_INT = ANTLRScannerTokenTypes.LITERAL_protected;
	public static final int LITERAL_PRIVATE_INT = ANTLRScannerTokenTypes.LITERAL_private;
	public static final int LITERAL_EXCEPTION_INT = ANTLRScannerTokenTypes.LITERAL_exception;
	public static final int LITERAL_CATCH_INT = ANTLRScannerTokenTypes.LITERAL_catch;
	public static final int LITERAL_EXTENDS_INT = ANTLRScannerTokenTypes.LITERAL_extends;
	public static final int LITERAL_CHARVOCABULARY_INT = ANTLRScannerTokenTypes.LITERAL_charVocabulary;
	public static final int LITERAL_RETURNS_INT = ANTLRScannerTokenTypes.LITERAL_returns;
	public static final int LITERAL_THROWS_INT = ANTLRScannerTokenTypes.LITERAL_throws;
	public static final int LITERAL_PARSER_INT = ANTLRScannerTokenTypes.LITERAL_Parser;
	public static final int LITERAL_TREEPARSER_INT = ANTLRScannerTokenTypes.LITERAL_TreeParser;
	public static final int LITERAL_LEXER_INT = ANTLRScannerTokenTypes.LITERAL_Lexer;
	/**
	 * DOC_COMMENT, SEMPRED, OPTIONS and TOKENS are copied like the rest, but their TokenIds below
	 * get neither categories nor a matcher.
	 */
	public static final int DOC_COMMENT_INT = ANTLRScannerTokenTypes.DOC_COMMENT;
	public static final int SEMPRED_INT = ANTLRScannerTokenTypes.SEMPRED;
	public static final int OPTIONS_INT = ANTLRScannerTokenTypes.OPTIONS;
	public static final int TOKENS_INT = ANTLRScannerTokenTypes.TOKENS;
	/**
	 * The five INCOMPLETE_ values also serve as scanner states: in ANTLRLexer's error path the
	 * state number is used directly as the token id.
	 */
	public static final int INCOMPLETE_ML_COMMENT_INT = ANTLRScannerTokenTypes.INCOMPLETE_ML_COMMENT;
	public static final int INCOMPLETE_ACTION_INT = ANTLRScannerTokenTypes.INCOMPLETE_ACTION;
	public static final int INCOMPLETE_NESTED_ARG_ACTION_INT = ANTLRScannerTokenTypes.INCOMPLETE_NESTED_ARG_ACTION;
	public static final int INCOMPLETE_CHAR_LITERAL_INT = ANTLRScannerTokenTypes.INCOMPLETE_CHAR_LITERAL;
	public static final int INCOMPLETE_STRING_LITERAL_INT = ANTLRScannerTokenTypes.INCOMPLETE_STRING_LITERAL;
	/**
	 * Scanner types with no constant here, such as SL_COMMENT, NL, ESC, DIGIT, XDIGIT,
	 * NESTED_ARG_ACTION, NESTED_ACTION, WS_LOOP, INTERNAL_RULE_REF, WS_OPT and EOF, get no TokenId
	 * in this class; ANTLRLexer turns EOF into end of input.
	 */
	public static final int WS_INT = ANTLRScannerTokenTypes.WS;
	public static final int COMMENT_INT = ANTLRScannerTokenTypes.COMMENT;
	public static final int ML_COMMENT_INT = ANTLRScannerTokenTypes.ML_COMMENT;
	public static final int OPEN_ELEMENT_OPTION_INT = ANTLRScannerTokenTypes.OPEN_ELEMENT_OPTION;
	public static final int CLOSE_ELEMENT_OPTION_INT = ANTLRScannerTokenTypes.CLOSE_ELEMENT_OPTION;
	public static final int COMMA_INT = ANTLRScannerTokenTypes.COMMA;
	public static final int QUESTION_INT = ANTLRScannerTokenTypes.QUESTION;
	public static final int TREE_BEGIN_INT = ANTLRScannerTokenTypes.TREE_BEGIN;
	public static final int LPAREN_INT = ANTLRScannerTokenTypes.LPAREN;
	public static final int RPAREN_INT = ANTLRScannerTokenTypes.RPAREN;
	public static final int COLON_INT = ANTLRScannerTokenTypes.COLON;
	public static final int STAR_INT = ANTLRScannerTokenTypes.STAR;
	public static final int PLUS_INT = ANTLRScannerTokenTypes.PLUS;
	public static final int ASSIGN_INT = ANTLRScannerTokenTypes.ASSIGN;
	public static final int IMPLIES_INT = ANTLRScannerTokenTypes.IMPLIES;
	public static final int SEMI_INT = ANTLRScannerTokenTypes.SEMI;
	public static final int CARET_INT = ANTLRScannerTokenTypes.CARET;
	public static final int BANG_INT = ANTLRScannerTokenTypes.BANG;
	public static final int OR_INT = ANTLRScannerTokenTypes.OR;
	public static final int WILDCARD_INT = ANTLRScannerTokenTypes.WILDCARD;
	public static final int RANGE_INT = ANTLRScannerTokenTypes.RANGE;
	public static final int NOT_OP_INT = ANTLRScannerTokenTypes.NOT_OP;
	public static final int RCURLY_INT = ANTLRScannerTokenTypes.RCURLY;
	public static final int CHAR_LITERAL_INT = ANTLRScannerTokenTypes.CHAR_LITERAL;
	public static final int STRING_LITERAL_INT = ANTLRScannerTokenTypes.STRING_LITERAL;
	public static final int INT_INT = ANTLRScannerTokenTypes.INT;
	public static final int ARG_ACTION_INT = ANTLRScannerTokenTypes.ARG_ACTION;
	public static final int ACTION_INT = ANTLRScannerTokenTypes.ACTION;
	public static final int TOKEN_REF_INT = ANTLRScannerTokenTypes.TOKEN_REF;
	public static final int RULE_REF_INT = ANTLRScannerTokenTypes.RULE_REF;
	/**
	 * 70 is one above WS_OPT (69), the highest scanner type, so it clashes with none; ANTLRLexer
	 * reports it when the scanner fails while in state 0.
	 */
	public static final int ERROR_INT = 70;

	/**
	 * Each TokenId gets a name, its int id, a list of category names and, for fixed-text tokens, a
	 * matcher for that text; ACTION and ARG_ACTION both fall in the action category and have no
	 * matcher because their text varies.
	 */
	public static final TokenId ACTION = new TokenId("action", ACTION_INT, new String[]{"action"}); //$NON-NLS-1$
	public static final TokenId ARG_ACTION = new TokenId("arg-action", ARG_ACTION_INT, new String[]{"action"}); //$NON-NLS-1$
	/**
	 * ASSIGN, like COLON, COMMA, LPAREN, RPAREN, SEMI and WILDCARD, is an operator matched by its
	 * single character.
	 */
	public static final TokenId ASSIGN = new TokenId("assign", ASSIGN_INT, new String[]{"operator"}, MatcherFactory.createTextCheckMatcher("=")); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * BANG and CARET share the tree category with TREE_BEGIN.
	 */
	public static final TokenId BANG = new TokenId("bang", BANG_INT, new String[]{"tree"}, MatcherFactory.createTextCheckMatcher("!")); //$NON-NLS-1$ //$NON-NLS-2$
	public static final TokenId CARET = new TokenId("caret", CARET_INT, new String[]{"tree"}, MatcherFactory.createTextCheckMatcher("^")); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * CHAR_LITERAL and STRING_LITERAL share the literal category and have no matcher since their
	 * text varies.
	 */
	public static final TokenId CHAR_LITERAL = new TokenId("char-literal", CHAR_LITERAL_INT, new String[]{"literal"}); //$NON-NLS-1$
	/**
	 * CLOSE_ELEMENT_OPTION and OPEN_ELEMENT_OPTION match the single angle brackets that close and
	 * open an element option.
	 */
	public static final TokenId CLOSE_ELEMENT_OPTION = new TokenId("close-element-option", CLOSE_ELEMENT_OPTION_INT, new String[]{"operator"}, MatcherFactory.createTextCheckMatcher(">")); //$NON-NLS-1$ //$NON-NLS-2$
	public static final TokenId COLON = new TokenId("colon", COLON_INT, new String[]{"operator"}, MatcherFactory.createTextCheckMatcher(":")); //$NON-NLS-1$ //$NON-NLS-2$
	public static final TokenId COMMA = new TokenId("comma", COMMA_INT, new String[]{"operator"}, MatcherFactory.createTextCheckMatcher(",")); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * COMMENT and ML_COMMENT share the comment category.
	 */
	public static final TokenId COMMENT = new TokenId("comment", COMMENT_INT, new String[]{"comment"}); //$NON-NLS-1$
	/**
	 * DOC_COMMENT is built from only a name and id, as are INCOMPLETE_ACTION, NULL_TREE_LOOKAHEAD,
	 * OPTIONS, SEMPRED and TOKENS.
	 */
	public static final TokenId DOC_COMMENT = new TokenId("doc-comment", DOC_COMMENT_INT);
	/**
	 * ERROR carries the error category, which the incomplete literal, comment and nested argument
	 * action ids also list.
	 */
	public static final TokenId ERROR = new TokenId("error", ERROR_INT, new String[]{"error"}); //$NON-NLS-1$
	/**
	 * IMPLIES matches the two-character text "=>" and shares the pred category with RANGE.
	 */
	public static final TokenId IMPLIES = new TokenId("implies", IMPLIES_INT, new String[]{"pred"}, MatcherFactory.createTextCheckMatcher("=>")); //$NON-NLS-1$ //$NON-NLS-2$
	public static final TokenId INCOMPLETE_ACTION = new TokenId("incomplete-action", INCOMPLETE_ACTION_INT); //$NON-NLS-1$
	/**
	 * Each of these three-category incomplete ids lists its base kind, then incomplete, then
	 * error, so it falls in every one of those groups.
	 */
	public static final TokenId INCOMPLETE_CHAR_LITERAL = new TokenId("incomplete-char-literal", INCOMPLETE_CHAR_LITERAL_INT, new String[]{"literal", "incomplete", "error"}); //$NON-NLS-1$
	public static final TokenId INCOMPLETE_ML_COMMENT = new TokenId("incomplete-ml-comment", INCOMPLETE_ML_COMMENT_INT, new String[]{"comment", "incomplete", "error"}); //$NON-NLS-1$
	public static final TokenId INCOMPLETE_NESTED_ARG_ACTION = new TokenId("incomplete-nested-arg-action", INCOMPLETE_NESTED_ARG_ACTION_INT, new String[]{"action", "incomplete", "error"}); //$NON-NLS-1$
	public static final TokenId INCOMPLETE_STRING_LITERAL = new TokenId("incomplete-string-literal", INCOMPLETE_STRING_LITERAL_INT, new String[]{"literal", "incomplete", "error"}); //$NON-NLS-1$
	/**
	 * INT is in the integer category; no matcher is given because its digits vary.
	 */
	public static final TokenId INT = new TokenId("int", INT_INT, new String[]{"integer"}); //$NON-NLS-1$
	/**
	 * Keyword matchers hold the exact keyword text; LITERAL_LEXER, LITERAL_PARSER and
	 * LITERAL_TREEPARSER use capitalised "Lexer", "Parser" and "TreeParser", while the rest are
	 * lowercase.
	 */
	public static final TokenId LITERAL_CATCH = new TokenId("literal-catch", LITERAL_CATCH_INT, new String[]{"keyword"}, MatcherFactory.createTextCheckMatcher("catch")); //$NON-NLS-1$ //$NON-NLS-2$
	public static final TokenId LITERAL_CHARVOCABULARY = new TokenId("literal-charvocabulary", LITERAL_CHARVOCABULARY_INT, new String[]{"keyword"}, MatcherFactory.createTextCheckMatcher("charVocabulary")); //$NON-NLS-1$ //$NON-NLS-2$
	public static final TokenId LITERAL_CLASS = new TokenId("literal-class", LITERAL_CLASS_INT, new String[]{"keyword"}, MatcherFactory.createTextCheckMatcher("class")); //$NON-NLS-1$ //$NON-NLS-2$
	public static final TokenId LITERAL_EXCEPTION = new TokenId("literal-exception", LITERAL_EXCEPTION_INT, new String[]{"keyword"}, MatcherFactory.createTextCheckMatcher("exception")); //$NON-NLS-1$ //$NON-NLS-2$
	public static final TokenId LITERAL_EXTENDS = new TokenId("literal-extends", LITERAL_EXTENDS_INT, new String[]{"keyword"}, MatcherFactory.createTextCheckMatcher("extends")); //$NON-NLS-1$ //$NON-NLS-2$
	public static final TokenId LITERAL_HEADER = new TokenId("literal-header", LITERAL_HEADER_INT, new String[]{"keyword"}, MatcherFactory.createTextCheckMatcher("header")); //$NON-NLS-1$ //$NON-NLS-2$
	public static final TokenId LITERAL_LEXCLASS = new TokenId("literal-lexclass", LITERAL_LEXCLASS_INT, new String[]{"keyword"}, MatcherFactory.createTextCheckMatcher("lexclass")); //$NON-NLS-1$ //$NON-NLS-2$
	public static final TokenId LITERAL_LEXER = new TokenId("literal-lexer", LITERAL_LEXER_INT, new String[]{"keyword"}, MatcherFactory.createTextCheckMatcher("Lexer")); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * LITERAL_OPTIONS matches the word "options", while OPTIONS further down is a separate scanner
	 * type with no matcher.
	 */
	public static final TokenId LITERAL_OPTIONS = new TokenId("literal-options", LITERAL_OPTIONS_INT, new String[]{"keyword"}, MatcherFactory.createTextCheckMatcher("options")); //$NON-NLS-1$ //$NON-NLS-2$
	public static final TokenId LITERAL_PARSER = new TokenId("literal-parser", LITERAL_PARSER_INT, new String[]{"keyword"}, MatcherFactory.createTextCheckMatcher("Parser")); //$NON-NLS-1$ //$NON-NLS-2$
	public static final TokenId LITERAL_PRIVATE = new TokenId("literal-private", LITERAL_PRIVATE_INT, new String[]{"keyword"}, MatcherFactory.createTextCheckMatcher("private")); //$NON-NLS-1$ //$NON-NLS-2$
	public static final TokenId LITERAL_PROTECTED = new TokenId("literal-protected", LITERAL_PROTECTED_INT, new String[]{"keyword"}, MatcherFactory.createTextCheckMatcher("protected")); //$NON-NLS-1$ //$NON-NLS-2$
	public static final TokenId LITERAL_PUBLIC = new TokenId("literal-public", LITERAL_PUBLIC_INT, new String[]{"keyword"}, MatcherFactory.createTextCheckMatcher("public")); //$NON-NLS-1$ //$NON-NLS-2$
	public static final TokenId LITERAL_RETURNS = new TokenId("literal-returns", LITERAL_RETURNS_INT, new String[]{"keyword"}, MatcherFactory.createTextCheckMatcher("returns")); //$NON-NLS-1$ //$NON-NLS-2$
	public static final TokenId LITERAL_THROWS = new TokenId("literal-throws", LITERAL_THROWS_INT, new String[]{"keyword"}, MatcherFactory.createTextCheckMatcher("throws")); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * LITERAL_TOKENS matches the word "tokens", while TOKENS further down is a separate scanner
	 * type with no matcher.
	 */
	public static final TokenId LITERAL_TOKENS = new TokenId("literal-tokens", LITERAL_TOKENS_INT, new String[]{"keyword"}, MatcherFactory.createTextCheckMatcher("tokens")); //$NON-NLS-1$ //$NON-NLS-2$
	public static final TokenId LITERAL_TREEPARSER = new TokenId("literal-treeparser", LITERAL_TREEPARSER_INT, new String[]{"keyword"}, MatcherFactory.createTextCheckMatcher("TreeParser")); //$NON-NLS-1$ //$NON-NLS-2$
	public static final TokenId LPAREN = new TokenId("lparen", LPAREN_INT, new String[]{"operator"}, MatcherFactory.createTextCheckMatcher("(")); //$NON-NLS-1$ //$NON-NLS-2$
	public static final TokenId ML_COMMENT = new TokenId("ml-comment", ML_COMMENT_INT, new String[]{"comment"}); //$NON-NLS-1$
	/**
	 * NOT_OP, PLUS, QUESTION and STAR form the ebnf category, matched by "~", "+", "?" and "*".
	 */
	public static final TokenId NOT_OP = new TokenId("not-op", NOT_OP_INT, new String[]{"ebnf"}, MatcherFactory.createTextCheckMatcher("~")); //$NON-NLS-1$ //$NON-NLS-2$
	public static final TokenId NULL_TREE_LOOKAHEAD = new TokenId("null-tree-lookahead", NULL_TREE_LOOKAHEAD_INT);
	public static final TokenId OPEN_ELEMENT_OPTION = new TokenId("open-element-option", OPEN_ELEMENT_OPTION_INT, new String[]{"operator"}, MatcherFactory.createTextCheckMatcher("<")); //$NON-NLS-1$ //$NON-NLS-2$
	public static final TokenId OPTIONS = new TokenId("options", OPTIONS_INT);
	/**
	 * OR is the only id in the separator category.
	 */
	public static final TokenId OR = new TokenId("or", OR_INT, new String[]{"separator"}, MatcherFactory.createTextCheckMatcher("|")); //$NON-NLS-1$ //$NON-NLS-2$
	public static final TokenId PLUS = new TokenId("plus", PLUS_INT, new String[]{"ebnf"}, MatcherFactory.createTextCheckMatcher("+")); //$NON-NLS-1$ //$NON-NLS-2$
	public static final TokenId QUESTION = new TokenId("question", QUESTION_INT, new String[]{"ebnf"}, MatcherFactory.createTextCheckMatcher("?")); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * RANGE matches the two-character text "..", while WILDCARD matches a single ".".
	 */
	public static final TokenId RANGE = new TokenId("range", RANGE_INT, new String[]{"pred"}, MatcherFactory.createTextCheckMatcher("..")); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * RCURLY is the only id in the brace category.
	 */
	public static final TokenId RCURLY = new TokenId("rcurly", RCURLY_INT, new String[]{"brace"}, MatcherFactory.createTextCheckMatcher("}")); //$NON-NLS-1$ //$NON-NLS-2$
	public static final TokenId RPAREN = new TokenId("rparen", RPAREN_INT, new String[]{"operator"}, MatcherFactory.createTextCheckMatcher(")")); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * RULE_REF and TOKEN_REF share the id category and have no matcher because names vary.
	 */
	public static final TokenId RULE_REF = new TokenId("rule-ref", RULE_REF_INT, new String[]{"id"}); //$NON-NLS-1$
	public static final TokenId SEMI = new TokenId("semi", SEMI_INT, new String[]{"operator"}, MatcherFactory.createTextCheckMatcher(";")); //$NON-NLS-1$ //$NON-NLS-2$
	public static final TokenId SEMPRED = new TokenId("sempred", SEMPRED_INT);
	public static final TokenId STAR = new TokenId("star", STAR_INT, new String[]{"ebnf"}, MatcherFactory.createTextCheckMatcher("*")); //$NON-NLS-1$ //$NON-NLS-2$
	public static final TokenId STRING_LITERAL = new TokenId("string-literal", STRING_LITERAL_INT, new String[]{"literal"}); //$NON-NLS-1$ 
	public static final TokenId TOKENS = new TokenId("tokens", TOKENS_INT);
	public static final TokenId TOKEN_REF = new TokenId("token-ref", TOKEN_REF_INT, new String[]{"id"}); //$NON-NLS-1$
	/**
	 * TREE_BEGIN matches the two-character text "#(".
	 */
	public static final TokenId TREE_BEGIN = new TokenId("tree-begin", TREE_BEGIN_INT, new String[]{"tree"}, MatcherFactory.createTextCheckMatcher("#(")); //$NON-NLS-1$ //$NON-NLS-2$
	public static final TokenId WILDCARD = new TokenId("wildcard", WILDCARD_INT, new String[]{"operator"}, MatcherFactory.createTextCheckMatcher(".")); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * WS is the only id in the whitespace category.
	 */
	public static final TokenId WS = new TokenId("ws", WS_INT, new String[]{"whitespace"}); //$NON-NLS-1$
}
