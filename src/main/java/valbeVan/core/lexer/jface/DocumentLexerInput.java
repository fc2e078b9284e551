/*
 * Presents a JFace document to the incremental lexer as if a span, starting at replacedIndex and
 * replacedLength characters long, were absent. Reads at or past that index are shifted forward,
 * and the reported length shrinks by the span. textReplaced sets the span, and setDocument must be
 * called before any read.
 */
package valbeVan.core.lexer.jface;

import valbeVan.AntlrStudioPlugin;
import valbeVan.core.lexer.IIncLexerInput;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

public class DocumentLexerInput implements IIncLexerInput {

    private IDocument document;
    
    private int replacedIndex;
    private int replacedLength;

    public void setDocument(IDocument document) {
        this.document = document;
    }
    
    public char textCharAt(int index) {
        // With replacedIndex 5 and replacedLength 3, index 5 reads document char 8.
        if (index >= replacedIndex)
            index += replacedLength;
        try {
            return document.getChar(index);
        } catch (BadLocationException e) {
            AntlrStudioPlugin.log(e);
            // A bad offset is logged and yields char 0 instead of an exception.
            return 0;
        }
    }

    public int textLength() {
        return document.getLength() - replacedLength;
    }

    public String getDocumentText(int offset, int length) {
        /* When the requested range touches the replaced area, the text before
         * the replaced area is read directly and the remaining text is read
         * from just after it.
         */
        
        int replacedEnd = replacedIndex + replacedLength - 1;
        // Both end and replacedEnd are inclusive; with replacedIndex 5, replacedLength 3, offset 3
        // and length 6, this reads 3..4 and then 8..11.
        int end = offset + length - 1;
        
        if (offset > replacedEnd || end < replacedIndex)
            return getText(offset, length);
        
        StringBuilder str = new StringBuilder();
        
        int len = replacedIndex - offset;
        
        if (len > 0) {
            String text = getText(offset, len);
            if (text != null)
                str.append(text);
        }
        
        offset = replacedEnd + 1;
        
        // If the first read failed, or offset lay inside the span, str is shorter, so this read
        // takes the rest of the length.
        len = length - str.length();
        if (len > 0) {
            String text = getText(offset, len);
            if (text != null)
                str.append(text);
        }
        
        return str.toString();
    }

    private String getText(int offset, int length) {
        try {
            return document.get(offset, length);
        } catch (BadLocationException e) {
            AntlrStudioPlugin.log(e);
            return null;
        }
    }

    public void textReplaced(int replacedIndex, int replacedLength) {
        this.replacedIndex = replacedIndex;
        this.replacedLength = replacedLength;
    }
}
