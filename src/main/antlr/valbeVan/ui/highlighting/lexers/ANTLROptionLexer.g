header {
package valbeVan.ui.highlighting.lexers;
}

/**
 * Highlighting lexer for an options block ("options" in LexerBuilder), from after the keyword
 * options to the closing '}', which switches back to "antlr"; "/*" switches to "options_mlc". The
 * option names are keywords. The token numbers are pinned in ANTLROptionTokenTypes.txt.
 */
class ANTLROptionLexer extends Lexer("org.netbeans.spi.lexer.antlr.AntlrCharScanner");

options {
	importVocab = ANTLROption;
	k = 2;
	charVocabulary = '\u0000'..'\uFFFE';
	testLiterals = false;
}

{
	public ANTLROptionLexer() {
		this((LexerSharedInputState) null);
	}
}

ID
	options { testLiterals = true; }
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
INT	:	( '0'..'9' )+ ;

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
	:	~( 'a'..'z' | 'A'..'Z' | '_' | '0'..'9' | ' ' | '\t' | '\f' | '\r' | '\n' | '/' | '=' | ';' | '{'
		| '}' | '"' | '\'' )
	;
