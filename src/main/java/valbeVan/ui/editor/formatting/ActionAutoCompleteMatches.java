package valbeVan.ui.editor.formatting;

import valbeVan.AntlrStudioPlugin;
import valbeVan.ui.prefs.ASPrefs;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextUtilities;

/**
 * 
 * auto add closing brackets, quotes, etc for auto edit mode.
 * 
 */
public class ActionAutoCompleteMatches
    extends ActionStringAndCommentFinder
    implements IAutoEditStrategy
{
    /**
     * Replaces a typed '{', '"' or '\'' with its pair and puts the caret between them. '{' is
     * paired only outside // comments and strings.
     */
    public void customizeDocumentCommand(IDocument doc, DocumentCommand command)
    {
        // command.text must not be null here.
        if (command.text.equals("{") && ASPrefs.closeBraces)
        {
            this.doc = doc;
            
            // If the line lookup fails, line 0 is used.
            int line = 0;
            
            String leadingWhiteSpace = "";
            try
            {
                line = doc.getLineOfOffset(command.offset);
            }
            catch (BadLocationException e)
            {
                AntlrStudioPlugin.log(e);
            }
            
            if (!isLineInSLCommentOrString(line, command.offset))
            {
                // get leading whiteSpace of current line
                try
                {
                    // The closing '}' goes on a new line joined with the document's line delimiter
                    // and carries this line's indent.
                    leadingWhiteSpace = AutoEditUtils.getIndentOfLine(doc, line);
                }
                catch (BadLocationException e)
                {
                    AntlrStudioPlugin.log(e);
                }
                // build lines and set the command to execute the replacement of
                // the text
                command.text = "{" + TextUtilities.getDefaultLineDelimiter(doc) + leadingWhiteSpace + "}";
                configureCommand(command);
            }
            
        }
        else if (command.text.equals("\"") && ASPrefs.closeStrings)
        {
            command.text = "\"\"";
            configureCommand(command);
        }
        else if (command.text.equals("'") && ASPrefs.closeStrings)
        {
            command.text = "''";
            configureCommand(command);
        }
    }
    
    private void configureCommand(DocumentCommand command)
    {
        // Places the caret just after the opening character. shiftsCaret false makes the caret
        // stay there.
        command.caretOffset = command.offset + 1;
        command.shiftsCaret = false;
    }
}
