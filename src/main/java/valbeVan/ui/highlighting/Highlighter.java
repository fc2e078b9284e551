/*
 * Sets up syntax highlighting for a source viewer. It copies colors and bold flags from the plugin
 * preference store into the shared token categories. It then builds the pipeline: a stream over
 * the viewer's document, a switching lexer that reads from that stream, per-line state, a painter,
 * and the listener that drives scans. All the pieces share one LineData and one SwitchingLexer, so
 * the state a scan leaves behind for one line is what the scan of the next line starts from.
 */
package valbeVan.ui.highlighting;

import valbeVan.AntlrStudioPlugin;
import valbeVan.ui.highlighting.tokenStuff.TokenCategoriesTable;
import valbeVan.ui.highlighting.tokenStuff.TokenCategorizer;
import valbeVan.ui.highlighting.tokenStuff.TokenCategory;
import valbeVan.ui.prefs.ColoringInfo;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextInputListener;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;

public class Highlighter {

    private final IASColorProvider colorManager;

    public Highlighter(IASColorProvider colorManager) {
        this.colorManager = colorManager;
    }

    public void install(ISourceViewer viewer) {

        // Colors are set before any listener is attached, because attaching a listener to a viewer
        // that already has a document starts a full scan right away.
        initDefaultColors();

        // This single LineData is shared by the updater, the action helper and the listener, so
        // all three read and write the same per-line records.
        LineData lineData = new LineData();
        LineDataUpdater lineDataUpdater = new LineDataUpdater(lineData);
        JFaceDocumentStream documentStream = new JFaceDocumentStream();
        // The lexer pulls characters from documentStream, so that stream must have a document
        // before any scan runs.
        SwitchingLexer switchingLexer = LexerBuilder.createSwitchingLexer(documentStream);
        TokenCategoriesTable tokenCategoriesTable = TokenCategorizer.getCategoriesTable();

        // The painter uses the same lexer instance, so it can ask which lexer state produced each
        // token.
        JFaceLinePainter jFaceLinePainter = new JFaceLinePainter(viewer, tokenCategoriesTable, switchingLexer,
                colorManager);
        // This constructor throws if the switching lexer has no "action" lexer.
        ActionLexerHelper actionLexerHelper = new ActionLexerHelper(lineData, switchingLexer);
        HighlighterListener highlighterListener = new HighlighterListener(switchingLexer, lineData, viewer);
        // The listener calls its actions in the order they were added, so on every callback the
        // nesting helper runs before the painter.
        highlighterListener.addLexerAction(actionLexerHelper);
        highlighterListener.addLexerAction(jFaceLinePainter);

        // Registration order matters because addListener replays the current document at once. The
        // stream, the line-data updater and the painter receive the document first, and the
        // listener's replay, which scans the whole document, runs last.
        addListener(documentStream, viewer);
        addListener(lineDataUpdater, viewer);
        addListener(jFaceLinePainter, viewer);
        viewer.addTextListener(highlighterListener);
        addListener(highlighterListener, viewer);
    }

    /**
     * Registers for future input changes and, if the viewer already shows a document, replays both
     * input callbacks with a null old document so the listener catches up as if that document had
     * just been set.
     */
    private void addListener(ITextInputListener it, ITextViewer textViewer) {
        textViewer.addTextInputListener(it);
        IDocument doc = textViewer.getDocument();
        if (doc != null) {
            it.inputDocumentAboutToBeChanged(null, doc);
            it.inputDocumentChanged(null, doc);
        }
    }

    public void uninstall() {
    }

    /**
     * A null foreground or background leaves that color of the category as it was; the font style
     * is always overwritten.
     */
    private void setCategoryProperties(TokenCategory category, RGB rgb, RGB bgRgb, int style) {
        if (rgb != null) {
            category.setForeground(rgb);
        }
        if (bgRgb != null) {
            category.setBackground(bgRgb);
        }
        category.setFontStyle(style);
    }

