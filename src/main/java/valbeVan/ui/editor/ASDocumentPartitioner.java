/*
 * Divides a grammar document into content types using the current lexer token table instead of its
 * own scanning. connect stores the document, which must be an ASDocument. Every lookup then
 * fetches the newest token table from it, finds the token at the offset and maps its type to an
 * action, argument action, comment, string or default partition. For a default token, the
 * partition is widened by walking the table backwards and forwards across neighbouring non-content
 * tokens. Without a table or a token, the whole document counts as default.
 */
package valbeVan.ui.editor;

import antlr.Token;
import antlr.TokenStreamException;
import antlr.collections.impl.BitSet;

import valbeVan.AntlrStudioPlugin;
import valbeVan.core.lexer.IIncLexerToken;
import valbeVan.core.lexer.TokenTable;
import valbeVan.core.lexer.language.antlr.ANTLRScannerTokenTypes;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.TypedRegion;

public class ASDocumentPartitioner implements IDocumentPartitioner
{
    /**
     * Partition type names. getPartitionRegion compares these constants by reference, so callers
     * must pass these exact instances.
     */
    public final static String AS_ACTION ="_as_action";
    public final static String AS_COMMENT = "_as_comment";
    public final static String AS_STRING = "_as_string";
    public final static String AS_ARG_ACTION = "_as_arg_action";
    
    private ASDocument doc;
    /**
     * Refreshed from the document on each lookup. The region walks move this shared table's read
     * position.
     */
    private TokenTable tokens;
    
    // lexer token types that end a default partition region
    private final static BitSet contentTokenTypes = new BitSet();
    static {
        contentTokenTypes.add(ANTLRScannerTokenTypes.ACTION); 
        contentTokenTypes.add(ANTLRScannerTokenTypes.INCOMPLETE_ACTION); 
        contentTokenTypes.add(ANTLRScannerTokenTypes.ARG_ACTION); 
        contentTokenTypes.add(ANTLRScannerTokenTypes.INCOMPLETE_NESTED_ARG_ACTION); 
        contentTokenTypes.add(ANTLRScannerTokenTypes.NESTED_ARG_ACTION); 
        contentTokenTypes.add(ANTLRScannerTokenTypes.CHAR_LITERAL); 
        contentTokenTypes.add(ANTLRScannerTokenTypes.STRING_LITERAL); 
        contentTokenTypes.add(ANTLRScannerTokenTypes.INCOMPLETE_CHAR_LITERAL); 
        contentTokenTypes.add(ANTLRScannerTokenTypes.INCOMPLETE_STRING_LITERAL); 
        contentTokenTypes.add(ANTLRScannerTokenTypes.ML_COMMENT); 
        contentTokenTypes.add(ANTLRScannerTokenTypes.INCOMPLETE_ML_COMMENT); 
        contentTokenTypes.add(ANTLRScannerTokenTypes.SL_COMMENT);
        contentTokenTypes.add(ANTLRScannerTokenTypes.COMMENT);
        contentTokenTypes.add(ANTLRScannerTokenTypes.DOC_COMMENT);    
    }

    /**
     * @see org.eclipse.jface.text.IDocumentPartitioner#connect(org.eclipse.jface.text.IDocument)
     */
    public void connect(IDocument document)
    {
        // The cast makes ClassCastException the result of connecting any document that is not an
        // ASDocument.
        this.doc = (ASDocument)document;
    }

    /**
     * @see org.eclipse.jface.text.IDocumentPartitioner#disconnect()
     */
    public void disconnect()
    {
        doc = null;
    }

    /**
     * @see org.eclipse.jface.text.IDocumentPartitioner#documentAboutToBeChanged(org.eclipse.jface.text.DocumentEvent)
     */
    public void documentAboutToBeChanged(DocumentEvent event)
    {
        // currently nothing to do here
    }

    /**
     * @see org.eclipse.jface.text.IDocumentPartitioner#documentChanged(org.eclipse.jface.text.DocumentEvent)
     */
    public boolean documentChanged(DocumentEvent event)
    {
        // Returning false tells the document that partitioning never changes on edits. Partitions
        // are recomputed from the token table on each query instead.
        return false;
    }

