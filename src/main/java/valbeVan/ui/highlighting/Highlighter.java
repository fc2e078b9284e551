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

/**
 * Wires the lexers, line state and painter to a source viewer, and loads token colors from the
 * preference store.
 */
public class Highlighter {

    private final IASColorProvider colorManager;

    public Highlighter(IASColorProvider colorManager) {
        this.colorManager = colorManager;
    }

    public void install(ISourceViewer viewer) {

        // Colors are set on the shared token categories before the initial scan below.
        initDefaultColors();

        LineData lineData = new LineData();
        LineDataUpdater lineDataUpdater = new LineDataUpdater(lineData);
        JFaceDocumentStream documentStream = new JFaceDocumentStream();
        SwitchingLexer switchingLexer = LexerBuilder.createSwitchingLexer(documentStream);
        TokenCategoriesTable tokenCategoriesTable = TokenCategorizer.getCategoriesTable();

        JFaceLinePainter jFaceLinePainter = new JFaceLinePainter(viewer, tokenCategoriesTable, switchingLexer,
                colorManager);
        // actionLexerHelper is added before the painter. On every line it restores the action
        // nesting, and on every token it may reset it, before the painter sees that line or token.
        ActionLexerHelper actionLexerHelper = new ActionLexerHelper(lineData, switchingLexer);
        HighlighterListener highlighterListener = new HighlighterListener(switchingLexer, lineData, viewer);
        highlighterListener.addLexerAction(actionLexerHelper);
        highlighterListener.addLexerAction(jFaceLinePainter);

        // For the current document, each addListener call replays the input change at once.
        // highlighterListener comes last so the stream and the other listeners already hold the
        // document when its replay scans the whole text.
        addListener(documentStream, viewer);
        addListener(lineDataUpdater, viewer);
        addListener(jFaceLinePainter, viewer);
        viewer.addTextListener(highlighterListener);
        addListener(highlighterListener, viewer);
    }

    /**
     * A listener attached after the viewer received its document would miss that change, so both
     * callbacks are replayed with a null old document.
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
     * A null color leaves the category's existing color unchanged. The font style is always
     * overwritten.
     */
    private void setCategoryPropeties(TokenCategory category, RGB rgb, RGB bgRgb, int style) {
        if (rgb != null) {
            category.setForeground(rgb);
        }
        if (bgRgb != null) {
            category.setBackground(bgRgb);
        }
        category.setFontStyle(style);
    }

    /**
     * Sets the foreground only and leaves the background as it is.
     */
    private void setCategoryPropeties(TokenCategory category, RGB rgb, int style) {
        setCategoryPropeties(category, rgb, null, style);
    }

    private void initDefaultColors() {

        IPreferenceStore store = AntlrStudioPlugin.getASPreferenceStore();

        initAntlrSection(store);
        initActionSection(store);
        initOptionsSection(store);
        initTokensSection(store);

        // The task-tag color is fixed and bold, not read from the preferences.
        String key = "antlrMLCCommentTaskTags";
        TokenCategory category = TokenCategorizer.getTokenCategory(key);
        RGB rgb = new RGB(127, 159, 191);
        setCategoryPropeties(category, rgb, null, SWT.BOLD);
    }

    private void initAntlrSection(IPreferenceStore store) {
        ColoringInfo ci;
        ci = ColoringInfo.loadFromPref(store, "as.color_antlr_KEYWORD");
        int style = getStyle(ci);
        // Each preference key's color and bold flag apply to every category set after it until the
        // next key is loaded.
        TokenCategory category = TokenCategorizer.getTokenCategory("antlrKeyword");
        setCategoryPropeties(category, ci.color, null, style);

        ci = ColoringInfo.loadFromPref(store, "as.color_antlr_SLCOMMENT");
        style = getStyle(ci);
        category = TokenCategorizer.getTokenCategory("antlrComment");
        setCategoryPropeties(category, ci.color, style);

        ci = ColoringInfo.loadFromPref(store, "as.color_antlr_MLCOMMENT");
        style = getStyle(ci);
        category = TokenCategorizer.getTokenCategory("antlrMLCComment");
        // antlrMLCCommentOpen shares the block comment setting with antlrMLCComment.
        setCategoryPropeties(category, ci.color, style);
        category = TokenCategorizer.getTokenCategory("antlrMLCCommentOpen");
        setCategoryPropeties(category, ci.color, style);

        ci = ColoringInfo.loadFromPref(store, "as.color_antlr_STRING");
        style = getStyle(ci);
        category = TokenCategorizer.getTokenCategory("antlrString");
        setCategoryPropeties(category, ci.color, style);

        ci = ColoringInfo.loadFromPref(store, "as.color_antlr_EBNFOPS");
        style = getStyle(ci);
        category = TokenCategorizer.getTokenCategory("ebnfOps");
        setCategoryPropeties(category, ci.color, style);

        ci = ColoringInfo.loadFromPref(store, "as.color_antlr_TOKENS");
        style = getStyle(ci);
        category = TokenCategorizer.getTokenCategory("terminals");
        setCategoryPropeties(category, ci.color, style);
    }

