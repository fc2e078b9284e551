header {
package valbeVan.ui.highlighting.lexers;
}

/**
 * Highlighting lexer for the Java code of an action ("action" in LexerBuilder), from after its '{'
 * to the matching '}' (type ACTION_END), which switches back to "antlr"; "/*" switches to
 * "action_mlc". nesting counts the braces open inside the action; ActionLexerHelper carries it
 * from line to line. The token numbers are pinned in ANTLRActionTokenTypes.txt.
 */
class ANTLRActionLexer extends Lexer("org.netbeans.spi.lexer.antlr.AntlrCharScanner");

options {
	importVocab = ANTLRAction;
	k = 2;
	charVocabulary = '\u0000'..'\uFFFE';
	testLiterals = false;
}

{
	public int nesting = 0;

	public ANTLRActionLexer() {
		this((LexerSharedInputState) null);
	}

	// Gives the macro type of a '$' word, or DOLLAR for one that is no macro.
	private static int macroType(String text) {
		if (text.equals("$append")) return MACRO_APPEND; //$NON-NLS-1$
		if (text.equals("$setText")) return MACRO_SET_TEXT; //$NON-NLS-1$
		if (text.equals("$getText")) return MACRO_GET_TEXT; //$NON-NLS-1$
		if (text.equals("$setToken")) return MACRO_SET_TOKEN; //$NON-NLS-1$
		if (text.equals("$setType")) return MACRO_SET_TYPE; //$NON-NLS-1$
		return DOLLAR;
	}
}

LCURLY
	:	'{' { nesting++; }
	;

// Only the '}' at nesting 0 ends the action.
ACTION_END
	:	'}'
		{
			if (nesting > 0) {
				nesting--;
				$setType(INNER_RCURLY);
			}
		}
	;

IDENT
	options { testLiterals = true; }
	:	( 'a'..'z' | 'A'..'Z' | '_' ) ( 'a'..'z' | 'A'..'Z' | '0'..'9' | '_' )*
	;

NUM
	:	'0'..'9' ( 'a'..'z' | 'A'..'Z' | '0'..'9' | '_' )*
	;

// #rule, #label, ## and the '#' of #( and #[.
HASH
	:	'#' ( '#' | ( 'a'..'z' | 'A'..'Z' | '_' ) ( 'a'..'z' | 'A'..'Z' | '0'..'9' | '_' )* )?
	;

DOLLAR
	:	'$' ( 'a'..'z' | 'A'..'Z' | '0'..'9' | '_' )*
		{ $setType(macroType(getText())); }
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

// A lone '/' is an operator.
SLASH
	:	'/'
		(	'/' ( ~( '\n' | '\r' ) )*	{ $setType(SL_COMMENT); }
		|	'*'	{ $setType(ML_COMMENT_OPEN); }
		|	{ $setType(OP); }
		)
	;

LPAREN	:	'(' ;
RPAREN	:	')' ;
LBRACK	:	'[' ;
RBRACK	:	']' ;
SEMI	:	';' ;
COMMA	:	',' ;
DOT	:	'.' ;
ASSIGN	:	'=' ;

OP
	:	'+' | '-' | '*' | '%' | '<' | '>' | '!' | '&' | '|' | '^' | '~' | '?' | ':' | '@'
	;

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
	:	~( '{' | '}' | 'a'..'z' | 'A'..'Z' | '_' | '0'..'9' | '#' | '$' | ' ' | '\t' | '\f' | '\r' | '\n'
		| '/' | '(' | ')' | '[' | ']' | ';' | ',' | '.' | '=' | '+' | '-' | '*' | '%' | '<' | '>' | '!'
		| '&' | '|' | '^' | '~' | '?' | ':' | '@' | '"' | '\'' )
	;
