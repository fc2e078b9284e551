/*
 * Keeps a LineData table with one entry per line of the viewer's document. Before a change it
 * removes entries for the lines spanned by the replaced text, and after the change it inserts
 * entries for any lines the document gained, so a replacement runs both steps. On each new input
 * it registers itself as that document's listener and fills the table with the input's line count.
 */
package valbeVan.ui.highlighting;

import valbeVan.AntlrStudioPlugin;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.ITextInputListener;

public final class LineDataUpdater implements IDocumentListener, ITextInputListener
{
    private IDocument document;
    private final LineData lineData;

    public LineDataUpdater(LineData lineData)
    {
        this.lineData = lineData;
    }

    public void documentAboutToBeChanged(DocumentEvent event)
    {
        if (!isInserting(event))
            removeLines(event);
    }

    public void documentChanged(DocumentEvent event)
    {
        if (!isRemoving(event))
            insertLines(event.getOffset());
    }

    private boolean isInserting(DocumentEvent event)
    {
        // A pure insertion replaces nothing, so there are no entries to remove before the change.
        if (event.getLength() == 0 && event.getText() != null && event.getText().length() > 0)
            return true;
        return false;
    }

    private boolean isRemoving(DocumentEvent event)
    {
        if (event.getText() == null || event.getText().length() == 0)
            return true;
        return false;
    }

    private void insertLines(int eventStart)
    {
        // Only growth is handled here; a change that leaves the line count equal or smaller adds
        // nothing.
        int newNoOfLines = document.getNumberOfLines();
        int oldNoOfLines = lineData.getLineCount();

        if (newNoOfLines > oldNoOfLines)
        {
            int start = -1;
            try
            {
                start = document.getLineOfOffset(eventStart);
            } catch (BadLocationException e)
            {
                AntlrStudioPlugin.log(e);
            }

            if (lineData.getLineCount() == 0) ;
            else
                start += 1;

            int nOfLines = newNoOfLines - oldNoOfLines;

            lineData.addLines(start, nOfLines);
        }
    }

    private void removeLines(DocumentEvent event)
    {
        int offset = event.getOffset();
        int length = event.getLength();

        if (length > 0)
        {
            try
            {
                String textReplaced = document.get(offset, length);
                int nOfLines = document.computeNumberOfLines(textReplaced);
                int startingLine = document.getLineOfOffset(event.getOffset());

                // Replaced text without line breaks removes no entries.
                if (nOfLines < 1) ;
                else
                    lineData.removeLines(startingLine, nOfLines);
            } catch (BadLocationException e)
            {
                AntlrStudioPlugin.log(e);
            }
        }
    }

    public void inputDocumentAboutToBeChanged(IDocument oldInput, IDocument newInput)
    {
        if (document != null)
        {
            document.removeDocumentListener(this);
            document = null;
            // The old input's entries go, so the new input's lines are added to an empty table.
            lineData.removeLines(0, lineData.getLineCount());
        }
    }

    public void inputDocumentChanged(IDocument oldInput, IDocument newInput)
    {
        document = newInput;
        if (document != null)
        {
            document.addDocumentListener(this);
            int nOfLines = document.getNumberOfLines();

            if (nOfLines > 0)
                lineData.addLines(0, nOfLines);
        }
    }
}
