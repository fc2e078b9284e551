/*
 * Supplies the parts of the grammar editor's viewer: an outline presenter, a highlighter, a
 * grammar analyser, content assist, auto-edit strategies, annotation hovers and comment prefixes.
 * Each accessor builds a fresh object from the color provider and editor passed to the
 * constructor. ASSourceViewer.configure calls getOutlinePresenter, getHighlighter and
 * getGrammarAnalyser directly, while the overridden SourceViewerConfiguration methods are called
 * by the JFace viewer. No presentation reconciler is returned; the viewer installs the Highlighter
 * built from the color provider instead.
 */
package valbeVan.ui.editor;

import valbeVan.AntlrStudioPlugin;
import valbeVan.ui.codeComplete.ASCompletionProcessor;
import valbeVan.ui.codeComplete.ASContentAssistant;
import valbeVan.ui.codeComplete.ActionCompletionProcessor;
import valbeVan.ui.editor.formatting.ASAutoIndentStrategy;
import valbeVan.ui.editor.formatting.ActionAutoCompleteMatches;
import valbeVan.ui.editor.formatting.ActionAutoIndentStrategy;
import valbeVan.ui.editor.formatting.AutoCompleteMatchesStrategy;
import valbeVan.ui.highlighting.Highlighter;
import valbeVan.ui.highlighting.IASColorProvider;
import valbeVan.ui.text.HTMLTextPresenter;
import valbeVan.ui.tree.quickOutline.ASInfoProvider;
import valbeVan.ui.tree.quickOutline.GrammarOutlineInfoControl;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.text.AbstractInformationControlManager;
import org.eclipse.jface.text.DefaultIndentLineAutoEditStrategy;
import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.information.IInformationPresenter;
import org.eclipse.jface.text.information.InformationPresenter;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.part.FileEditorInput;

public class ASSourceViewerConfiguration extends SourceViewerConfiguration {

    private final IASColorProvider colorManager;
    private final ANTLREditor editor ;

    public ASSourceViewerConfiguration(IASColorProvider colorManager, ANTLREditor editor) {
        super();
        this.colorManager = colorManager;
        this.editor = editor ;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.text.source.SourceViewerConfiguration#getPresentationReconciler(org.eclipse.jface.text.source.ISourceViewer)
     */
    public IPresentationReconciler getPresentationReconciler(ISourceViewer viewer) {

        // A null reconciler means the base viewer installs no presentation reconciler of its own.
        return null;
    }

    public IInformationPresenter getOutlinePresenter() {
        // The command id is passed through to the outline control created for each popup.
        InformationPresenter presenter = new InformationPresenter(getOutlinePresenterControlCreator("org.eclipse.jdt.ui.edit.text.java.show.outline"));
        // A null viewer is accepted because the inherited method returns the default partitioning
        // without using its argument.
        presenter.setDocumentPartitioning(getConfiguredDocumentPartitioning(null));
        // A global anchor places the outline relative to the whole text widget rather than at the
        // caret.
        presenter.setAnchor(AbstractInformationControlManager.ANCHOR_GLOBAL);
        ASInfoProvider provider = new ASInfoProvider(this.editor );
        // One provider object serves every partition type registered here, so the outline looks
        // the same wherever the caret sits.
        presenter.setInformationProvider(provider, IDocument.DEFAULT_CONTENT_TYPE);
        presenter.setInformationProvider(provider, ASDocumentPartitioner.AS_ACTION);
        presenter.setInformationProvider(provider, ASDocumentPartitioner.AS_COMMENT);
        presenter.setInformationProvider(provider, ASDocumentPartitioner.AS_COMMENT);
        presenter.setInformationProvider(provider, ASDocumentPartitioner.AS_ARG_ACTION);

        // The popup is at least 50 characters wide and 20 lines tall, with no maximum enforced.
        presenter.setSizeConstraints(50, 20, true, false);
        // Size and location are saved in a dialog-settings section and restored on the next open.
        presenter.setRestoreInformationControlBounds(getSettings("outline_presenter_bounds"), true, true);
        return presenter;
    }

    private IInformationControlCreator getOutlinePresenterControlCreator(final String invokingCommandId) {
        return new IInformationControlCreator() {
            public IInformationControl createInformationControl(Shell parent) {
                // A new resizable control with both scroll bars is built each time the presenter
                // opens.
                return new GrammarOutlineInfoControl(parent, SWT.RESIZE, SWT.V_SCROLL | SWT.H_SCROLL, invokingCommandId, editor);

            }
        };
    }

    private IDialogSettings getSettings(String sectionName) {
        // getSection yields null for an unknown name, so the first call adds the section and later
        // calls reuse it.
        IDialogSettings settings = AntlrStudioPlugin.getDefault().getDialogSettings().getSection(sectionName);
        if (settings == null)
            settings = AntlrStudioPlugin.getDefault().getDialogSettings().addNewSection(sectionName);
        return settings;
    }

    public Highlighter getHighlighter() {
        // A new Highlighter per call; the viewer installs it and uninstalls it on unconfigure.
        return new Highlighter(colorManager);
    }

    public GrammarAnalyser getGrammarAnalyser(ISourceViewer viewer) {
        // The cast requires a FileEditorInput; an editor opened on any other input type throws
        // ClassCastException here.
        IFile file = ((FileEditorInput) editor.getEditorInput()).getFile();
        return new GrammarAnalyser(file, viewer, editor);
    }

    public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
        // Five partition types; each must match a name produced by ASDocumentPartitioner to
        // receive the per-type services below.
        return new String[] { IDocument.DEFAULT_CONTENT_TYPE, ASDocumentPartitioner.AS_ACTION,
                ASDocumentPartitioner.AS_ARG_ACTION, ASDocumentPartitioner.AS_COMMENT, ASDocumentPartitioner.AS_STRING };
    }

