header {
package valbeVan.ui.highlighting.lexers;
}

/**
 * Highlighting lexer for the body of a grammar's block comment ("mlc" in LexerBuilder), from after
 * the "/*" to the closing "*" "/", which switches back to "antlr". The words TODO, FIXME and XXX
 * get their own types (the task tags TaskTagManager knows) so they can be emphasised. The token
 * numbers are pinned in MLCTokenTypes.txt.
 */
class MLCLexer extends Lexer("org.netbeans.spi.lexer.antlr.AntlrCharScanner");

options {
	importVocab = MLC;
	k = 2;
	charVocabulary = '\u0000'..'\uFFFE';
	testLiterals = false;
}

{
	public MLCLexer() {
		this((LexerSharedInputState) null);
	}
}

// The end of the comment; a '*' not followed by '/' is comment text.
ML_COMMENT_CLOSE
	:	'*' ( '/' | { $setType(OTHER); } )
	;

WORD
	options { testLiterals = true; }
	:	( 'a'..'z' | 'A'..'Z' | '0'..'9' | '_' )+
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

OTHER
	:	~( '*' | 'a'..'z' | 'A'..'Z' | '0'..'9' | '_' | ' ' | '\t' | '\f' | '\r' | '\n' )
	;
