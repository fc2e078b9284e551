/*
 * Names under which the lexers are registered in SwitchingLexer, which also form the source and
 * target parts of LexerBuilder's switch strings.
 */
package valbeVan.ui.highlighting;

public interface LexerName
{
    public static final String antlr    = "antlr";
    public static final String mlc     = "mlc";
    public static final String options  = "options";
    public static final String options_mlc  = "options_mlc";
    public static final String tokens  = "tokens";
    public static final String tokens_mlc  = "tokens_mlc";
    public static final String action  = "action";
    public static final String action_mlc  = "action_mlc";
}
