package valbeVan.ui.editor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.internal.text.html.HTMLPrinter;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ui.texteditor.MarkerAnnotation;

/**
 * Ruler hover that shows the messages of the markers on the hovered line, one per line.
 */
public class ASAnnotationHover implements IAnnotationHover {

    /**
     * The vertical ruler shows a marker on the line where it starts.
     */
    public static final int VERTICAL_RULER_HOVER = 0;

    /**
     * The overview ruler shows a marker on every line it covers.
     */
    public static final int OVERVIEW_RULER_HOVER = 1;

    /**
     * Any value other than VERTICAL_RULER_HOVER behaves as OVERVIEW_RULER_HOVER.
     */
    private final int mode;

    public ASAnnotationHover(int mode) {
        this.mode = mode;
    }

    /**
     * Returns null when no marker is on the line, so no hover appears.
     */
    @SuppressWarnings("restriction")
    public String getHoverInfo(ISourceViewer sourceViewer, int lineNumber) {
        IAnnotationModel model = sourceViewer.getAnnotationModel();
        IDocument document = sourceViewer.getDocument();
        if (model == null || document == null)
            return null;

        List<String> messages = new ArrayList<String>();
        Iterator<Annotation> it = model.getAnnotationIterator();
        while (it.hasNext()) {
            Annotation annotation = it.next();
            if (!(annotation instanceof MarkerAnnotation) || annotation.isMarkedDeleted())
                continue;
            Position p = model.getPosition(annotation);
            String message = annotation.getText();
            // A message that several markers on the line share is shown once, in the order first
            // met.
            if (p != null && message != null && isOnLine(document, p, lineNumber) && !messages.contains(message))
                messages.add(message);
        }
        if (messages.isEmpty())
            return null;

        StringBuilder text = new StringBuilder();
        for (String message : messages) {
            if (text.length() > 0)
                text.append("<br>"); //$NON-NLS-1$
            // Escapes the message's own markup characters so the <br> separators stay the only
            // tags.
            text.append(HTMLPrinter.convertToHTMLContent(message));
        }
        return text.toString();
    }

    private boolean isOnLine(IDocument document, Position p, int line) {
        try {
            int first = document.getLineOfOffset(p.getOffset());
            // The vertical ruler counts only the marker's first line.
            if (mode == VERTICAL_RULER_HOVER)
                return first == line;
            // The end offset is exclusive, so the last covered character decides the last line.
            int last = document.getLineOfOffset(p.getOffset() + Math.max(p.getLength() - 1, 0));
            // Example: offset 10 and length 5 end at offset 14; a zero length counts on its start
            // line only.
            return first <= line && line <= last;
        } catch (BadLocationException e) {
            // A position past the end of the document counts as off the line.
            return false;
        }
    }
}