    private void initOptionsSection(IPreferenceStore store) {
        ColoringInfo ci;
        ci = ColoringInfo.loadFromPref(store, "as.color_options_KEYWORD");
        int style = getStyle(ci);
        TokenCategory category = TokenCategorizer.getTokenCategory("optionKeyword");
        setCategoryPropeties(category, ci.color, null, style);

        ci = ColoringInfo.loadFromPref(store, "as.color_options_COMMENT");
        style = getStyle(ci);
        category = TokenCategorizer.getTokenCategory("optionComments");
        setCategoryPropeties(category, ci.color, style);
        category = TokenCategorizer.getTokenCategory("optionMLCComment");
        setCategoryPropeties(category, ci.color, style);
        category = TokenCategorizer.getTokenCategory("optionMLCCommentOpen");
        setCategoryPropeties(category, ci.color, style);

        ci = ColoringInfo.loadFromPref(store, "as.color_options_STRING");
        style = getStyle(ci);
        category = TokenCategorizer.getTokenCategory("optionString");
        setCategoryPropeties(category, ci.color, style);
    }

    private void initTokensSection(IPreferenceStore store) {
        ColoringInfo ci;
        ci = ColoringInfo.loadFromPref(store, "as.color_tokens_KEYWORD");
        int style = getStyle(ci);
        TokenCategory category = TokenCategorizer.getTokenCategory("tokenWord");
        setCategoryPropeties(category, ci.color, null, style);

        ci = ColoringInfo.loadFromPref(store, "as.color_tokens_COMMENT");
        style = getStyle(ci);
        category = TokenCategorizer.getTokenCategory("tokenComment");
        setCategoryPropeties(category, ci.color, style);
        category = TokenCategorizer.getTokenCategory("tokenMLCComment");
        setCategoryPropeties(category, ci.color, style);
        category = TokenCategorizer.getTokenCategory("tokenMLCCommentOpen");
        setCategoryPropeties(category, ci.color, style);

        ci = ColoringInfo.loadFromPref(store, "as.color_tokens_STRING");
        style = getStyle(ci);
        category = TokenCategorizer.getTokenCategory("tokenString");
        setCategoryPropeties(category, ci.color, style);
    }

    private void initActionSection(IPreferenceStore store) {
        ColoringInfo ci;
        // The action background preference colors only the background of actionBraceOpen.
        // actionBraceClose gets just the style and keeps its existing colors.
        ci = ColoringInfo.loadFromPref(store, "as.color_action_BACKGROUND");
        int style = getStyle(ci);
        TokenCategory category = TokenCategorizer.getTokenCategory("actionBraceOpen");
        setCategoryPropeties(category, null, ci.color, style);
        category = TokenCategorizer.getTokenCategory("actionBraceClose");
        setCategoryPropeties(category, null, null, style);

        ci = ColoringInfo.loadFromPref(store, "as.color_action_COMMENT");
        style = getStyle(ci);
        category = TokenCategorizer.getTokenCategory("actionComment");
        setCategoryPropeties(category, ci.color, null, style);
        category = TokenCategorizer.getTokenCategory("actionMLCComment");
        setCategoryPropeties(category, ci.color, null, style);
        category = TokenCategorizer.getTokenCategory("actionMLCCommentOpen");
        setCategoryPropeties(category, ci.color, null, style);

        ci = ColoringInfo.loadFromPref(store, "as.color_action_STRING");
        style = getStyle(ci);
        category = TokenCategorizer.getTokenCategory("actionString");
        setCategoryPropeties(category, ci.color, null, style);

        ci = ColoringInfo.loadFromPref(store, "as.color_action_KEYWORD");
        style = getStyle(ci);
        category = TokenCategorizer.getTokenCategory("javaKeywords");
        setCategoryPropeties(category, ci.color, null, style);

        ci = ColoringInfo.loadFromPref(store, "as.color_action_OPERATORS");
        style = getStyle(ci);
        category = TokenCategorizer.getTokenCategory("actionOperators");
        setCategoryPropeties(category, ci.color, null, style);

        ci = ColoringInfo.loadFromPref(store, "as.color_action_MACROS");
        style = getStyle(ci);
        category = TokenCategorizer.getTokenCategory("actionMacro");
        setCategoryPropeties(category, ci.color, null, style);

        ci = ColoringInfo.loadFromPref(store, "as.color_action_HASH");
        style = getStyle(ci);
        category = TokenCategorizer.getTokenCategory("actionHash");
        setCategoryPropeties(category, ci.color, null, style);
    }

    /**
     * Only the bold flag is read. Without it the style is 0, which is SWT.NORMAL.
     */
    private int getStyle(ColoringInfo ci) {
        int style = 0;

        if (ci.isBold) {
            style = SWT.BOLD;
        }

        return style;
    }
}
