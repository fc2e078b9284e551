/*
 * Fixes the integer type of each scanner token; ANTLRLanguage copies these into its TokenIds, and
 * ANTLRLexer checks scanner results and error states against them.
 */
package valbeVan.core.lexer.language.antlr;

public interface ANTLRScannerTokenTypes {
	
	/**
	 * ANTLRLexer.fetchToken ends lexing on EOF; 2 is not assigned, and values run unbroken from 3
	 * to 69.
	 */
	public final static int EOF = 1;
	public final static int NULL_TREE_LOOKAHEAD = 3;
	public final static int LITERAL_options = 4;
	public final static int LITERAL_tokens = 5;
	public final static int LITERAL_header = 6;
	public final static int LITERAL_lexclass = 7;
	public final static int LITERAL_class = 8;
	public final static int LITERAL_public = 9;
	public final static int LITERAL_protected = 10;
	public final static int LITERAL_private = 11;
	public final static int LITERAL_exception = 12;
	public final static int LITERAL_catch = 13;
	public final static int LITERAL_extends = 14;
	public final static int LITERAL_charVocabulary = 15;
	public final static int LITERAL_returns = 16;
	public final static int LITERAL_throws = 17;
	public final static int LITERAL_Parser = 18;
	public final static int LITERAL_TreeParser = 19;
	public final static int LITERAL_Lexer = 20;
	public final static int DOC_COMMENT = 21;
	public final static int SEMPRED = 22;
	public final static int OPTIONS = 23;
	public final static int TOKENS = 24;
	/**
	 * The values 25 to 29 are also scanner states; when scanning throws in one of them, ANTLRLexer
	 * reports that state as the token id.
	 */
	public final static int INCOMPLETE_ML_COMMENT = 25;
	public final static int INCOMPLETE_ACTION = 26;
	public final static int INCOMPLETE_NESTED_ARG_ACTION = 27; 
	public final static int INCOMPLETE_CHAR_LITERAL = 28;
	public final static int INCOMPLETE_STRING_LITERAL = 29;
	public final static int WS = 30;
	public final static int COMMENT = 31;
	/**
	 * SL_COMMENT and NL have no matching constant in ANTLRLanguage.
	 */
	public final static int SL_COMMENT = 32;
	public final static int NL = 33;
	public final static int ML_COMMENT = 34;
	public final static int OPEN_ELEMENT_OPTION = 35;
	public final static int CLOSE_ELEMENT_OPTION = 36;
	public final static int COMMA = 37;
	public final static int QUESTION = 38;
	public final static int TREE_BEGIN = 39;
	public final static int LPAREN = 40;
	public final static int RPAREN = 41;
	public final static int COLON = 42;
	public final static int STAR = 43;
	public final static int PLUS = 44;
	public final static int ASSIGN = 45;
	public final static int IMPLIES = 46;
	public final static int SEMI = 47;
	public final static int CARET = 48;
	public final static int BANG = 49;
	public final static int OR = 50;
	public final static int WILDCARD = 51;
	public final static int RANGE = 52;
	public final static int NOT_OP = 53;
	public final static int RCURLY = 54;
	public final static int CHAR_LITERAL = 55;
	public final static int STRING_LITERAL = 56;
	/**
	 * ESC, DIGIT and XDIGIT, like NESTED_ARG_ACTION, NESTED_ACTION, WS_LOOP, INTERNAL_RULE_REF and
	 * WS_OPT, have no matching constant in ANTLRLanguage.
	 */
	public final static int ESC = 57;
	public final static int DIGIT = 58;
	public final static int XDIGIT = 59;
	public final static int INT = 60;
	public final static int ARG_ACTION = 61;
	public final static int NESTED_ARG_ACTION = 62;
	public final static int ACTION = 63;
	public final static int NESTED_ACTION = 64;
	public final static int TOKEN_REF = 65;
	public final static int RULE_REF = 66;
	public final static int WS_LOOP = 67;
	public final static int INTERNAL_RULE_REF = 68;
	/**
	 * 69 is the highest value, and ANTLRLanguage.ERROR_INT takes 70, so a new type here must not
	 * reuse 70.
	 */
	public final static int WS_OPT = 69;
}
