/*
 * Presents a range of a JFace document as an InputStream of characters for the lexer. It tracks
 * the viewer's current document through input-change callbacks. setRange chooses which characters
 * read returns, one at a time, until the end of the range. The position and the end are shared
 * state that setRange, read and reset all change.
 */
package valbeVan.ui.highlighting;

import valbeVan.AntlrStudioPlugin;

import java.io.IOException;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextInputListener;

public class JFaceDocumentStream extends DocumentStream implements ITextInputListener {
    private IDocument document;
    private int pos;
    private int end;

    /*
     * @see ITextInputListener#inputDocumentAboutToBeChanged(IDocument, IDocument)
     * (non-Javadoc)
     */
    public void inputDocumentAboutToBeChanged(IDocument oldDocument, IDocument newDocument) {
        // Drops the outgoing document; the next one arrives through inputDocumentChanged.
        if (document != null)
            document = null;
    }

    /*
     * @see ITextInputListener#inputDocumentChanged(IDocument, IDocument)(non-Javadoc)
     */
    public void inputDocumentChanged(IDocument oldDocument, IDocument newDocument) {
        this.document = newDocument;
    }

    /*
     * @see DocumentStream#setDocument(Object)(non-Javadoc)
     */
    public void setDocument(Object doc) {
        this.document = (IDocument) doc;
    }

    /*
     * @see DocumentStream#setRange(int, int)(non-Javadoc)
     */
    public void setRange(int offset, int end) {
        // The end is clamped to the document length. Example: with a 50-character document,
        // setRange(40, 60) yields characters 40 to 49 and then -1.
        this.end = java.lang.Math.min(document.getLength(), end);
        pos = offset;
    }

    /*
     * @see java.io.InputStream#read()(non-Javadoc)
     */
    public int read() throws IOException {
        if (pos < end) {
            // A character that cannot be read is logged and returned as 0, and the position still
            // advances, so the stream always makes progress.
            char c = 0;
            try {
                c = document.getChar(pos);
            } catch (BadLocationException x) {
                AntlrStudioPlugin.log(x);
            }
            pos++;
            return c;
        } else {
            // -1 marks the end of the stream, which the lexer sees as the end of the line's range.
            return -1;
        }
    }

    /*
     * @see DocumentStream#reset()(non-Javadoc)
     */
    public void reset() {
        // Rewinds to cover the whole document; without a document the call does nothing.
        if (document != null) {
            setRange(0, document.getLength());
        }
    }
}
