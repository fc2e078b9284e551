/*
 * ANTLR LL(3) parser for a token-definition file. The first ID is the vocabulary name, and each
 * following line is a STRING, ID=STRING, ID(STRING) or a bare ID, always ending with =INT. The ID
 * of every line that has one is collected into a set. Lines that are only a string add nothing.
 */
package valbeVan.core.symbols.vocab;

import antlr.LLkParser;
import antlr.NoViableAltException;
import antlr.ParserSharedInputState;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenBuffer;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.ANTLRTokdefParserTokenTypes;
import antlr.collections.impl.BitSet;

import java.util.HashSet;
import java.util.Set;

public class ANTLRTokdefParser extends LLkParser implements ANTLRTokdefParserTokenTypes
 {

	private Set<String> tokens = new HashSet<String>();
	private String vocabName;
	
	public String getVocabName() {
		return vocabName;
	}
	public Set<String> getDefinedTokens() {
		return tokens;
	}


protected ANTLRTokdefParser(TokenBuffer tokenBuf, int k) {
  super(tokenBuf,k);
  tokenNames = _tokenNames;
}

public ANTLRTokdefParser(TokenBuffer tokenBuf) {
  // The default lookahead is 3 because telling ID=STRING apart from ID=INT needs the third token.
  this(tokenBuf,3);
}

protected ANTLRTokdefParser(TokenStream lexer, int k) {
  super(lexer,k);
  tokenNames = _tokenNames;
}

public ANTLRTokdefParser(TokenStream lexer) {
  this(lexer,3);
}

public ANTLRTokdefParser(ParserSharedInputState state) {
  super(state,3);
  tokenNames = _tokenNames;
}

	/**
	 * Lines are read for as long as the next token can begin one, an ID or a STRING. Errors are
	 * reported and recovered from rather than thrown.
	 */
	public final void file() throws RecognitionException, TokenStreamException {
		
		Token  vocab = null;
		
		try {      // for error handling
			vocab = LT(1);
			match(ID);
			this.vocabName=vocab.getText();
			{
			_loop5:
			do {
				if ((LA(1)==ID||LA(1)==STRING)) {
					line();
				}
				else {
					break _loop5;
				}
				
			} while (true);
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			recover(ex,_tokenSet_0);
		}
	}
	
	/**
	 * Each branch consumes only the line's head, and the shared ASSIGN INT tail is matched
	 * afterward. For example, FOO="foo"=4 matches ID ASSIGN STRING, then =4, and adds FOO. BAR=5
	 * matches only BAR in its branch and then =5.
	 */
	public final void line() throws RecognitionException, TokenStreamException {
		
		String retString = null;
		Token  str = null;
		
		Token type = null;
		
		try {      // for error handling
			switch ( LA(1)) {
			case STRING:
			{
				str = LT(1);
				match(STRING);
				break;
			}
			case ID:
			{
				{
				if ((LA(1)==ID) && (LA(2)==ASSIGN) && (LA(3)==STRING)) {
					type = LT(1);
					match(ID);
					match(ASSIGN);
					str = LT(1);
					match(STRING);
				}
				else if ((LA(1)==ID) && (LA(2)==LPAREN)) {
					type = LT(1);
					match(ID);
					match(LPAREN);
					str = LT(1);
					match(STRING);
					match(RPAREN);
				}
				else if ((LA(1)==ID) && (LA(2)==ASSIGN) && (LA(3)==INT)) {
					type = LT(1);
					match(ID);
				}
				else {
					throw new NoViableAltException(LT(1), getFilename());
				}
				
				}
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			match(ASSIGN);
			match(INT);
			// The tokens field is a HashSet, so a name defined twice is kept once.
			if(type!=null)tokens.add(type.getText());
		}
		catch (RecognitionException ex) {
			reportError(ex);
			recover(ex,_tokenSet_1);
		}
	}
	
	
	/**
	 * Indexed by token type, for use in error messages.
	 */
	public static final String[] _tokenNames = {
		"<0>",
		"EOF",
		"<2>",
		"NULL_TREE_LOOKAHEAD",
		"ID",
		"STRING",
		"ASSIGN",
		"LPAREN",
		"RPAREN",
		"INT",
		"WS",
		"SL_COMMENT",
		"ML_COMMENT",
		"ESC",
		"DIGIT",
		"XDIGIT"
	};
	
	/**
	 * These bit sets are the tokens that recover skips ahead to after an error in file and line
	 * respectively.
	 */
	private static final long[] mk_tokenSet_0() {
		long[] data = { 2L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_0 = new BitSet(mk_tokenSet_0());
	private static final long[] mk_tokenSet_1() {
		long[] data = { 50L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_1 = new BitSet(mk_tokenSet_1());
	
}
