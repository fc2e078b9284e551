header {
package valbeVan.core.lexer.language.antlr;

import org.netbeans.spi.lexer.antlr.AntlrToken;
}

/**
 * Scans ANTLR 2 grammar files for ANTLRLexer. Every character belongs to a token: whitespace and
 * comments are tokens too. The types are those of ANTLRScannerTokenTypes (pinned by
 * ANTLRScannerTokenTypes.txt); SL_COMMENT, NL, ESC, DIGIT, XDIGIT, NESTED_*, WS_LOOP,
 * INTERNAL_RULE_REF and WS_OPT are never returned.
 */
class ANTLRScanner extends Lexer("org.netbeans.spi.lexer.antlr.AntlrCharScanner");

options {
	importVocab = ANTLRScanner;
	// ANTLRScannerTokenTypes.java is a source of its own, so the generated copy takes another name.
	exportVocab = ANTLRScannerGenerated;
	k = 2;
	charVocabulary = '\u0000'..'\uFFFE';
	testLiterals = false;
}

{
	/**
	 * 0, or the INCOMPLETE_* type of the outermost comment, action, argument action, char or
	 * string literal open in the current token; ANTLRLexer reads it when a scan fails.
	 */
	private int state;

	public int getState() {
		return state;
	}

	public void resetState() {
		state = 0;
	}

	/**
	 * Called at the start of each token, which starts with nothing open.
	 */
	public void resetText() {
		super.resetText();
		state = 0;
	}

	protected AntlrToken createAntlrToken() {
		return new AntlrTokenExtended();
	}

	private void open(int construct) {
		if (state == 0) {
			state = construct;
		}
	}

	private void close(int construct) {
		if (state == construct) {
			state = 0;
		}
	}

	/**
	 * After "options" or "tokens": when whitespace and a '{' follow, takes them into the token.
	 */
	private boolean takeBlockStart() throws CharStreamException {
		int i = 1;
		while (LA(i) == ' ' || LA(i) == '\t' || LA(i) == '\f' || LA(i) == '\r' || LA(i) == '\n') {
			i++;
		}
		if (LA(i) != '{') {
			return false;
		}
		for (; i > 0; i--) {
			consume();
		}
		return true;
	}
}

WS
	:	( ' ' | '\t' | '\f' | '\r' | '\n' )+
	;

/**
 * "//" to the end of the line (without it), or a multi-line comment: DOC_COMMENT when it starts
 * with "/**" and is not "/**" followed by "/", else ML_COMMENT.
 */
COMMENT
	:	"//" ( options { greedy = true; } : ~( '\n' | '\r' ) )*
	|	"/*"
		{
			open(INCOMPLETE_ML_COMMENT);
			if (LA(1) == '*' && LA(2) != '/') {
				$setType(DOC_COMMENT);
			} else {
				$setType(ML_COMMENT);
			}
		}
		( options { greedy = false; } : . )*
		"*/"
		{ close(INCOMPLETE_ML_COMMENT); }
	;

/**
 * A braced action, nesting; followed by '?' it is a semantic predicate.
 */
ACTION
	:	{ open(INCOMPLETE_ACTION); } NESTED_ACTION { close(INCOMPLETE_ACTION); }
		( '?' { $setType(SEMPRED); } )?
	;

protected
NESTED_ACTION
	:	'{'
		(	options { greedy = false; generateAmbigWarnings = false; }
		:	NESTED_ACTION
		|	CHAR_LITERAL
		|	STRING_LITERAL
		|	COMMENT
		|	.
		)*
		'}'
	;

ARG_ACTION
	:	{ open(INCOMPLETE_NESTED_ARG_ACTION); } NESTED_ARG_ACTION { close(INCOMPLETE_NESTED_ARG_ACTION); }
	;

protected
NESTED_ARG_ACTION
	:	'['
		(	options { greedy = false; generateAmbigWarnings = false; }
		:	NESTED_ARG_ACTION
		|	CHAR_LITERAL
		|	STRING_LITERAL
		|	.
		)*
		']'
	;

CHAR_LITERAL
	:	{ open(INCOMPLETE_CHAR_LITERAL); } '\'' ( ESC | ~( '\'' | '\\' ) ) '\'' { close(INCOMPLETE_CHAR_LITERAL); }
	;

STRING_LITERAL
	:	{ open(INCOMPLETE_STRING_LITERAL); } '"' ( ESC | ~( '"' | '\\' ) )* '"' { close(INCOMPLETE_STRING_LITERAL); }
	;

protected
ESC
	:	'\\'
		(	( options { greedy = true; } : 'u' )+ ( options { greedy = true; } : XDIGIT )*
		|	'0'..'7' ( options { greedy = true; } : '0'..'7' )*
		|	~( 'u' | '0'..'7' )
		)
	;

protected
XDIGIT
	:	'0'..'9' | 'a'..'f' | 'A'..'F'
	;

protected
DIGIT
	:	'0'..'9'
	;

INT
	:	( DIGIT )+
	;

TOKEN_REF
	options { testLiterals = true; }
	:	'A'..'Z' ( 'a'..'z' | 'A'..'Z' | '_' | '0'..'9' )*
	;

/**
 * "options" or "tokens" followed by '{' (whitespace between) is one OPTIONS or TOKENS token.
 */
RULE_REF
	options { testLiterals = true; }
	:	'a'..'z' ( 'a'..'z' | 'A'..'Z' | '_' | '0'..'9' )*
		{
			String name = $getText;
			if (name.equals("options") && takeBlockStart()) {
				$setType(OPTIONS);
			} else if (name.equals("tokens") && takeBlockStart()) {
				$setType(TOKENS);
			}
		}
	;

OPEN_ELEMENT_OPTION	:	'<' ;
CLOSE_ELEMENT_OPTION	:	'>' ;
COMMA	:	',' ;
QUESTION	:	'?' ;
TREE_BEGIN	:	"#(" ;
LPAREN	:	'(' ;
RPAREN	:	')' ;
COLON	:	':' ;
STAR	:	'*' ;
PLUS	:	'+' ;
ASSIGN	:	'=' ;
IMPLIES	:	"=>" ;
SEMI	:	';' ;
CARET	:	'^' ;
BANG	:	'!' ;
OR	:	'|' ;
WILDCARD	:	'.' ;
RANGE	:	".." ;
NOT_OP	:	'~' ;
RCURLY	:	'}' ;
