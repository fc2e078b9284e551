/*
 * Integer token type codes shared by the lexer, the parser and the tree nodes. TokenNode checks
 * TOKEN_REF and RULE_REF, and EofTokenNode reports EOF, so these codes are what tree consumers see
 * from getType.
 */
package valbeVan.core.parser.language.antlr;

/**
 * Token type codes for the grammar; the values must stay in step with the generated lexer and
 * parser, and EOF must stay 1, ANTLR's own end-of-file type.
 */
public interface ANTLRParserTokenTypes {
	int EOF = 1;
	int NULL_TREE_LOOKAHEAD = 3;
	/**
	 * Grammar keywords start at 4, ANTLR's first code for user token types, because the runtime
	 * reserves the lower codes.
	 */
	int LITERAL_options = 4;
	int LITERAL_tokens = 5;
	int LITERAL_header = 6;
	int LITERAL_lexclass = 7;
	int LITERAL_class = 8;
	int LITERAL_public = 9;
	int LITERAL_protected = 10;
	int LITERAL_private = 11;
	int LITERAL_exception = 12;
	int LITERAL_catch = 13;
	int LITERAL_extends = 14;
	int LITERAL_charVocabulary = 15;
	int LITERAL_returns = 16;
	int LITERAL_throws = 17;
	int LITERAL_Parser = 18;
	int LITERAL_TreeParser = 19;
	int LITERAL_Lexer = 20;
	int DOC_COMMENT = 21;
	int SEMPRED = 22;
	int OPTIONS = 23;
	int TOKENS = 24;
	int INCOMPLETE_ML_COMMENT = 25;
	int INCOMPLETE_ACTION = 26;
	int INCOMPLETE_NESTED_ARG_ACTION = 27;
	int INCOMPLETE_CHAR_LITERAL = 28;
	int INCOMPLETE_STRING_LITERAL = 29;
	int WS = 30;
	int COMMENT = 31;
	int SL_COMMENT = 32;
	int NL = 33;
	int ML_COMMENT = 34;
	int OPEN_ELEMENT_OPTION = 35;
	int CLOSE_ELEMENT_OPTION = 36;
	int COMMA = 37;
	int QUESTION = 38;
	int TREE_BEGIN = 39;
	int LPAREN = 40;
	int RPAREN = 41;
	int COLON = 42;
	int STAR = 43;
	int PLUS = 44;
	int ASSIGN = 45;
	int IMPLIES = 46;
	int SEMI = 47;
	int CARET = 48;
	int BANG = 49;
	int OR = 50;
	int WILDCARD = 51;
	int RANGE = 52;
	int NOT_OP = 53;
	int RCURLY = 54;
	int CHAR_LITERAL = 55;
	int STRING_LITERAL = 56;
	int ESC = 57;
	int DIGIT = 58;
	int XDIGIT = 59;
	int INT = 60;
	int ARG_ACTION = 61;
	int NESTED_ARG_ACTION = 62;
	int ACTION = 63;
	int NESTED_ACTION = 64;
	/**
	 * These two are the only types whose text TokenNode copies when it is built.
	 */
	int TOKEN_REF = 65;
	int RULE_REF = 66;
	int WS_LOOP = 67;
	int INTERNAL_RULE_REF = 68;
	int WS_OPT = 69;
}
