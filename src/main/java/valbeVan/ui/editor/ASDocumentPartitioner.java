package valbeVan.ui.editor;

import antlr.Token;
import antlr.TokenStreamException;
import antlr.collections.impl.BitSet;

import valbeVan.AntlrStudioPlugin;
import valbeVan.core.lexer.IIncLexerToken;
import valbeVan.core.lexer.TokenTable;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.TypedRegion;

/**
 * Partitions are computed on demand from the document's token table rather than tracked across
 * edits.
 */
public class ASDocumentPartitioner implements IDocumentPartitioner
{
    public final static String AS_ACTION ="_as_action";
    public final static String AS_COMMENT = "_as_comment";
    public final static String AS_STRING = "_as_string";
    public final static String AS_ARG_ACTION = "_as_arg_action";
    
    private ASDocument doc;
    private TokenTable tokens;
    
    // lexer token types that end a default partition region
    private final static BitSet contentTokenTypes = new BitSet();
    static {
        // This set must contain exactly the token types that getContentType maps to a non-default
        // type. Region walking stops at these tokens, so the two lists must change together.
        contentTokenTypes.add(63); 
        contentTokenTypes.add(26); 
        contentTokenTypes.add(61); 
        contentTokenTypes.add(27); 
        contentTokenTypes.add(62); 
        contentTokenTypes.add(55); 
        contentTokenTypes.add(56); 
        contentTokenTypes.add(28); 
        contentTokenTypes.add(29); 
        contentTokenTypes.add(34); 
        contentTokenTypes.add(25); 
        contentTokenTypes.add(32);
        contentTokenTypes.add(31);
        contentTokenTypes.add(21);    
    }

    /**
     * @see org.eclipse.jface.text.IDocumentPartitioner#connect(org.eclipse.jface.text.IDocument)
     */
    public void connect(IDocument document)
    {
        // Only ASDocument is accepted; any other document type fails this cast.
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
        // Returning false reports that no partitioning changed. That is consistent because every
        // query recomputes partitions from the current tokens.
        return false;
    }

    /**
     * @see org.eclipse.jface.text.IDocumentPartitioner#getLegalContentTypes()
     */
    public String[] getLegalContentTypes()
    {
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
        switch(tokType)
        {
        case 26:
        case 63:
            return AS_ACTION;
            
        case 27:
        case 61:
        case 62:
            return AS_ARG_ACTION;
            
        case 21:
        case 25:
        case 31:
        case 32:
        case 34:    
            return AS_COMMENT;
        
        case 28:
        case 29:
        case 55:
        case 56:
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
    public ITypedRegion[] computePartitioning(int o, int l)
    {
        // for completeness
        final ITypedRegion[] result = new ITypedRegion[1];
        // Always returns a single default region for the whole requested range.
        result[0] = new TypedRegion(o, l, IDocument.DEFAULT_CONTENT_TYPE);    
        return result;
    }

    /**
     * @see org.eclipse.jface.text.IDocumentPartitioner#getPartition(int)
     */
    public ITypedRegion getPartition(int offset)
    {
        // The helpers that walk the token stream read this field, so it must be refreshed before
        // they run.
        tokens = doc.getTokenTable();
        if (tokens!=null)
        {
            // get the token or tokens at the given offset
            Token tok = tokens.getTokenAtOffset(offset);
            if (tok != null)
            {
                String contentType = getContentType(tok);
                // Tokens from the token table are treated as IIncLexerToken to obtain offsets and
                // lengths.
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
        // Identity comparison works because getContentType only ever returns these constant
        // instances.
        if (contentType==AS_ACTION || contentType==AS_ARG_ACTION || 
                        contentType==AS_COMMENT || contentType==AS_STRING)
            partEntry = contentType;
        else if (contentType==IDocument.DEFAULT_CONTENT_TYPE)
        {
            partEntry = null;           // default partition, regions for different entries possible
            idx = tokens.findTokenIndex(tok.getOffset());
            startOffset = getBeginOffset(tok, idx);
            int endOffset = getEndOffset(tok, idx);
            // The end offset is inclusive, hence the +1. For example, start 10 and end 14 give
            // length 5.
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
        // The walk starts at the preceding token. It keeps the last non-content token passed, or
        // tok itself when the preceding token is content or EOF.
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
        while(firstTokType!=Token.EOF_TYPE &&
             !contentTokenTypes.member(firstTokType))
        {
            firstTok = (IIncLexerToken)firstToken;
            // nextToken advances forward, so the index is reset before each read to step
            // backwards.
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
        // The walk starts after tok and reads forward, letting nextToken advance the index.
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
        // This is the inclusive last character. For example, offset 20 and length 3 give 22.
        return lastTok.getOffset()+lastTok.getLength()-1;
    }

}
