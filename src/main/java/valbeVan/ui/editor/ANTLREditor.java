/*
 * Provides the Eclipse text editor for grammar files. The constructor installs ASDocumentProvider,
 * initializeEditor builds the colour manager and viewer configuration, and createSourceViewer
 * creates the ASSourceViewer. That viewer's parse tree and grammar analyser feed the outline page,
 * the syntax diagram view and the task tags updated after each save. createActions registers the
 * editor's commands under JDT command ids, and the context menu shows two of them. On dispose the
 * editor removes four kinds of marker from its file before releasing colours and the base editor.
 */
package valbeVan.ui.editor;

import valbeVan.AntlrStudioPlugin;
import valbeVan.Messages;
import valbeVan.core.ast.IGrammar;
import valbeVan.core.lexer.TokenTable;
import valbeVan.ui.ASContentOutlinePage;
import valbeVan.ui.actions.GotoRuleDefAction;
import valbeVan.ui.actions.ToggleCommentAction;
import valbeVan.ui.sDiagram.SyntaxDiagramView;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.SourceViewerDecorationSupport;
import org.eclipse.ui.texteditor.TextOperationAction;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

/**
 * This class is the valbeVan editor (.g)
 */

public class ANTLREditor extends TextEditor
{

    /**
     * Created in initializeEditor, handed to the viewer configuration, and disposed in dispose, so
     * its colours live exactly as long as the editor.
     */
    private ColorManager colorManager;
    /**
     * Created lazily on the first outline adapter request and reused for every later request.
     */
    private ASContentOutlinePage contentOutlinePage;