    public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
        ASContentAssistant assistant = new ASContentAssistant();
        assistant.setDocumentPartitioning(getConfiguredDocumentPartitioning(sourceViewer));

        // The grammar processor needs the concrete ASSourceViewer, so this configuration works
        // only with that viewer class.
        IContentAssistProcessor processor = new ASCompletionProcessor((ASSourceViewer) sourceViewer);
        assistant.setContentAssistProcessor(processor, IDocument.DEFAULT_CONTENT_TYPE);
        // Action partitions get their own processor; the other partition types have none, so
        // content assist offers nothing there.
        processor = new ActionCompletionProcessor();
        assistant.setContentAssistProcessor(processor, ASDocumentPartitioner.AS_ACTION);

        // When auto-activation is on, proposals appear with no delay after the trigger character.
        assistant.setAutoActivationDelay(0);
        // Auto-activation follows the preference as.showProposalsAutomatically: ASContentAssistant
        // sets it when installed and when the preference changes.
        assistant.setProposalSelectorBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
        // Extra proposal information is shown through the HTML-capable control created below.
        assistant.setInformationControlCreator(getInformationControlCreator(sourceViewer));
        return assistant;
    }

    public IInformationControlCreator getInformationControlCreator(ISourceViewer sourceViewer) {
        return new IInformationControlCreator() {

            public IInformationControl createInformationControl(Shell parent) {
                // A new plain information control with style 0 is made per request, rendering its
                // text through the HTML presenter.
                return new DefaultInformationControl(parent, 0, new HTMLTextPresenter(true));
            }
        };
    }

    public IAutoEditStrategy[] getAutoEditStrategies(ISourceViewer sourceViewer, String contentType) {
        // Content types not matched below, such as argument actions and strings, get null and thus
        // no auto-edit strategy.
        IAutoEditStrategy[] auto = null;
        if (contentType.equals(IDocument.DEFAULT_CONTENT_TYPE)) {
            // JFace applies strategies in array order, so in the default partition bracket
            // matching runs before indentation on each command.
            auto = new IAutoEditStrategy[] { new AutoCompleteMatchesStrategy(editor), new ASAutoIndentStrategy((ASSourceViewer) sourceViewer) };
        } else if (contentType.equals(ASDocumentPartitioner.AS_ACTION)) {
            auto = new IAutoEditStrategy[] { new ActionAutoCompleteMatches(), new ActionAutoIndentStrategy() };
        } else if (contentType.equals(ASDocumentPartitioner.AS_COMMENT)) {
            auto = new IAutoEditStrategy[] { new DefaultIndentLineAutoEditStrategy() };
        }
        return auto;
    }

    public String[] getDefaultPrefixes(ISourceViewer sourceViewer, String contentType) {
        // "//" is the prefix used when lines are commented or uncommented, for every content type.
        return new String[] { "//", "" };
    }

    public IAnnotationHover getAnnotationHover(ISourceViewer sourceViewer) {
        // The vertical ruler and overview ruler share one hover class, told apart only by the mode
        // constant.
        return new ASAnnotationHover(ASAnnotationHover.VERTICAL_RULER_HOVER);
    }

    public IAnnotationHover getOverviewRulerAnnotationHover(ISourceViewer sourceViewer) {
        return new ASAnnotationHover(ASAnnotationHover.OVERVIEW_RULER_HOVER);
    }
}
