header {
package valbeVan.ui.highlighting.lexers;
}

/**
 * Highlighting lexer for a tokens block ("tokens" in LexerBuilder), from after the keyword tokens
 * to the closing '}', which switches back to "antlr"; "/*" switches to "tokens_mlc". The token
 * numbers are pinned in ANTLRTokensTokenTypes.txt.
 */
class ANTLRTokensLexer extends Lexer("org.netbeans.spi.lexer.antlr.AntlrCharScanner");

options {
	importVocab = ANTLRTokens;
	k = 2;
	charVocabulary = '\u0000'..'\uFFFE';
	testLiterals = false;
}

{
	public ANTLRTokensLexer() {
		this((LexerSharedInputState) null);
	}
}

TOKEN_NAME
	:	( 'a'..'z' | 'A'..'Z' | '_' ) ( 'a'..'z' | 'A'..'Z' | '0'..'9' | '_' )*
	;

WS
	:	( ' ' | '\t' | '\f' )+ ( NEWLINE )?
	|	NEWLINE
	;

protected
NEWLINE
	:	( options { generateAmbigWarnings = false; } : "\r\n" | '\r' | '\n' )
		{ newline(); }
	;

SLASH
	:	'/'
		(	'/' ( ~( '\n' | '\r' ) )*	{ $setType(SL_COMMENT); }
		|	'*'	{ $setType(ML_COMMENT_OPEN); }
		)?
	;

ASSIGN	:	'=' ;
SEMI	:	';' ;
LCURLY	:	'{' ;
RCURLY	:	'}' ;

// Strings and char literals alike; an unterminated one ends with the line.
STRING_LITERAL
	:	'"' ( ESC | ~( '"' | '\\' | '\n' | '\r' ) )* ( '"' )?
	|	'\'' ( ESC | ~( '\'' | '\\' | '\n' | '\r' ) )* ( '\'' )?
	;

protected
ESC
	:	'\\' ( options { greedy = true; } : ~( '\n' | '\r' ) )?
	;

OTHER
	:	~( 'a'..'z' | 'A'..'Z' | '_' | ' ' | '\t' | '\f' | '\r' | '\n' | '/' | '=' | ';' | '{' | '}' | '"'
		| '\'' )
	;
