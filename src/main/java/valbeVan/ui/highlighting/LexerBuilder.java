/*
 * Builds a SwitchingLexer from eight lexers and a table of switches. The lexers are created fresh
 * on each call, pointed at the switching lexer's shared input state, and registered under the name
 * at the same position in lexerNames. Each switch string, written as "source-to-target", is paired
 * by position with the token type in switchTokens that triggers it. Both pairs of arrays must keep
 * equal lengths and matching order, or creation throws an Error.
 */
package valbeVan.ui.highlighting;

import antlr.CharScanner;

import valbeVan.ui.highlighting.lexers.ANTLRActionLexer;
import valbeVan.ui.highlighting.lexers.ANTLRLexer;
import valbeVan.ui.highlighting.lexers.ANTLROptionLexer;
import valbeVan.ui.highlighting.lexers.ANTLRTokensLexer;
import valbeVan.ui.highlighting.lexers.ActionMLCLexer;
import valbeVan.ui.highlighting.lexers.MLCLexer;
import valbeVan.ui.highlighting.lexers.OptionsMLCLexer;
import valbeVan.ui.highlighting.lexers.TokensMLCLexer;

public final class LexerBuilder
{

    /**
     * Position i names the lexer at position i in createLexers, so the two lists must be edited
     * together.
     */
    private static final String[] lexerNames = {
            LexerName.antlr
            ,LexerName.mlc
            ,LexerName.options
            ,LexerName.options_mlc
            ,LexerName.tokens
            ,LexerName.tokens_mlc
            ,LexerName.action
            ,LexerName.action_mlc
    };

    /**
     * New instances for each SwitchingLexer, as each one is pointed at that lexer's input state.
     */
    private static CharScanner[] createLexers()
    {
        return new CharScanner[]
        {
            new ANTLRLexer()
            ,new MLCLexer()
            ,new ANTLROptionLexer()
            ,new OptionsMLCLexer()
            ,new ANTLRTokensLexer()
            ,new TokensMLCLexer()
            ,new ANTLRActionLexer()
            ,new ActionMLCLexer()
        };
    }

    public static final String startLexer = LexerName.antlr;

    /**
     * Lexer names must not contain '-', because setSwitches splits these strings on dashes.
     */
    private static final String[] switches = new String[]
    {
        "antlr-to-mlc"
        ,"antlr-to-options"
        ,"options-to-antlr"
        ,"options-to-options_mlc"
        ,"mlc-to-antlr"
        ,"options_mlc-to-options"
        ,"antlr-to-tokens"
        ,"tokens-to-antlr"
        ,"tokens-to-tokens_mlc"
        ,"tokens_mlc-to-tokens"
        ,"antlr-to-action"
        ,"action-to-antlr"
        ,"action-to-action_mlc"
        ,"action_mlc-to-action"
    };

    // token types, by position, that trigger the matching entry in switches
    private static final int[] switchTokens = new int[]
    {
            ANTLRLexer.ML_COMMENT_OPEN        // antlr-to-mlc
                ,ANTLRLexer.LITERAL_options             // antlr-to-options
                ,ANTLROptionLexer.RCURLY                // options-to-antlr
                ,ANTLROptionLexer.ML_COMMENT_OPEN           //options-to-options_mlc
                ,MLCLexer.ML_COMMENT_CLOSE                 //mlc-to-antlr
                ,OptionsMLCLexer.TOKENS_MLC_CLOSE       //options_mlc-to-options
                ,ANTLRLexer.LITERAL_tokens               //antlr-to-tokens
                ,ANTLRTokensLexer.RCURLY                   //tokens-to-antlr
                ,ANTLRTokensLexer.ML_COMMENT_OPEN              //tokens-to-tokens_mlc
                ,TokensMLCLexer.TOKENS_MLC_CLOSE                //tokens_mlc-to-tokens
                ,ANTLRLexer.ACTION                //antlr-to-action
                ,ANTLRActionLexer.ACTION_END               //action-to-antlr
                ,ANTLRActionLexer.ML_COMMENT_OPEN             //action-to-action_mlc
                ,ActionMLCLexer.TOKENS_MLC_CLOSE                  //action_mlc-to-action
    };

    public static SwitchingLexer createSwitchingLexer(DocumentStream inputStream)
    {
        SwitchingLexer lexer = new SwitchingLexer(inputStream);

        // addLexers must run first, because setSwitch writes into the per-lexer table that
        // addLexer creates, and a name that was never registered has no table.
        addLexers(lexer);
        setSwitches(lexer);

        return lexer;
    }

    private static void addLexers(SwitchingLexer lexer)
    {
        CharScanner[] lexers = createLexers();
        if (lexers.length != lexerNames.length)
        {
            throw new Error("no of Lexers not equal to no of Lexer Names");
        }

        int index = 0;
        for (CharScanner csLexer : lexers)
        {
            String name = lexerNames[index];
            // Because all lexers share one input state, a lexer selected after a switch continues
            // at the character where the previous lexer stopped.
            csLexer.setInputState(lexer.getInputState());
            lexer.addLexer(csLexer, name);
            index++;
        }

        // Scanning starts in the antlr lexer.
        lexer.setCurrentLexer(LexerName.antlr);
    }

    private static void setSwitches(SwitchingLexer lexer)
    {
        // set switching tokens

        if (switchTokens.length != switches.length)
        {
            throw new Error("no of switching tokens not equal to no of switches");
        }

        int index = 0;

        for (String strSwitch : switches)
        {
            int switchToken = switchTokens[index];
            // The source is the text before the first dash and the target is the text after the
            // last dash, so "options-to-options_mlc" makes ANTLROptionLexer.ML_COMMENT_OPEN switch
            // from options to options_mlc.
            int lastDash = strSwitch.lastIndexOf('-');
            String toLexer = strSwitch.substring(lastDash + 1);
            lexer.setSwitch(strSwitch.substring(0, strSwitch.indexOf('-')), toLexer, switchToken);
            index++;
        }
    }

}
