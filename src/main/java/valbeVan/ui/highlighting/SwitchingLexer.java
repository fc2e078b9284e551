/*
 * Presents several named CharScanners as one token stream through an antlr TokenStreamSelector,
 * with all lexers reading through one LexerSharedInputState. Each token handed out is remembered,
 * and the next call first looks its type up in the current lexer's switch table; on a match it
 * selects the target lexer before reading on. A lexer error becomes a token of type
 * ERROR_TOKEN_TYPE at least one character long, so scanning keeps moving forward. scan drives the
 * loop to EOF and passes each token to an ILexerAction, while reset and setRange rewind the input
 * and choose the lexer to start in.
 */
package valbeVan.ui.highlighting;

import antlr.CharScanner;
import antlr.CharStreamException;
import antlr.LexerSharedInputState;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.TokenStreamSelector;

import valbeVan.AntlrStudioPlugin;

import java.io.InputStream;
import java.util.HashMap;

import org.netbeans.spi.lexer.antlr.AntlrToken;

public final class SwitchingLexer implements TokenStream
{

    /**
     * For each lexer name, a map from token type to target lexer name; addLexer creates the empty
     * map.
     */
    private final HashMap<String, HashMap<Integer, String>> lexersTable = new HashMap<String, HashMap<Integer, String>>();
    private final InputStream inputStream;

    public static final int EOF_TYPE = 1;
    public static final int ERROR_TOKEN_TYPE = -5;
    private final TokenStreamSelector selector;
    private final LexerSharedInputState inputState;

    private String currentLexerName;
    /**
     * Last token returned, which decides any switch at the next nextToken call; it is null after
     * an error, so an error token never triggers a switch.
     */
    private Token token;
    /**
     * Switch table of the current lexer, replaced on every setCurrentLexer.
     */
    private HashMap<Integer, String> switchingTokensTable;

    public SwitchingLexer(InputStream inputStream)
    {
        this.inputStream = inputStream;
        this.inputState = new LexerSharedInputState(inputStream);
        selector = new TokenStreamSelector();
    }

    public void reset()
    {
        try
        {
            inputStream.reset();
        } catch (Exception ex)
        {
            AntlrStudioPlugin.log(ex);
        }

        // If the stream reset fails, the error is only logged, and the input state and lexer are
        // still reset.
        inputState.reset();
        this.setCurrentLexer(LexerName.antlr);
    }

    public CharScanner getCurrentLexer()
    {
        return (CharScanner) selector.getCurrentStream();
    }

    public void setRange(int start, int length, String lxName)
    {
        try
        {
            // For other stream types, only the input state and the lexer are reset.
            if (inputStream instanceof DocumentStream)
                ((DocumentStream) inputStream).setRange(start, length);

            inputState.reset();
            setCurrentLexer(lxName);

        } catch (Exception ex)
        {
            AntlrStudioPlugin.log(ex);
        }
    }

    public void addLexer(CharScanner lexer, String lxName)
    {
        selector.addInputStream(lexer, lxName);
        addSwitchingTokensTable(lxName);
    }

    public String getCurrentLexerName()
    {
        return currentLexerName;
    }

    public CharScanner getLexer(String lxName)
    {
        return (CharScanner) selector.getStream(lxName);
    }

    public void setCurrentLexer(String lxName)
    {
        currentLexerName = lxName;
        selector.select(currentLexerName);
        switchingTokensTable = getSwitchingTokensTable(currentLexerName);

    }

    public void setSwitch(String fromLexer, String toLexer, int switchOnToken)
    {
        HashMap<Integer, String> switchDataTable = getSwitchingTokensTable(fromLexer);
        // fromLexer must already have been added, otherwise it has no table to write into.
        switchDataTable.put(switchOnToken, toLexer);
    }

    public Token nextToken()
    {
        if (token != null)
        {
            // The lookup uses the table of the lexer that produced the previous token, because the
            // table is only replaced when the lexer changes.
            String switchTolx = switchingTokensTable.get(token.getType());
            if (switchTolx != null)
                this.setCurrentLexer(switchTolx);
        }

        token = null;

        try
        {
            token = selector.nextToken();
            return token;
        } catch (TokenStreamException e)
        {
            // The error token's length is the text the scanner matched before failing. When
            // nothing was matched, one character is consumed so that the next call does not fail
            // again at the same place.
            int length = 0;
            CharScanner scanner = (CharScanner) selector.getCurrentStream();
            String currText = scanner.getText();
            length = currText.length();

            length = increaseTokenLengthIfEmpty(scanner, length);

            AntlrToken errorToken = new AntlrToken();
            errorToken.setType(ERROR_TOKEN_TYPE);
            errorToken.setLength(length);

            return errorToken;
        }
    }

    private int increaseTokenLengthIfEmpty(CharScanner scanner, int length)
    {
        if (length == 0)
        {
            scannerConsumeChar(scanner);
            length = 1;
        }

        return length;
    }

    private void scannerConsumeChar(CharScanner scanner)
    {
        try
        {
            scanner.consume();
        } catch (CharStreamException e1)
        {
            // The IllegalStateException propagates out of nextToken; inside scan it is caught and
            // logged, which ends that scan.
            throw new IllegalStateException();
        }
    }

    public void scan(ILexerAction lineScanner)
    {
        Token token = new Token();

        try
        {
            do
            {
                token = nextToken();
                // EOF is not passed to the action; with a null action the loop only runs the
                // lexers through the input.
                if (token.getType() != SwitchingLexer.EOF_TYPE)
                    if (lineScanner != null)
                        lineScanner.action(token);
            } while (token.getType() != SwitchingLexer.EOF_TYPE);
        } catch (Exception ex)
        {
            AntlrStudioPlugin.log(ex);
        }
    }

    private void addSwitchingTokensTable(String lexer)
    {
        lexersTable.put(lexer, new HashMap<Integer, String>());
    }

    private HashMap<Integer, String> getSwitchingTokensTable(String lexer)
    {
        return lexersTable.get(lexer);
    }

    public LexerSharedInputState getInputState()
    {
        return inputState;
    }
}
