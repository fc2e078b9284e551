package valbeVan.ui.highlighting.lexers;

import antlr.ByteBuffer;
import antlr.CharBuffer;
import antlr.CharStreamException;
import antlr.CharStreamIOException;
import antlr.InputBuffer;
import antlr.LexerSharedInputState;
import antlr.NoViableAltForCharException;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.TokenStreamIOException;
import antlr.TokenStreamRecognitionException;
import antlr.collections.impl.BitSet;

import java.io.InputStream;
import java.io.Reader;
import java.util.Hashtable;

import org.netbeans.spi.lexer.antlr.AntlrCharScanner;

public class TokensMLCLexer extends AntlrCharScanner implements TokensMLCTokenTypes, TokenStream
{
public TokensMLCLexer() {
	this((LexerSharedInputState) null);
}
public TokensMLCLexer(InputStream in) {
	this(new ByteBuffer(in));
}
public TokensMLCLexer(Reader in) {
	this(new CharBuffer(in));
}
public TokensMLCLexer(InputBuffer ib) {
	this(new LexerSharedInputState(ib));
}
/**
 * Every other constructor ends here; the literals table stays empty and no rule looks words up in
 * it.
 */
public TokensMLCLexer(LexerSharedInputState state) {
	super(state);
	caseSensitiveLiterals = true;
	setCaseSensitive(true);
	literals = new Hashtable();
}

public Token nextToken() throws TokenStreamException {
	Token theRetToken=null;
tryAgain:
	for (;;) {
		Token _token = null;
		int _ttype = Token.INVALID_TYPE;
		resetText();
		try {   // for char stream error handling
			try {   // for lexical error handling
				if ((LA(1)=='*') && (LA(2)=='/')) {
					mTOKENS_MLC_CLOSE(true);
					theRetToken=_returnToken;
				}
				else if ((LA(1)=='*')) {
					mTOKENS_MLC_STAR(true);
					theRetToken=_returnToken;
				}
				else if ((_tokenSet_0.member(LA(1)))) {
					mTOKENS_MLC_WORD(true);
					theRetToken=_returnToken;
				}
				else if ((_tokenSet_1.member(LA(1)))) {
					mTOKENS_MLC_WS(true);
					theRetToken=_returnToken;
				}
				else if ((LA(1)==EOF_CHAR)) {uponEOF(); _returnToken = makeToken(Token.EOF_TYPE);
				}
				else {
					// Any other character raises an error carrying file, line and column, and the
					// line is only right because the whitespace rule calls newline().
					throw new NoViableAltForCharException((char)LA(1), getFilename(), getLine(), getColumn());
				}
				
				if ( _returnToken==null ) continue tryAgain; // found SKIP token
				_ttype = _returnToken.getType();
				_returnToken.setType(_ttype);
				return _returnToken;
			}
			catch (RecognitionException e) {
				// Callers see only TokenStreamException types: I/O failures keep their
				// IOException, and other stream errors keep only their message.
				throw new TokenStreamRecognitionException(e);
			}
		}
		catch (CharStreamException cse) {
			if ( cse instanceof CharStreamIOException ) {
				throw new TokenStreamIOException(((CharStreamIOException)cse).io);
			}
			else {
				throw new TokenStreamException(cse.getMessage());
			}
		}
	}
}

	/**
	 * Matches exactly one '*'; nextToken reaches it only when the character after the star is not
	 * '/'.
	 */
	public final void mTOKENS_MLC_STAR(boolean _createToken) throws RecognitionException, CharStreamException, TokenStreamException {
		int _ttype; Token _token=null; int _begin=text.length();
		_ttype = TOKENS_MLC_STAR;
		
		match('*');
		if ( _createToken && _token==null && _ttype!=Token.SKIP ) {
			_token = makeToken(_ttype);
		}
		_returnToken = _token;
	}
	
	public final void mTOKENS_MLC_CLOSE(boolean _createToken) throws RecognitionException, CharStreamException, TokenStreamException {
		int _ttype; Token _token=null; int _begin=text.length();
		_ttype = TOKENS_MLC_CLOSE;
		
		match("*/");
		if ( _createToken && _token==null && _ttype!=Token.SKIP ) {
			_token = makeToken(_ttype);
		}
		_returnToken = _token;
	}
	
	public final void mTOKENS_MLC_WORD(boolean _createToken) throws RecognitionException, CharStreamException, TokenStreamException {
		int _ttype; Token _token=null; int _begin=text.length();
		_ttype = TOKENS_MLC_WORD;
		
		{
		// The counter makes this a one-or-more match: a first character outside _tokenSet_0
		// throws, while a later one just ends the word and is left for the next token.
		int _cnt43=0;
		_loop43:
		do {
			if ((_tokenSet_0.member(LA(1)))) {
				match(_tokenSet_0);
			}
			else {
				if ( _cnt43>=1 ) { break _loop43; } else {throw new NoViableAltForCharException((char)LA(1), getFilename(), getLine(), getColumn());}
			}
			
			_cnt43++;
		} while (true);
		}
		if ( _createToken && _token==null && _ttype!=Token.SKIP ) {
			_token = makeToken(_ttype);
		}
		_returnToken = _token;
	}
	
	/**
	 * Consumes one whitespace character or one line break, so a run of spaces comes back as one
	 * token per character.
	 */
	public final void mTOKENS_MLC_WS(boolean _createToken) throws RecognitionException, CharStreamException, TokenStreamException {
		int _ttype; Token _token=null; int _begin=text.length();
		_ttype = TOKENS_MLC_WS;
		
		switch ( LA(1)) {
		case ' ':
		{
			match(' ');
			break;
		}
		case '\t':
		{
			match('\t');
			break;
		}
		case '\f':
		{
			match('\f');
			break;
		}
		case '\n':  case '\r':
		{
			{
			// CR LF is tested first so the pair forms one token and the line count grows by one,
			// not two.
			if ((LA(1)=='\r') && (LA(2)=='\n')) {
				match("\r\n");
			}
			else if ((LA(1)=='\r')) {
				match('\r');
			}
			else if ((LA(1)=='\n')) {
				match('\n');
			}
			else {
				throw new NoViableAltForCharException((char)LA(1), getFilename(), getLine(), getColumn());
			}
			
			}
			newline();
			break;
		}
		default:
		{
			throw new NoViableAltForCharException((char)LA(1), getFilename(), getLine(), getColumn());
		}
		}
		if ( _createToken && _token==null && _ttype!=Token.SKIP ) {
			_token = makeToken(_ttype);
		}
		_returnToken = _token;
	}
	
	
	/**
	 * 1024 words cover character codes 0 to 65535; bits set here are the characters that may appear
	 * in a word. All above 255 are set but EOF_CHAR (65535), so no character of a comment fails.
	 */
	private static final long[] mk_tokenSet_0() {
		long[] data = new long[1024];
		data[0]=-4402341492232L;
		for (int i = 1; i<=1022; i++) { data[i]=-1L; }
		data[1023]=Long.MAX_VALUE;
		return data;
	}
	/**
	 * Shared by nextToken, to choose the word rule, and by that rule, to test each character.
	 */
	public static final BitSet _tokenSet_0 = new BitSet(mk_tokenSet_0());
	private static final long[] mk_tokenSet_1() {
		// Five 64-bit words cover codes 0 to 319, and only the first is nonzero, so only codes
		// below 64 can be members.
		long[] data = new long[5];
		data[0]=4294981120L;
		return data;
	}
	public static final BitSet _tokenSet_1 = new BitSet(mk_tokenSet_1());
	
}
