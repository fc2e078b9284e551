/*
 * Rescans the document incrementally so that highlighting stays correct after edits and redraws.
 * For each line it records in LineData which lexer state the line ends in. A scan of one line runs
 * setLexerLine, then scanLine, then updateLine. After an edit, scanning starts at the edited line
 * and keeps going while a line's ending state differs from what was recorded or an action reports
 * a change. textChanged handles redraws that come without a document event and rescans only the
 * lines in the repainted region. Registered ILexerAction objects are called in insertion order at
 * every scan and line boundary.
 */
package valbeVan.ui.highlighting;

import antlr.Token;

import valbeVan.AntlrStudioPlugin;

import java.util.ArrayList;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextInputListener;
import org.eclipse.jface.text.ITextListener;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.ITextViewerExtension5;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextEvent;

public class HighlighterListener implements IDocumentListener, ITextInputListener, ITextListener {

    private final ArrayList<ILexerAction> lexerActions;
    private final SwitchingLexer lexer;
    private final LineData lineData;
    private final ITextViewer viewer;
    private static final String lexerStateKey = "lexerstate";
    private IDocument document;

    /*
     * @see org.eclipse.jface.text.ITextInputListener#inputDocumentAboutToBeChanged(org
     * .eclipse.jface.text.IDocument, org.eclipse.jface.text.IDocument)(non-Javadoc)
     */
    public void inputDocumentAboutToBeChanged(IDocument oldDocument, IDocument newDocument) {

        // Detaches from the outgoing document so its later edits no longer trigger scans here.
        if (document != null) {
            document.removeDocumentListener(this);
            document = null;

            viewer.removeTextListener(this);
        }
    }

    /*
     * @see org.eclipse.jface.text.ITextInputListener#inputDocumentChanged(org
     * .eclipse.jface.text.IDocument, org.eclipse.jface.text.IDocument)(non-Javadoc)
     */
    public void inputDocumentChanged(IDocument oldDocument, IDocument newDocument) {

        // The new document may be null, in which case the listener stays detached until another
        // input arrives.
        this.document = newDocument;
        if (this.document != null) {
            viewer.addTextListener(this);
            this.document.addDocumentListener(this);

            if (document.getLength() > 0) {
                DocumentEvent e = new DocumentEvent(document, 0, document.getLength(),
                        document.get());
                onChange(e);
            }
        }
    }

    /**
     * Constructor for HighlighterListener.
     * 
     * @param lexer
     * @param lineData
     * @param viewer
     */
    public HighlighterListener(SwitchingLexer lexer, LineData lineData, ITextViewer viewer) {
        lexerActions = new ArrayList<ILexerAction>(2);
        this.lexer = lexer;
        this.lineData = lineData;
        this.viewer = viewer;
    }

    public void addLexerAction(ILexerAction action) {
        lexerActions.add(action);
    }

    private void setDocument(IDocument document) {
        this.document = document;
    }

    /*
     * @see IDocumentListener#documentAboutToBeChanged(DocumentEvent)(non-Javadoc)
     */
    public void documentAboutToBeChanged(DocumentEvent e) {
    }

    /*
     * @see IDocumentListener#documentChanged(DocumentEvent)(non-Javadoc)
     */
    public void documentChanged(DocumentEvent e) {
        onChange(e);
    }

    private void onChange(DocumentEvent e) {
        // Adopts the event's document, which keeps scans pointed at the document that actually
        // changed.
        setDocument(e.getDocument());
        scanDirtyLines(getLine(e.getOffset()));
    }

    private void scanDirtyLines(int firstLine) {
        int docLines = document.getNumberOfLines();

        // Stays true while the previous line's ending state differs from the earlier scan, meaning
        // the line after it starts in a different state and must be rescanned.
        boolean bubble = true;
        int line = firstLine;

        for (ILexerAction action : lexerActions) {
            action.beginScanning();
        }

        while ((line <= (docLines - 1)) && bubble) {
            setLexerLine(line);
            scanLine();
            bubble = updateLine(line);
            line++;
        }

        for (ILexerAction action : lexerActions) {
            action.endScanning();
        }
    }

    private int getLine(int offset) {
        int line = -1;

        try {
            line = document.getLineOfOffset(offset);
        } catch (BadLocationException e) {
            AntlrStudioPlugin.log(e);
        }
        return line;
    }

