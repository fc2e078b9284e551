/*
 * Turns the tokens of a scan into colored text. Each token passed to action becomes a StyleRange
 * that starts at the scanned line's document offset plus a running column. The range takes its
 * foreground, font style and any background override from the token category table, and otherwise
 * takes the background assigned to the lexer that produced it. A scan runs as beginScanning, then
 * for each line setLine, beginLineScanning, the line's tokens and endLineScanning, and finally
 * endScanning. endScanning hands every collected range to the viewer in one TextPresentation,
 * while endLineScanning also paints each whole line's background in the StyledText widget.
 */
package valbeVan.ui.highlighting;

import antlr.Token;

import valbeVan.AntlrStudioPlugin;
import valbeVan.ui.highlighting.lexers.ANTLRLexer;
import valbeVan.ui.highlighting.tokenStuff.BackgroundColorsTable;
import valbeVan.ui.highlighting.tokenStuff.TokenCategoriesTable;
import valbeVan.ui.highlighting.tokenStuff.TokenCategory;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextInputListener;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.netbeans.spi.lexer.antlr.AntlrToken;

public class JFaceLinePainter implements ILexerAction, ITextInputListener
{
    // JFacePainter Data members and Methods

    private final ArrayList<StyleRange> ranges = new ArrayList<StyleRange>();

    /**
     * Ranges of the line being scanned, which endLineScanning moves into ranges.
     */
    private final ArrayList<StyleRange> perLineRanges = new ArrayList<StyleRange>();
    private final BackgroundColorsTable backgroundColorsTable;
    private final SwitchingLexer switchingLexer;
    private final IASColorProvider colorProvider;
    private IDocument document;
    private final StyledText styledText;
    private final ITextViewer textViewer;


    private int lineOffset; // offset in the document of the line being scanned
    private int column; // the column tokens are to be painted in.
    private final TokenCategoriesTable tokenStyles;

    /**
     * Count of tokens on the current line, reset by beginLineScanning; the fields after it record
     * the first and second tokens for shouldHack.
     */
    private int numTokens = 0;
    private String firstLexer;
    private String secondLexer;
    private int secondToken;
    private RGB firstBackColor;
    private int line;

    public void inputDocumentAboutToBeChanged(IDocument oldInput, IDocument newInput)
    {
        if (document != null)
            document = null;
    }

    /**
     * Tracks the viewer's input so that setLine reads line offsets from the document being shown.
     */
    public void inputDocumentChanged(IDocument oldInput, IDocument newInput)
    {
        document = newInput;
    }

    public JFaceLinePainter(ITextViewer textViewer, TokenCategoriesTable tokenStyles, SwitchingLexer switchingLexer, IASColorProvider colorProvider)
    {
        this.textViewer = textViewer;
        this.styledText = textViewer.getTextWidget();
        this.tokenStyles = tokenStyles;
        this.colorProvider = colorProvider;
        this.switchingLexer = switchingLexer;
        backgroundColorsTable = new BackgroundColorsTable(tokenStyles);
    }

    public void action(Token genericToken)
    {
        numTokens++;
        AntlrToken token = (AntlrToken) genericToken;
        int tokenLength = token.getLength();


        RGB foreground = null;
        RGB background = null;

        int style = SWT.NORMAL;

        // The category is looked up under the lexer active when the token arrived, so one token
        // type can be styled differently in, for example, the options lexer and the antlr lexer.
        TokenCategory category = tokenStyles.getTokenCategory(switchingLexer.getCurrentLexerName(), token.getType());


        background = backgroundColorsTable.getBackground(switchingLexer.getCurrentLexer().getClass());
        if (numTokens == 1)
        {
            this.firstBackColor = background;
            this.firstLexer = switchingLexer.getCurrentLexerName();
        } else if (numTokens == 2)
        {
            this.secondLexer = switchingLexer.getCurrentLexerName();
            this.secondToken = token.getType();
        }
        // With no category the token keeps the lexer background, SWT.NORMAL and no foreground; a
        // category background replaces the lexer one only when it is set.
        if (category != null)
        {
            foreground = category.getForeground();
            RGB theBackground = category.getBackground();

            if (theBackground != null)
                background = theBackground;

            style = category.getFontStyle();
        }

        Color fg = null;
        Color bg = null;

        if (foreground != null)
            fg = colorProvider.getColor(foreground);

        if (background != null)
            bg = colorProvider.getColor(background);

        // The column advances by each token's length, so tokens follow each other: at line offset
        // 40, tokens of length 3 and 5 give ranges starting at 40 and 43.
        StyleRange sRange = new StyleRange(lineOffset + column, tokenLength, fg, bg, style);

        perLineRanges.add(sRange);

        column += tokenLength;
    }

    private boolean shouldHack()
    {
        // Example: a line holding only the closing brace of an options section and its trailing
        // whitespace. The brace switches the lexer to antlr, so the whitespace and the line's end
        // belong to antlr, and this check lets the line keep the options background. numTokens is
        // tested first, so secondLexer is only read once the second token on this line has set it.
        if (numTokens == 2 && secondLexer.equals(LexerName.antlr) && secondToken == ANTLRLexer.WS)
            if (firstLexer.equals(LexerName.action) || firstLexer.equals(LexerName.tokens) || firstLexer.equals(LexerName.options))
                return true;
        return false;
    }

    public void setLine(int nIndex)
    {
        // Must run before the line's tokens because it resets the column; if the offset lookup
        // fails, the error is logged and lineOffset keeps the previous line's value.
        line = nIndex;
        column = 0;
        try
        {
            lineOffset = document.getLineOffset(nIndex);
        } catch (BadLocationException e)
        {
            AntlrStudioPlugin.log(e);
        }
    }

    public void endScanning()
    {
        // When no ranges were collected, the viewer's presentation is left unchanged.
        if (ranges.size() > 0)
        {
            TextPresentation presentation = new TextPresentation();

            Iterator it = ranges.iterator();
            while (it.hasNext())
            {
                StyleRange range = (StyleRange) it.next();
                presentation.addStyleRange(range);
            }
            textViewer.changeTextPresentation(presentation, true);
        }
    }

    public void beginScanning()
    {
        ranges.clear();
        Assert.isTrue(ranges.size() == 0);
    }

    public void beginLineScanning()
    {
        perLineRanges.clear();
        numTokens = 0;
    }

    public void endLineScanning()
    {
        // The lexer current after the last token is the one the next line starts in, and its
        // background colors this line unless shouldHack picks the first token's background.
        RGB background = backgroundColorsTable.getBackground(switchingLexer.getCurrentLexer().getClass());
        Color bgColor;


        if (shouldHack()) //Hack to keep backgroundcolor uniform in \sections\s etc...
        {
            bgColor = colorProvider.getColor(firstBackColor);
        } else
        {
            bgColor = colorProvider.getColor(background);
        }

        styledText.setLineBackground(line, 1, bgColor);

        Iterator it = perLineRanges.iterator();
        while (it.hasNext())
        {
            StyleRange range = (StyleRange) it.next();

            // Ranges whose background equals the line background drop it so the line background
            // shows through; ranges with a different background keep their own.
            if (range.background != null && range.background.equals(bgColor))
                range.background = null;
        }

        ranges.addAll(perLineRanges);
    }

    public boolean shouldUpdate()
    {
        return false;
    }
}
