/*
 * Keeps an incremental lexer and parser in step with the viewer's document and publishes the
 * grammar AST after each edit. install registers a text-input listener; when a document becomes
 * the input it gains a document listener and is fed to the lexer input, and if not empty it is
 * parsed in full through a synthetic insert event. Each change flows from the lexer's Modification
 * into a parser reset with the previous AST, a parse, replacement of the stored AST and
 * notification of the delta listeners with the new and previous deltas. The constructor starts a
 * symbols manager and a quick-fix manager; uninstall stops both and detaches from the current
 * document.
 */
package valbeVan.ui.editor;

import antlr.RecognitionException;
import antlr.TokenBuffer;
import antlr.TokenStreamException;
import antlr.collections.AST;

import valbeVan.core.ast.IGrammar;
import valbeVan.core.lexer.IncrementalLexer;
import valbeVan.core.lexer.TokenTable;
import valbeVan.core.lexer.jface.DocumentLexerInput;
import valbeVan.core.lexer.language.antlr.ANTLRLanguage;
import valbeVan.core.parser.Modification;
import valbeVan.core.parser.incremental.GrammarDefDelta;
import valbeVan.core.parser.incremental.IParseTreeDeltaListener;
import valbeVan.core.parser.incremental.IncrementalAntlrParser;
import valbeVan.core.parser.tree.antlr.GrammarNode;
import valbeVan.ui.quickFix.QuickFixManager;
import valbeVan.utils.jface.DocListenerUtils;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.ITextInputListener;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.ui.editors.text.TextEditor;

public class GrammarAnalyser
{

    /**
     * Shared by the lexer, which reads from it, and the input listener, which points it at each
     * new document.
     */
    private final DocumentLexerInput lexerInput;

    private final IncrementalLexer lexer;

    private final IncrementalAntlrParser parser;

    private ITextViewer textViewer;

    private Listener listener;

    /**
     * Handed back to parser.reset as the prior tree on the next edit, then replaced by the parse
     * result.
     */
    private GrammarNode ast;

    private final ListenerList deltaListeners = new ListenerList();

    /**
     * Null until the first parse; listeners get it alongside each new delta.
     */
    private GrammarDefDelta lastDelta;

    private final QuickFixManager quickFixManager;

    private SymbolsManager manager;

    public GrammarAnalyser( IFile file, ISourceViewer viewer, TextEditor editor )
    {
        lexerInput = new DocumentLexerInput();

        lexer = new IncrementalLexer( lexerInput, ANTLRLanguage.get() );
        // No token buffer at construction; reset later supplies the lexer's token table for each
        // parse.
        parser = new IncrementalAntlrParser( ( TokenBuffer ) null );
        // The symbols manager must exist before the quick-fix manager, which receives it as an
        // argument.
        manager = new SymbolsManager( this, editor );
        manager.start();
        quickFixManager = new QuickFixManager( file, viewer, manager );
        quickFixManager.start();
    }

    public IGrammar getParseTree()
    {
        return ast;
    }

    public void addDeltaListener( IParseTreeDeltaListener listener )
    {
        deltaListeners.add( listener );
    }

    public void removeDeltaListener( IParseTreeDeltaListener listener )
    {
        deltaListeners.remove( listener );
    }

    public TokenTable getTokenTable()
    {
        // Returns the lexer's live table, the same object parse reads from, not a snapshot.
        return lexer.getUnsafeTokenTable();
    }

    public void install( ITextViewer textViewer )
    {
        this.textViewer = textViewer;
        listener = new Listener();
        // A null viewer is tolerated: the listener is still created but never registered.
        if ( textViewer != null )
        {
            textViewer.addTextInputListener( listener );
        }

    }

    public SymbolsManager getSymbolsManager()
    {
        return this.manager;
    }