    private void scanLine() {
        for (ILexerAction action : lexerActions) {
            action.beginLineScanning();
        }

        Token token;
        // The range given by setLexerLine ends at the end of the line, so EOF here means the end
        // of the line, not of the document.
        while ((token = this.lexer.nextToken()).getType() != Token.EOF_TYPE) {
            // An error token stops the line at once, and endLineScanning is not called for it.
            if (token.getType() == SwitchingLexer.ERROR_TOKEN_TYPE) {
                return;
            }
            // Highlight token
            for (ILexerAction action : lexerActions) {
                action.action(token);
            }
        }

        for (ILexerAction action : lexerActions) {
            action.endLineScanning();
        }
    }

    private boolean updateLine(int line) {
        try {
            // The result is not used; a bad line index is only logged.
            document.getLineOffset(line);
        } catch (BadLocationException e) {
            AntlrStudioPlugin.log(e);
        }

        String name = lexer.getCurrentLexerName();
        // The previous ending state is read before it is overwritten, so it can be compared with
        // the new one.
        String val = (String) lineData.getStateData(line);
        lineData.setStateData(line, name);

        boolean changed = false;

        if (!name.equals(val)) {
            changed = true;
        } else if (line < (document.getNumberOfLines() - 1) && lineData.getStateData(line + 1) == null) {
            changed = true;
        } else {
            for (ILexerAction action : lexerActions) {
                if (action.shouldUpdate()) {
                    changed = true;
                    break;
                }
            }
        }

        return changed;
    }

    private void setLexerLine(int line) {
        try {
            for (ILexerAction action : lexerActions) {
                action.setLine(line);
            }

            int offset = document.getLineOffset(line);
            // The line length includes its delimiter, so the lexer also reads the line break.
            int end = offset + document.getLineLength(line);

            String name;

            if (line == 0) {
                name = "antlr";
            } else {
                name = (String) lineData.getStateData(line - 1);
            }

            lexer.setRange(offset, end, name);

        } catch (Exception e) {
            AntlrStudioPlugin.log(e);
        }
    }

    /*
     * @see ITextListener#textChanged(TextEvent)(non-Javadoc)
     */
    public void textChanged(TextEvent e) {
        // Events sent while the viewer is not redrawing are ignored.
        if (!e.getViewerRedrawState()) {
            return;
        }

        DocumentEvent docEvent = e.getDocumentEvent();
        // Text changes that carry a document event were already handled by documentChanged; this
        // path handles only redraws without an edit.
        if (docEvent != null) {
            return;
        }
        if (document != null) {
            // An event at offset 0 with length 0 and no text is treated as a full redraw, so every
            // line is rescanned.
            if (e.getOffset() == 0 && e.getLength() == 0
                    && ((e.getText() == null) || e.getText().equals(""))) {
                scanLines(0, document.getNumberOfLines());
            } else {
                IRegion region = widgetRegion2ModelRegion(e);

                try {
                    String txt = document.get(region.getOffset(), region.getLength());
                    // computeNumberOfLines counts the delimiters in txt, so one more line is
                    // scanned. For example, "ab\ncd" contains one delimiter, and 2 lines are
                    // scanned starting from the first one.
                    int lineDelta = document.computeNumberOfLines(txt);
                    int firstLine = document.getLineOfOffset(region.getOffset());
                    scanLines(firstLine, lineDelta + 1);
                } catch (BadLocationException ex) {
                    AntlrStudioPlugin.log(ex);
                }
            }
        }
    }

    private IRegion widgetRegion2ModelRegion(TextEvent event) {
        String text = event.getText();
        int length = (text == null ? 0 : text.length());
        // With folding or projection, widget offsets differ from document offsets, so the region
        // is mapped to the model when the viewer supports that mapping.
        if (viewer instanceof ITextViewerExtension5) {
            ITextViewerExtension5 extension = (ITextViewerExtension5) viewer;
            return extension.widgetRange2ModelRange(new Region(event.getOffset(), length));
        }
        return new Region(event.getOffset(), length);
    }

    private void scanLines(int firstLine, int lineCount) {
        int line = firstLine;
        int docLines = document.getNumberOfLines();

        for (ILexerAction action : lexerActions) {
            action.beginScanning();
        }
        int counter = 0;
        // The scan stops after lineCount lines or at the last line of the document, whichever
        // comes first.
        while ((line <= (docLines - 1)) && counter < lineCount) {
            setLexerLine(line);
            scanLine();
            line++;
            counter++;
        }

        // Only the last scanned line is compared with its earlier state; if it changed,
        // scanDirtyLines carries on from the next line, with its own begin and end calls nested
        // inside this pair.
        if (line > 0) {
            if (updateLine(line - 1)) {
                scanDirtyLines(line);
            }
        }

        for (ILexerAction action : lexerActions) {
            action.endScanning();
        }
    }
}