    /**
     * @see org.eclipse.jface.text.IDocumentPartitioner#getLegalContentTypes()
     */
    public String[] getLegalContentTypes()
    {
        // A new array is returned on each call, listing the default type plus the four types this
        // partitioner produces.
        final String result[] = {IDocument.DEFAULT_CONTENT_TYPE, AS_ACTION, AS_ARG_ACTION, AS_COMMENT, AS_STRING};
        return result;
    }

    /**
     * @see org.eclipse.jface.text.IDocumentPartitioner#getContentType(int)
     */
    public String getContentType(int offset)
    {
        // get the token or tokens at the given offset
        tokens = doc.getTokenTable();
        // With no analyser yet, or no token at the offset, the offset is reported as default
        // content.
        if (tokens!=null)
        {
            Token tok = tokens.getTokenAtOffset(offset);
            if (tok != null)
                return getContentType(tok);
        }
        // not found or no grammar data in the document
        // just return the default content type
        return IDocument.DEFAULT_CONTENT_TYPE;
    }

    private String getContentType(final Token tok)
    {
        int tokType = tok.getType();
        // Incomplete tokens, such as an unterminated comment or string, get the same partition as
        // their complete forms. Any other token type is default.
        switch(tokType)
        {
        case ANTLRScannerTokenTypes.INCOMPLETE_ACTION:
        case ANTLRScannerTokenTypes.ACTION:
            return AS_ACTION;
            
        case ANTLRScannerTokenTypes.INCOMPLETE_NESTED_ARG_ACTION:
        case ANTLRScannerTokenTypes.ARG_ACTION:
        case ANTLRScannerTokenTypes.NESTED_ARG_ACTION:
            return AS_ARG_ACTION;
            
        case ANTLRScannerTokenTypes.DOC_COMMENT:
        case ANTLRScannerTokenTypes.INCOMPLETE_ML_COMMENT:
        case ANTLRScannerTokenTypes.COMMENT:
        case ANTLRScannerTokenTypes.SL_COMMENT:
        case ANTLRScannerTokenTypes.ML_COMMENT:    
            return AS_COMMENT;
        
        case ANTLRScannerTokenTypes.INCOMPLETE_CHAR_LITERAL:
        case ANTLRScannerTokenTypes.INCOMPLETE_STRING_LITERAL:
        case ANTLRScannerTokenTypes.CHAR_LITERAL:
        case ANTLRScannerTokenTypes.STRING_LITERAL:
                return AS_STRING; 
        
        default:
        {
            return IDocument.DEFAULT_CONTENT_TYPE;
        }
        } 
    }

    /**
     * @see org.eclipse.jface.text.IDocumentPartitioner#computePartitioning(int, int)
     */
    public ITypedRegion[] computePartitioning(int offset, int length)
    {
        // for completeness
        final ITypedRegion[] result = new ITypedRegion[1];
        // Always returns one default region covering exactly the requested range, whatever the
        // text contains.
        result[0] = new TypedRegion(offset, length, IDocument.DEFAULT_CONTENT_TYPE);    
        return result;
    }

    /**
     * @see org.eclipse.jface.text.IDocumentPartitioner#getPartition(int)
     */
    public ITypedRegion getPartition(int offset)
    {
        // The table is re-read here before getPartitionRegion runs, because the region walks use
        // this field.
        tokens = doc.getTokenTable();
        if (tokens!=null)
        {
            // get the token or tokens at the given offset
            Token tok = tokens.getTokenAtOffset(offset);
            if (tok != null)
            {
                String contentType = getContentType(tok);
                // The cast assumes every token in the table implements IIncLexerToken, which
                // supplies the offset and length used for the region.
                return getPartitionRegion((IIncLexerToken)tok, contentType);
            }
        }
        // no token found or no grammar data in the document
        // just recognize the whole file as default partition
        return new TypedRegion(0, doc.getLength(), IDocument.DEFAULT_CONTENT_TYPE);
    }

