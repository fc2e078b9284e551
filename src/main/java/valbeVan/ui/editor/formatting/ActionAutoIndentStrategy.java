/*
 * Adjusts typed text for action code when auto indent is on. A typed line delimiter copies the
 * current line's leading whitespace onto the new line and adds a tab when the last non-blank
 * character before the caret is '{'. A typed '}' is re-indented to match the line holding its
 * matching '{'. Both extra steps are skipped when the inherited ActionStringAndCommentFinder
 * reports that the caret's line is in a '//' comment or a string. That check reads the inherited
 * doc field, so each branch sets doc before using it.
 */
package valbeVan.ui.editor.formatting;

import valbeVan.AntlrStudioPlugin;
import valbeVan.ui.prefs.ASPrefs;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.TextUtilities;

/**
 * 
 * auto indent strategy for auto edit mode
 * 
 */
public class ActionAutoIndentStrategy
    extends ActionStringAndCommentFinder
    implements IAutoEditStrategy
{
    public void customizeDocumentCommand(IDocument doc, DocumentCommand command)
    {
        if (!ASPrefs.autoIndent)
        {
            return;
        }

        if (command.length == 0 && command.text != null
                && TextUtilities.endsWith(doc.getLegalLineDelimiters(), command.text) != -1)
        {
            // Must be set before isCurrentLineInSLorString, whose inherited helpers read the doc
            // field rather than a parameter.
            this.doc = doc;

            // The indent is copied even inside a comment or string; only the extra tab depends on
            // the check below.
            addCurrentLinesIndenting(doc, command);
            if (!isCurrentLineInSLorString(command))
            {
                // this is called after we know ther is currently no comment or string active
                if (getLastNonWsChar(doc, command.offset) == '{')
                {
                    // the class/method block was just entered so tab ahead
                    command.text = command.text + "\t";
                }

            }
        }
        else if ("}".equals(command.text))
        {
            this.doc = doc;
            if (!isCurrentLineInSLorString(command))
            {
                smartInsertAfterBracket(doc, command);
            }
        }
    }

    private boolean isCurrentLineInSLorString(DocumentCommand command)
    {
        int line = 0;
        try
        {
            line = doc.getLineOfOffset(command.offset);
        }
        catch (BadLocationException e)
        {
            AntlrStudioPlugin.log(e);
        }
        // Checks from the character just before the caret back to the line start.
        return isLineInSLCommentOrString(line, command.offset - 1);
    }

    /**
     * Walks back from off-1, skipping only spaces and tabs, so a line delimiter stops the scan.
     * off equal to 0 yields '\0'. If only blanks precede off, the last blank read is returned.
     */
    private char getLastNonWsChar(IDocument doc, int off)
    {
        char ch = '\0';
        while (off-- > 0)
        {
            try
            {
                ch = doc.getChar(off);
            }
            catch (BadLocationException e)
            {
                AntlrStudioPlugin.log(e);
            }
            if (ch != ' ' && ch != '\t')
            {
                break;
            }
        }
        return ch;
    }

    private void smartInsertAfterBracket(IDocument doc, DocumentCommand command)
    {
        if (command.offset == -1 || doc.getLength() == 0)
            return;
        try
        {
            // When the caret is at the very end of the document, the line is taken from the
            // character before it.
            int p = (command.offset == doc.getLength() ? command.offset - 1 : command.offset);
            int line = doc.getLineOfOffset(p);
            int start = doc.getLineOffset(line);
            int whiteend = AutoEditUtils.findEndOfWhiteSpace(doc, start, command.offset);
            if (whiteend == command.offset)
            {
                // line with only whitespace up to insertion point: insert '}' and reindent
                // line
                int newOffset = findMatchingOpenBracket(doc, line, command.offset, 1);
                // newOffset is a line number. Nothing is done when no opening line exists or when
                // the brace opens on this same line.
                if (newOffset != -1 && newOffset != line)
                {
                    StringBuilder buf = new StringBuilder(AutoEditUtils.getIndentOfLine(doc, newOffset));
                    buf.append(doc.get(whiteend, command.offset - whiteend));
                    buf.append(command.text);
                    // Replaces the text from the line start to the caret with the opener line's
                    // indent plus '}'. Example: opener "\tfoo {" and a caret after "\t\t\t" give
                    // "\t}".
                    command.length = command.offset - start;
                    command.offset = start;
                    command.text = buf.toString();
                }

            }
        }
        catch (BadLocationException e)
        {
            AntlrStudioPlugin.log(e);
        }
    }

    private int findMatchingOpenBracket(IDocument doc, int line, int end, int closingBracketIncrease)
        throws BadLocationException
    {
        int start = doc.getLineOffset(line);
        // The brace about to be typed counts as -1. Walking up, the first line that brings the
        // total back to zero or above is the opener. For example, counts of -1 on this line, 0
        // above it and +1 on the line above that return that top line.
        int brackcount = getBracketCount(doc, start, end, false) - closingBracketIncrease;

        // sum up the brackets counts of each line (closing brackets count negative,
        // opening positive). if the count (brackcount) gets negative,
        // the first known line is found.
        while (brackcount < 0)
        {

            line--;
            if (line < 0)
            {
                return -1;
            }

            start = doc.getLineOffset(line);
            // Leaves out the line's final character, which is its delimiter when the line ends in
            // a one-character delimiter.
            int length = doc.getLineLength(line) - 1;
            brackcount += getBracketCount(doc, start, start + length, false);
        }

        return line;
    }

    /**
     * Nets '{' as +1 and '}' as -1 over [start, end), skipping quoted text, block comments and the
     * rest of a '//' line. Callers pass ignore as false, so every brace counts.
     */
    private int getBracketCount(IDocument doc, int start, int end, boolean ignore)
        throws BadLocationException
    {
        int blockcount = 0;

        while (start < end)
        {

            char curr = doc.getChar(start);
            start++;
            switch (curr)
            {

                case '"' :
                case '\'' :
                    // Jumps past the matching quote so braces inside strings or char literals are
                    // not counted.
                    start = getStringEnd(doc, start, end, curr);
                    break;

                case '/' :
                    if (start < end)
                    {
                        char next = doc.getChar(start);
                        if (next == '*')
                        {
                            // a comment starts, advance to the comment end
                            start = getCommentEnd(doc, start + 1, end);
                        }
                        else if (next == '/')
                        {
                            // '//'-comment: nothing to do anymore on this line
                            start = end;
                        }
                    }
                    break;

                case '*' :
                    if (start < end)
                    {
                        char next = doc.getChar(start);
                        if (next == '/')
                        {
                            // we have been in a comment: forget what we read before
                            ignore = false;
                            blockcount = 0;
                            start++;
                        }
                    }
                    break;

                case '{' :
                    if (!ignore)
                        blockcount++;
                    ignore = false;
                    break;

                case '}' :
                    if (!ignore)
                        blockcount--;
                    break;
            }
        }
        return blockcount;
    }

    private int getCommentEnd(IDocument d, int pos, int end)
        throws BadLocationException
    {
        while (pos < end)
        {
            char curr = d.getChar(pos);
            pos++;
            if (curr == '*')
            {
                if (pos < end && d.getChar(pos) == '/')
                {
                    return pos + 1;
                }
            }
        }
        return end;
    }

    private int getStringEnd(IDocument d, int pos, int end, char ch)
        throws BadLocationException
    {
        while (pos < end)
        {
            char curr = d.getChar(pos);
            pos++;
            // Skips the character after a backslash so an escaped quote does not close the
            // literal.
            if (curr == '\\')
            {
                // ignore escaped characters
                pos++;
            }
            else if (curr == ch)
            {
                return pos;
            }
        }
        return end;
    }

    private void addCurrentLinesIndenting(IDocument d, DocumentCommand command)
    {
        if (command.offset == -1 || d.getLength() == 0)
            return;
        try
        {
            // At the very end of the document, the line of the preceding character is used.
            int p = (command.offset == d.getLength() ? command.offset - 1 : command.offset);
            IRegion line = d.getLineInformationOfOffset(p);
            int start = line.getOffset();
            int whiteend = AutoEditUtils.findEndOfWhiteSpace(d, start, command.offset);
            StringBuilder buf = new StringBuilder(command.text);
            if (whiteend > start)
            {
                // Appends the blanks between the line start and the caret, bounded by the caret.
                // Example: "  x" with the caret at its end makes "\n" become "\n  ".
                buf.append(d.get(start, whiteend - start));
            }
            command.text = buf.toString();
        }
        catch (BadLocationException excp)
        {
            // stop work
        }
    }
}
