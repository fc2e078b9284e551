/*
 * Adapts ANTLRScanner to the NetBeans AbstractLexer: restart wires the framework's LexerInput into
 * the scanner, and each fetchToken pulls one scanner token and reports its type and length. When
 * the scanner throws, its state picks an error or incomplete token id, and the text read so far is
 * padded out to the needed length. The scanner's state and text are then reset, so the next fetch
 * starts clean. The ordinary and extended token hooks do nothing.
 */
package valbeVan.core.lexer.language.antlr;

import antlr.CharStreamException;
import antlr.LexerSharedInputState;
import antlr.Token;
import antlr.TokenStreamException;

import org.netbeans.api.lexer.Language;
import org.netbeans.api.lexer.LexerInput;
import org.netbeans.spi.lexer.AbstractLexer;
import org.netbeans.spi.lexer.AbstractLexerInterfaces.ExtendedTokenData;
import org.netbeans.spi.lexer.AbstractLexerInterfaces.OrdinaryTokenData;
import org.netbeans.spi.lexer.AbstractLexerInterfaces.TokenData;
import org.netbeans.spi.lexer.antlr.AntlrToken;
import org.netbeans.spi.lexer.util.LexerInputReader;

public class ANTLRLexer extends AbstractLexer {
	
	private final ANTLRScanner scanner;

	private LexerInput lexerInput;
	
	
	public ANTLRLexer() {
		// Built with no input state; restart must supply one before any token is fetched.
		this.scanner = new ANTLRScanner((LexerSharedInputState) null);
	}
	
	@Override
	protected boolean fetchToken(TokenData tokenData) {
		Token token;
		
		try {
			// Token can be null.
	        token = scanner.nextToken();		
	        
			if (token == null) {
			    return false;
			}	        
			
			int tokenIntId = token.getType();
			
			if (tokenIntId == ANTLRScannerTokenTypes.EOF) {
			    return false;
			}

			int tokenLength;
			// Length comes from AntlrToken when available, otherwise from the token's text.
			if (token instanceof AntlrToken) {
			    tokenLength = ((AntlrToken)token).getLength();

			} else { // Any other antlr token
			    tokenLength = token.getText().length();
			}

			if (tokenLength == 0) {
			    // Return false in order not to create empty token.
			    return false;
			}

			tokenData.setTokenIntId(tokenIntId);
			tokenData.setTokenLength(tokenLength);

			return true;
		
		} catch (TokenStreamException e) {
			// State 0 yields an ERROR token over what the scanner read, any of the five incomplete
			// states becomes that incomplete id, and any other state throws IllegalStateException.
			int state = scanner.getState();
			boolean shouldConsumeAllChars = true;
			int tokenIntId = -1;
			switch (state) {
			case 0:
				tokenIntId = ANTLRLanguage.ERROR_INT;
				break;
			
			case ANTLRScannerTokenTypes.INCOMPLETE_ML_COMMENT:
            case ANTLRScannerTokenTypes.INCOMPLETE_ACTION:
            case ANTLRScannerTokenTypes.INCOMPLETE_NESTED_ARG_ACTION:
            case ANTLRScannerTokenTypes.INCOMPLETE_CHAR_LITERAL:
            case ANTLRScannerTokenTypes.INCOMPLETE_STRING_LITERAL:
				tokenIntId = state;
				shouldConsumeAllChars = false;
				break;
			
			default:
				throw new IllegalStateException();
			}
			
			scanner.resetState();
			
			tokenData.setTokenIntId(tokenIntId);
			
			int tokenLength = scanner.getText().length();

			int defaultLength;
			if (shouldConsumeAllChars) { // unknown state
				defaultLength = tokenLength;
			} else { // EOF as current char
				// Example: scanner text of length 3 with a default length of 5 consumes two more
				// chars, giving a token of length 5.
				defaultLength = tokenData.getDefaultTokenLength();
			}

			// Token length should be made greater or equal to default length
			if (tokenLength > defaultLength) {
			    throw new IllegalStateException("Internal lexer error");
			    
			} else {
			    // Consume the remaining input chars up to the default length.
			    while (tokenLength < defaultLength) {
			        scannerConsumeChar();
			        tokenLength++;
			    }
			}

			// Covers a failure before any char was read, so the reported token is never empty.
			tokenLength = increaseTokenLengthIfEmpty(tokenLength);

			tokenData.setTokenLength(tokenLength);
			
			scanner.resetText();

			return true;
		}
	}
	
	private int increaseTokenLengthIfEmpty(int tokenLength) {
		if (tokenLength == 0) {
	        // Consume at least one character
	        scannerConsumeChar();
	        tokenLength++;
	    }

	    return tokenLength;
	}
	
	private void scannerConsumeChar() {
		try {
			scanner.consume();
		} catch (CharStreamException e) {
			throw new IllegalStateException();
		}
	}	

	@Override
	protected void ordinaryToken(OrdinaryTokenData tokenData) {
		// Nothing to be done
	}

	@Override
	protected void extendedToken(ExtendedTokenData tokenData, boolean eof) {
		// Nothing to be done
	}

	@Override
	protected LexerInput getLexerInput() {
		return lexerInput;
	}

	@Override
	protected Language getLanguage() {
		return ANTLRLanguage.get();
	}
	
    @Override
    public void restart(LexerInput lexerInput, Object state) {
        super.restart(lexerInput, state);

        this.lexerInput = lexerInput;

        LexerSharedInputState inputState = null;
        if (this.lexerInput != null) { // non-null lexerInput -> construct input character provider
             inputState = new LexerSharedInputState(new LexerInputReader(lexerInput));
        }
        
        scanner.setInputState(inputState);
        
        // resetText runs only when there is input to read from.
        if (inputState != null) {
            scanner.resetText();
        }
    }
}