    private ITypedRegion getPartitionRegion(final IIncLexerToken tok, final String contentType)
    {
        String partEntry; 
        int startOffset = tok.getOffset();
        int length = tok.getLength();
        int idx;
        // A content token forms its own partition, exactly its own offset and length.
        if (contentType==AS_ACTION || contentType==AS_ARG_ACTION || 
                        contentType==AS_COMMENT || contentType==AS_STRING)
            partEntry = contentType;
        else if (contentType==IDocument.DEFAULT_CONTENT_TYPE)
        {
            // For a default token, the region spans the run of non-content tokens around it. For
            // example, take a comment ending at 9, an identifier at 10 (length 4), a colon at 15,
            // an identifier at 17 (length 3) and an action at 21. Asking at offset 16 gives start
            // 10 and end 17+3-1=19, so length 19-10+1=10. Such a region's type is null rather than
            // DEFAULT_CONTENT_TYPE.
            partEntry = null;           // default partition, regions for different entries possible
            idx = tokens.findTokenIndex(tok.getOffset());
            startOffset = getBeginOffset(tok, idx);
            int endOffset = getEndOffset(tok, idx);
            // Adding 1 turns the inclusive last-character offset from getEndOffset into a length.
            length = endOffset - startOffset + 1;
        }
        else partEntry = null;
        return new TypedRegion(startOffset, length, partEntry);
    }

    /**
     * Walks backwards from the given token index over tokens that are not
     * content tokens.
     * 
     * @return the start offset of the first token of the region
     */
    private int getBeginOffset(final IIncLexerToken tok, int idx)
    {
        IIncLexerToken firstTok = tok;
        Token firstToken = null; 
        // Begins one token before the given index. Each step repositions the table's read index
        // explicitly and reads the single token there.
        --idx;
        tokens.setNextTokensIndex(idx);
        try
        {
            firstToken = tokens.nextToken();
        }
        catch (TokenStreamException e)
        {
            AntlrStudioPlugin.log(e);
        }
        int firstTokType = firstToken.getType();
        // Stops at the first content token or at EOF. The last non-content token passed is kept,
        // so if the previous token is already a content token, the region starts at the given
        // token itself.
        while(firstTokType!=Token.EOF_TYPE &&
             !contentTokenTypes.member(firstTokType))
        {
            firstTok = (IIncLexerToken)firstToken;
            tokens.setNextTokensIndex(--idx);
            try
            {
                firstToken = tokens.nextToken();
            }
            catch (TokenStreamException e)
            {
                AntlrStudioPlugin.log(e);
            }
            firstTokType = firstToken.getType();
        }
        return firstTok.getOffset();
    }

    /**
     * Walks forward from the given token index over tokens that are not
     * content tokens.
     * 
     * @return the offset of the last character of the region
     */
    private int getEndOffset(IIncLexerToken tok, int idx)
    {
        IIncLexerToken lastTok = tok;
        Token lastToken = null; 
        // The read index is set only once, to the token after the given one. Each later nextToken
        // call continues forward from there.
        tokens.setNextTokensIndex(idx+1);
        try
        {
            lastToken = tokens.nextToken();
        }
        catch (TokenStreamException e)
        {
            AntlrStudioPlugin.log(e);
        }
        int lastTokType = lastToken.getType();
        // Stops at the first content token or at EOF, keeping the last non-content token passed.
        while(lastTokType!=Token.EOF_TYPE &&
             !contentTokenTypes.member(lastTokType))
        {
            lastTok = (IIncLexerToken)lastToken;
            try
            {
                lastToken = tokens.nextToken();
            }
            catch (TokenStreamException e)
            {
                AntlrStudioPlugin.log(e);
            }
            lastTokType = lastToken.getType();
        }
        // Returns the offset of the region's last character, not one past it: a token at 17 with
        // length 3 gives 19.
        return lastTok.getOffset()+lastTok.getLength()-1;
    }

}
