header {
package valbeVan.ui.highlighting.lexers;
}

/**
 * Highlighting lexer for grammar text outside options, tokens, actions and block comments ("antlr"
 * in LexerBuilder). It is fed one line at a time: every character goes into some token and no
 * input fails, since an error ends the painting of the line. The token numbers are pinned in
 * ANTLRTokenTypes.txt, where TokenCategorizer and LexerBuilder read them.
 */
class ANTLRLexer extends Lexer("org.netbeans.spi.lexer.antlr.AntlrCharScanner");

options {
	importVocab = ANTLR;
	k = 2;
	charVocabulary = '\u0000'..'\uFFFE';
	testLiterals = false;
}

{
	public ANTLRLexer() {
		this((LexerSharedInputState) null);
	}
}

// A newline is one token together with the blanks before it (JFaceLinePainter.shouldHack).
WS
	:	( ' ' | '\t' | '\f' )+ ( NEWLINE )?
	|	NEWLINE
	;

protected
NEWLINE
	:	( options { generateAmbigWarnings = false; } : "\r\n" | '\r' | '\n' )
		{ newline(); }
	;

// "//" and "/*" start with '/', so they are told apart here; a lone '/' stays SLASH.
SLASH
	:	'/'
		(	'/' ( ~( '\n' | '\r' ) )*	{ $setType(SL_COMMENT); }
		|	'*'	{ $setType(ML_COMMENT_OPEN); }
		)?
	;

COLON	:	':' ;
SEMI	:	';' ;
COMMA	:	',' ;
OPEN_ELEMENT_OPTION	:	'<' ;
CLOSE_ELEMENT_OPTION	:	'>' ;
CARET	:	'^' ;
BANG	:	'!' ;
LPAREN	:	'(' ;
RPAREN	:	')' ;
OR	:	'|' ;
STAR	:	'*' ;
PLUS	:	'+' ;
QUESTION	:	'?' ;
NOT_OP	:	'~' ;

ASSIGN
	:	'=' ( '>' { $setType(IMPLIES); } )?
	;

WILDCARD
	:	'.' ( '.' { $setType(RANGE); } )?
	;

HASH
	:	'#' ( '(' { $setType(TREE_BEGIN); } )?
	;

// Opens an action; the action lexer takes over from the next token.
ACTION	:	'{' ;

// Arguments and return values, to the closing ']' or the end of the line.
ARG_ACTION
	:	'[' ( ~( ']' | '\n' | '\r' ) )* ( ']' )?
	;

INT	:	( '0'..'9' )+ ;

RULE_REF
	options { testLiterals = true; }
	:	'a'..'z' ( 'a'..'z' | 'A'..'Z' | '0'..'9' | '_' )*
	;

TOKEN_REF
	options { testLiterals = true; }
	:	'A'..'Z' ( 'a'..'z' | 'A'..'Z' | '0'..'9' | '_' )*
	;

// An unterminated literal ends with the line.
CHAR_LITERAL
	:	'\'' ( ESC | ~( '\'' | '\\' | '\n' | '\r' ) )* ( '\'' )?
	;

STRING_LITERAL
	:	'"' ( ESC | ~( '"' | '\\' | '\n' | '\r' ) )* ( '"' )?
	;

protected
ESC
	:	'\\' ( options { greedy = true; } : ~( '\n' | '\r' ) )?
	;

// Any character no other rule starts with.
OTHER
	:	~( ' ' | '\t' | '\f' | '\r' | '\n' | '/' | ':' | ';' | ',' | '<' | '>' | '^' | '!' | '(' | ')'
		| '|' | '*' | '+' | '?' | '~' | '=' | '.' | '#' | '{' | '[' | '0'..'9' | 'a'..'z' | 'A'..'Z'
		| '\'' | '"' )
	;