    /**
     * Stops the symbols and quick-fix managers, so no marker is created after the editor is gone.
     */
    public void uninstall()
    {
        if ( textViewer != null )
        {
            textViewer.removeTextInputListener( listener );
            // Passing the current document as the old input removes the document listener, so
            // later edits are no longer parsed.
            listener.inputDocumentAboutToBeChanged( textViewer.getDocument(), null );
        }
        listener = null;
        manager.stop();
        quickFixManager.stop();
    }

    private void textAdded( int pos, String text )
    {

        parseAndUpdate( lexer.addTextAndUpdate( pos, text ) );
    }

    private void textRemoved( int pos, int length )
    {

        parseAndUpdate( lexer.removeTextAndUpdate( pos, length ) );
    }

    private void textReplaceRemoved( int pos, int removeLength, int insertLength )
    {

        parseAndUpdate( lexer.replaceRemoveTextUpdate( pos, removeLength, insertLength ) );
    }

    private void parseAndUpdate( Modification mod )
    {

        // The stored tree is replaced even after a failed parse, with whatever AST the parser
        // built.
        ast = ( GrammarNode ) parse( mod );
        fireDelta( parser.getDelta() );
    }

    private AST parse( Modification mod )
    {
        final TokenTable table = lexer.getUnsafeTokenTable();
        table.useFilter( true );

        // The parser must be reset with the current table, change and previous tree before every
        // grammar call.
        parser.reset( table, mod, ast );
        try
        {
            // A recognition or token-stream error ends the parse quietly; the partial AST is still
            // returned so a half-typed grammar keeps a tree.
            parser.grammar();
        }
        catch ( RecognitionException e )
        {}
        catch ( TokenStreamException e )
        {}
        return parser.getAST();
    }

    protected void fireDelta( GrammarDefDelta newDelta )
    {
        // ListenerList hands out an array copy, so a listener may add or remove listeners during
        // notification.
        final Object[] listeners = deltaListeners.getListeners();
        for ( int i = 0; i < listeners.length; i++ )
        {
            ( ( IParseTreeDeltaListener ) listeners[ i ] ).treeChanged( ast, newDelta, lastDelta );
        }
        // Updated only after notification so each listener sees this call's delta as new and the
        // previous one as last.
        lastDelta = newDelta;
    }

    private class Listener implements IDocumentListener, ITextInputListener
    {

        Listener()
        {}

        /**
         * All work happens after the change, in documentChanged.
         */
        public void documentAboutToBeChanged( DocumentEvent event )
        {

        }

        public void documentChanged( DocumentEvent event )
        {
            if ( DocListenerUtils.isRemoving( event ) )
            {
                textRemoved( event.fOffset, event.fLength );
            }
            else if ( DocListenerUtils.isInserting( event ) )
            {
                textAdded( event.fOffset, event.fText );
            }
            else
            {
                // replacement, first a remove and then add
                textReplaceRemoved( event.fOffset, event.fLength, event.fText.length() );
                // Example: replacing 3 characters at offset 10 with "ab" calls
                // textReplaceRemoved(10, 3, 2) then textAdded(10, "ab"), so the parser runs twice
                // and listeners receive two deltas.
                textAdded( event.fOffset, event.fText );
            }

        }

        public void inputDocumentAboutToBeChanged( IDocument oldInput, IDocument newInput )
        {
            if ( oldInput != null )
            {
                oldInput.removeDocumentListener( this );
            }
        }

        public void inputDocumentChanged( IDocument oldInput, IDocument newInput )
        {
            if ( newInput != null )
            {
                newInput.addDocumentListener( this );
                // Set before the synthetic full-text insert below so the lexer reads the new
                // document; an empty document is not parsed until its first edit, and getParseTree
                // keeps its earlier value.
                lexerInput.setDocument( newInput );
                // simulate the document changed event, to parse init.
                if ( newInput.getLength() > 0 )
                    documentChanged( new DocumentEvent( newInput, 0, 0, newInput.get() ) );

            }
        }

    }
}