    /**
     * Convenience overload that leaves the background color untouched.
     */
    private void setCategoryProperties(TokenCategory category, RGB rgb, int style) {
        setCategoryProperties(category, rgb, null, style);
    }

    private void initDefaultColors() {

        // The store is read once here and passed to every section initializer.
        IPreferenceStore store = AntlrStudioPlugin.getASPreferenceStore();

        initAntlrSection(store);
        initActionSection(store);
        initOptionsSection(store);
        initTokensSection(store);

        // Task tags in multi-line comments get a fixed color in bold, not a value read from the
        // store.
        String key = "antlrMLCCommentTaskTags";
        TokenCategory category = TokenCategorizer.getTokenCategory(key);
        RGB rgb = new RGB(127, 159, 191);
        setCategoryProperties(category, rgb, null, SWT.BOLD);
    }

    /**
     * Grammar-level categories: keywords, comments, strings, EBNF operators and terminals, each
     * read from its own preference key.
     */
    private void initAntlrSection(IPreferenceStore store) {
        ColoringInfo ci;
        ci = ColoringInfo.loadFromPref(store, "as.color_antlr_KEYWORD");
        int style = getStyle(ci);
        TokenCategory category = TokenCategorizer.getTokenCategory("antlrKeyword");
        setCategoryProperties(category, ci.color, null, style);

        ci = ColoringInfo.loadFromPref(store, "as.color_antlr_SLCOMMENT");
        style = getStyle(ci);
        category = TokenCategorizer.getTokenCategory("antlrComment");
        setCategoryProperties(category, ci.color, style);

        // The multi-line comment setting applies both to complete comments and to the "open"
        // category, so they look alike.
        ci = ColoringInfo.loadFromPref(store, "as.color_antlr_MLCOMMENT");
        style = getStyle(ci);
        category = TokenCategorizer.getTokenCategory("antlrMLCComment");
        setCategoryProperties(category, ci.color, style);
        category = TokenCategorizer.getTokenCategory("antlrMLCCommentOpen");
        setCategoryProperties(category, ci.color, style);

        ci = ColoringInfo.loadFromPref(store, "as.color_antlr_STRING");
        style = getStyle(ci);
        category = TokenCategorizer.getTokenCategory("antlrString");
        setCategoryProperties(category, ci.color, style);

        ci = ColoringInfo.loadFromPref(store, "as.color_antlr_EBNFOPS");
        style = getStyle(ci);
        category = TokenCategorizer.getTokenCategory("ebnfOps");
        setCategoryProperties(category, ci.color, style);

        ci = ColoringInfo.loadFromPref(store, "as.color_antlr_TOKENS");
        style = getStyle(ci);
        category = TokenCategorizer.getTokenCategory("terminals");
        setCategoryProperties(category, ci.color, style);
    }

    /**
     * Options-section categories; a single comment preference colors the single-line, multi-line
     * and open multi-line comment categories.
     */
    private void initOptionsSection(IPreferenceStore store) {
        ColoringInfo ci;
        ci = ColoringInfo.loadFromPref(store, "as.color_options_KEYWORD");
        int style = getStyle(ci);
        TokenCategory category = TokenCategorizer.getTokenCategory("optionKeyword");
        setCategoryProperties(category, ci.color, null, style);

        ci = ColoringInfo.loadFromPref(store, "as.color_options_COMMENT");
        style = getStyle(ci);
        category = TokenCategorizer.getTokenCategory("optionComments");
        setCategoryProperties(category, ci.color, style);
        category = TokenCategorizer.getTokenCategory("optionMLCComment");
        setCategoryProperties(category, ci.color, style);
        category = TokenCategorizer.getTokenCategory("optionMLCCommentOpen");
        setCategoryProperties(category, ci.color, style);

        ci = ColoringInfo.loadFromPref(store, "as.color_options_STRING");
        style = getStyle(ci);
        category = TokenCategorizer.getTokenCategory("optionString");
        setCategoryProperties(category, ci.color, style);
    }

