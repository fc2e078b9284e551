package valbeVan.ui.highlighting.lexers;

/**
 * Block comments inside an options block ("options_mlc"): the rules and token types of
 * TokensMLCLexer, as a class of its own because the line painter keys the background on it.
 */
public class OptionsMLCLexer extends TokensMLCLexer
{
}