    /**
     * Creates a new editor for valbeVan grammar files (.g)
     */
    public ANTLREditor()
    {
        super ();
        setRulerContextMenuId("#AntlrStudioRulerContext");
        // Set in the constructor so that every document this editor loads comes from
        // ASDocumentProvider, which attaches an ASDocumentPartitioner to it.
        setDocumentProvider(new ASDocumentProvider());
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#initializeEditor()
     * 
     * creates and initializes the color manager and sets the appropriate source
     * viewer configuration
     */
    protected void initializeEditor()
    {
        super.initializeEditor();
        // Must be created before the configuration on the next line, because the configuration
        // receives it.
        colorManager = new ColorManager();
        setSourceViewerConfiguration(new ASSourceViewerConfiguration(colorManager, this));
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#createPartControl(org.eclipse.swt.widgets.Composite)
     */
    public void createPartControl(Composite parent)
    {
        super.createPartControl(parent);
    }

    /**
     * Disposes the color manager, deletes old semantic error markers, and
     * finally calls the super implementation.
     * 
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#dispose()
     */
    public void dispose()
    {
        // Precondition: the editor input must be a FileEditorInput; any other input type throws
        // ClassCastException here.
        IFile file = ((FileEditorInput) getEditorInput()).getFile();
        if (file != null)
        {
            try
            {
                // Running all deletions inside one IWorkspaceRunnable batches the resulting
                // resource change notifications into a single workspace operation; no progress
                // monitor is passed.
                file.getWorkspace().run(new IWorkspaceRunnable()
                {
                    public void run(IProgressMonitor monitor) throws CoreException
                    {
                        // Removes only markers of these four exact types, because deleteAllMarkers
                        // does not include subtypes.
                        deleteAllMarkers(file, "AntlrStudio.declErrMarker");
                        deleteAllMarkers(file, "AntlrStudio.undecRefMarker");
                        deleteAllMarkers(file, "AntlrStudio.declWarningMarker");
                        deleteAllMarkers(file, "AntlrStudio.undecTerminalMarker");
                    }
                }, null);
            }
            catch (CoreException e)
            {
                // A failed deletion is only logged, so dispose still goes on to release the
                // colours and the base editor.
                AntlrStudioPlugin.log(e);
            }
        }

        // Colours are released before the base editor is disposed.
        colorManager.dispose();
        super.dispose();

    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#createSourceViewer(org.eclipse.swt.widgets.Composite,
     * org.eclipse.jface.text.source.IVerticalRuler, int)
     */
    protected ISourceViewer createSourceViewer(Composite parent, IVerticalRuler ruler, int styles)
    {

        // The viewer is given this editor and the shared overview ruler, and the ruler is shown
        // only when the preference enables it.
        ASSourceViewer viewer = new ASSourceViewer(parent, ruler, getOverviewRuler(), isOverviewRulerVisible(),
                styles, this);

        // Called only for its side effect: it creates and configures the decoration support for
        // this viewer, which calls configureSourceViewerDecorationSupport below. The returned
        // object is not needed here.
        getSourceViewerDecorationSupport(viewer);
        return viewer;
    }

    /**
     * @return the valbeVan source viewer
     */
    public ASSourceViewer getASSourceViewer()
    {
        // The cast holds because createSourceViewer always creates an ASSourceViewer.
        return (ASSourceViewer) super.getSourceViewer();
    }

    /**
     * @return the document of this editor
     */
    public IDocument getDocument()
    {
        return getSourceViewer().getDocument();
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#createActions()
     */
    protected void createActions()
    {
        // Extend superclass
        super.createActions();

        // Define the action "ShowOutline"
        TextOperationAction action = null;
        // The "ShowOutline." prefix selects this action's label and tooltip keys in the bundle.
        // The operation code is executed by the viewer, and the final true lets the action run on
        // read-only documents.
        action = new TextOperationAction(Messages.getResourceBundle(), "ShowOutline.", this, ASSourceViewer.SHOW_OUTLINE,
                true);
        action.setActionDefinitionId("org.eclipse.jdt.ui.edit.text.java.show.outline");
        // Registering the action under the JDT command id means any key binding for that command
        // runs it in this editor.
        setAction("org.eclipse.jdt.ui.edit.text.java.show.outline", action);

        // Define the action "GotoRule"
        GotoRuleDefAction rAction = null;
        // Goes to a rule's definition. It is bound to the command id normally used for opening a
        // declaration.
        rAction = new GotoRuleDefAction(Messages.getResourceBundle(), "Editor.GotoRule.", this);
        rAction.setActionDefinitionId("org.eclipse.jdt.ui.edit.text.java.open.editor");
        setAction("org.eclipse.jdt.ui.edit.text.java.open.editor", rAction);

        // Define the action "ContentAssistProposal"
        action = new TextOperationAction(Messages.getResourceBundle(), "ContentAssistProposal.", this, ISourceViewer.CONTENTASSIST_PROPOSALS);
        action.setActionDefinitionId("org.eclipse.ui.edit.text.contentAssist.proposals");
        // Stored under the name "ContentAssistProposal" while bound to the platform content-assist
        // command id.
        setAction("ContentAssistProposal", action);
        
        // Define the action ToggleComment
        ToggleCommentAction tAction = null;
        tAction = new ToggleCommentAction(Messages.getResourceBundle(), "ToggleComment.", this);
        tAction.setActionDefinitionId("org.eclipse.jdt.ui.edit.text.java.toggle.comment");
        setAction("org.eclipse.jdt.ui.edit.text.java.toggle.comment", tAction);
        // Marked state dependent so its enabled state is refreshed when the editor's state
        // changes, for example when it becomes read-only.
        markAsStateDependentAction("org.eclipse.jdt.ui.edit.text.java.toggle.comment", true);
        // Must run after setAction above, because it looks the action up by its id.
        configureToggleCommentAction(); 
            
        // Define the action "QuickFix"
        action = new TextOperationAction(Messages.getResourceBundle(), "CorrectionAssistProposal.",
                this,ASSourceViewer.CORRECTIONASSIST_PROPOSALS);
        action.setActionDefinitionId("org.eclipse.jdt.ui.edit.text.java.correction.assist.proposals");
        setAction("QuickFix", action);

    }
    
    private void configureToggleCommentAction()
    {
        IAction action= getAction("org.eclipse.jdt.ui.edit.text.java.toggle.comment"); //$NON-NLS-1$

        // The type check means nothing is configured if another kind of action has been stored
        // under this id.
        if (action instanceof ToggleCommentAction) {
           ISourceViewer sourceViewer= getSourceViewer();
           // The action is configured from the same viewer and configuration the editor itself
           // uses.
           SourceViewerConfiguration configuration= getSourceViewerConfiguration();
           ((ToggleCommentAction) action).configure(sourceViewer, configuration);
        }

   }

    /**
     * @return the parse tree from the ASSourceViewer
     */
    public IGrammar getParseTree()
    {
        // May be null: getAdapter below checks the same call for null before using it.
        return ((ASSourceViewer) getSourceViewer()).getParseTree();
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#getAdapter(java.lang.Class)
     *  
     */
    public Object getAdapter(@SuppressWarnings("rawtypes") Class adapter)
    {
        if (IContentOutlinePage.class.equals(adapter))
        {
            // The outline page is created once per editor. Later requests return the same page
            // even if the parse tree has changed since.
            if (contentOutlinePage == null)
            {
                ASSourceViewer viewer = (ASSourceViewer) getSourceViewer();
                contentOutlinePage = new ASContentOutlinePage(this, viewer);
                IGrammar pt = viewer.getParseTree();
                // Without a parse tree the page is returned with no input set.
                if (pt != null)
                    contentOutlinePage.setInput(pt);
            }
            return contentOutlinePage;
        }
        else if (SyntaxDiagramView.class.equals(adapter))
        {
            ASSourceViewer viewer = (ASSourceViewer) getSourceViewer();
            // Unlike the outline page, a new view object is built on every request.
            return new SyntaxDiagramView(viewer);
        }
         
        return super.getAdapter(adapter);
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#initializeKeyBindingScopes()
     */
    protected void initializeKeyBindingScopes()
    {
        super.initializeKeyBindingScopes();
        // The base scopes are set first and then replaced entirely by the single editor-specific
        // scope.
        setKeyBindingScopes(new String[] { "AntlrStudio.ui.editorScope" });
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractDecoratedTextEditor#editorContextMenuAboutToShow(org.eclipse.jface.action.IMenuManager)
     */
    protected void editorContextMenuAboutToShow(IMenuManager menu)
    {
        super.editorContextMenuAboutToShow(menu);
        // Both actions go into the "additions" group, after everything the base menu already
        // added.
        addAction(menu, "additions", "org.eclipse.jdt.ui.edit.text.java.open.editor");

        addAction(menu, "additions", "org.eclipse.jdt.ui.edit.text.java.toggle.comment");

    }

    /**
     * Disables the cursor line painter preferences.
     * 
     * @see org.eclipse.ui.texteditor.AbstractDecoratedTextEditor#configureSourceViewerDecorationSupport(SourceViewerDecorationSupport)
     */
    protected void configureSourceViewerDecorationSupport(SourceViewerDecorationSupport support)
    {
        super.configureSourceViewerDecorationSupport(support);
        // Null keys switch off the current-line highlight for this editor, whatever the global
        // preference is.
        support.setCursorLinePainterPreferenceKeys(null, null);
    }

    /**
     * Updates the task tags after saving
     * 
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#doSave(IProgressMonitor)
     */
    @Override
    public void doSave(IProgressMonitor monitor)
    {
        // The document is saved first; task tags are then computed from the current document text
        // and token table.
        super.doSave(monitor);

        GrammarAnalyser ga = getASSourceViewer().getGrammarAnalyser();
        // Task tags are left unchanged when there is no analyser, no token table, or no file.
        if (ga != null)
        {
            TokenTable tokens = ga.getTokenTable();
            if (tokens != null)
            {
                IFile res = ((FileEditorInput) getEditorInput())
                        .getFile();
                if (res != null)
                    TaskTagManager.manageTags(res, getDocument(), tokens,monitor);
            }
        }
    }

    @Override
    public void close(boolean save)
    {
        super.close(save);
    }

    /**
     * Deletes all markers of the given type from the given file.
     * 
     * @param file
     * @param type
     * @throws CoreException
     */
    private void deleteAllMarkers(IFile file, String type) throws CoreException
    {
        // Searches the file for markers of this exact type only.
        IMarker[] markers = file.findMarkers(type, false,
                IResource.DEPTH_INFINITE);
        for (IMarker marker : markers)
        {
            // If a deletion throws, the loop stops and the exception reaches the workspace
            // runnable in dispose, where it is logged.
            marker.delete();
        }
    }
}