    /**
     * Tokens-section categories, with the same structure as the options section: one comment
     * setting covers all three comment categories.
     */
    private void initTokensSection(IPreferenceStore store) {
        ColoringInfo ci;
        ci = ColoringInfo.loadFromPref(store, "as.color_tokens_KEYWORD");
        int style = getStyle(ci);
        TokenCategory category = TokenCategorizer.getTokenCategory("tokenWord");
        setCategoryProperties(category, ci.color, null, style);

        ci = ColoringInfo.loadFromPref(store, "as.color_tokens_COMMENT");
        style = getStyle(ci);
        category = TokenCategorizer.getTokenCategory("tokenComment");
        setCategoryProperties(category, ci.color, style);
        category = TokenCategorizer.getTokenCategory("tokenMLCComment");
        setCategoryProperties(category, ci.color, style);
        category = TokenCategorizer.getTokenCategory("tokenMLCCommentOpen");
        setCategoryProperties(category, ci.color, style);

        ci = ColoringInfo.loadFromPref(store, "as.color_tokens_STRING");
        style = getStyle(ci);
        category = TokenCategorizer.getTokenCategory("tokenString");
        setCategoryProperties(category, ci.color, style);
    }

    /**
     * Action-code categories. Unlike the other sections, this one sets foreground colors only,
     * except for the action background.
     */
    private void initActionSection(IPreferenceStore store) {
        ColoringInfo ci;
        // The background preference sets only the opening brace's background; the closing brace
        // gets that style but keeps whatever colors it already had.
        ci = ColoringInfo.loadFromPref(store, "as.color_action_BACKGROUND");
        int style = getStyle(ci);
        TokenCategory category = TokenCategorizer.getTokenCategory("actionBraceOpen");
        setCategoryProperties(category, null, ci.color, style);
        category = TokenCategorizer.getTokenCategory("actionBraceClose");
        setCategoryProperties(category, null, null, style);

        ci = ColoringInfo.loadFromPref(store, "as.color_action_COMMENT");
        style = getStyle(ci);
        category = TokenCategorizer.getTokenCategory("actionComment");
        setCategoryProperties(category, ci.color, null, style);
        category = TokenCategorizer.getTokenCategory("actionMLCComment");
        setCategoryProperties(category, ci.color, null, style);
        category = TokenCategorizer.getTokenCategory("actionMLCCommentOpen");
        setCategoryProperties(category, ci.color, null, style);

        ci = ColoringInfo.loadFromPref(store, "as.color_action_STRING");
        style = getStyle(ci);
        category = TokenCategorizer.getTokenCategory("actionString");
        setCategoryProperties(category, ci.color, null, style);

        ci = ColoringInfo.loadFromPref(store, "as.color_action_KEYWORD");
        style = getStyle(ci);
        category = TokenCategorizer.getTokenCategory("javaKeywords");
        setCategoryProperties(category, ci.color, null, style);

        ci = ColoringInfo.loadFromPref(store, "as.color_action_OPERATORS");
        style = getStyle(ci);
        category = TokenCategorizer.getTokenCategory("actionOperators");
        setCategoryProperties(category, ci.color, null, style);

        ci = ColoringInfo.loadFromPref(store, "as.color_action_MACROS");
        style = getStyle(ci);
        category = TokenCategorizer.getTokenCategory("actionMacro");
        setCategoryProperties(category, ci.color, null, style);

        ci = ColoringInfo.loadFromPref(store, "as.color_action_HASH");
        style = getStyle(ci);
        category = TokenCategorizer.getTokenCategory("actionHash");
        setCategoryProperties(category, ci.color, null, style);
    }

    /**
     * Only the bold flag is mapped, so the result is either SWT.BOLD or 0, which is normal style.
     */
    private int getStyle(ColoringInfo ci) {
        int style = 0;

        if (ci.isBold) {
            style = SWT.BOLD;
        }

        return style;
    }
}
