/*
 * Grammar editor's source viewer. When configured with an ASSourceViewerConfiguration, it installs
 * an outline presenter, a highlighter, a grammar analyser and a correction assistant, and adds a
 * listener that highlights the grammar element under the caret. unconfigure uninstalls each of
 * these and nulls its field, so canDoOperation then reports the outline and correction-assist
 * operations as unavailable. The analyser is handed to the current ASDocument on configure and
 * again on every setDocument, and cleared from it on unconfigure. getParseTree delegates to the
 * analyser and yields null while none is installed.
 */
package valbeVan.ui.editor;

import valbeVan.core.ast.IGrammar;
import valbeVan.core.parser.tree.antlr.GrammarNode;
import valbeVan.ui.highlighting.Highlighter;
import valbeVan.ui.quickFix.ASCorrectionAssistant;

import org.eclipse.core.resources.IMarker;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.information.IInformationPresenter;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.IOverviewRuler;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

public class ASSourceViewer extends SourceViewer {

    private IInformationPresenter outlinePresenter;

    private Highlighter highlighter;

    private GrammarAnalyser analyser;

    private ASCorrectionAssistant correctionAssistant;

    /**
     * Custom operation codes are matched in canDoOperation and doOperation before the superclass
     * sees the code, so an inherited operation with the same value would be hidden.
     */
    public static final int SHOW_OUTLINE = 81;

    public static final int CORRECTIONASSIST_PROPOSALS = 82;
    
    /**
     * A single final instance, so unconfigure removes the same listener object that configure
     * added.
     */
    private final RulerHighlighter rulerHighlighter = new RulerHighlighter();
    
    /**
     * Stays null when the five-argument constructor is used; the correction assistant then gets a
     * null editor and ruler highlighting does nothing.
     */
    private ANTLREditor editor;

    public void configure(SourceViewerConfiguration configuration) {
        super.configure(configuration);

        // Any other configuration type leaves every custom part null, so only the inherited
        // operations are available.
        if (configuration instanceof ASSourceViewerConfiguration) {
            ASSourceViewerConfiguration asConfiguration = (ASSourceViewerConfiguration) configuration;

            outlinePresenter = asConfiguration.getOutlinePresenter();
            outlinePresenter.install(this);

            highlighter = asConfiguration.getHighlighter();
            if (highlighter != null)
                highlighter.install(this);

            // The configuration builds the analyser from the editor's file input and this viewer.
            analyser = asConfiguration.getGrammarAnalyser(this);
            if (analyser != null) {
                analyser.install(this);
                // The document may not be set yet at this point; the setDocument overrides hand
                // the analyser over once it is.
                setAnalyserInDocument(analyser);
            }
            
            correctionAssistant = new ASCorrectionAssistant(editor);
            correctionAssistant.install(this);
            
            // Post-selection events arrive after the selection settles, so the tree walk does not
            // run on every intermediate caret move.
            addPostSelectionChangedListener(rulerHighlighter);
        }

    }

    /**
     * @return Returns the analyser.
     */
    public GrammarAnalyser getGrammarAnalyser() {
        return analyser;
    }

    private void setAnalyserInDocument(GrammarAnalyser analyser) {
        // The cast requires every document given to this viewer to be an ASDocument; any other
        // type throws ClassCastException here.
        ASDocument doc = (ASDocument) getDocument();
        if (doc != null)
            doc.setGrammarAnalyser(analyser);
    }

    public ASSourceViewer(Composite parent, IVerticalRuler verticalRuler, IOverviewRuler overviewRuler,
            boolean showAnnotationsOverview, int styles) {
        super(parent, verticalRuler, overviewRuler, showAnnotationsOverview, styles);
    }

    public ASSourceViewer(Composite parent, IVerticalRuler verticalRuler, IOverviewRuler overviewRuler,
            boolean showAnnotationsOverview, int styles, ANTLREditor editor) {
        super(parent, verticalRuler, overviewRuler, showAnnotationsOverview, styles);
        this.editor = editor;
    }

    public void unconfigure() {
        if (outlinePresenter != null) {
            outlinePresenter.uninstall();
            outlinePresenter = null;
        }
        if (highlighter != null) {
            highlighter.uninstall();
            highlighter = null;
        }
        if (analyser != null) {
            analyser.uninstall();
            analyser = null;
            // The field is already null, so the document's reference is cleared by passing null
            // explicitly.
            setAnalyserInDocument(null);
        }
        if(correctionAssistant != null) {
            correctionAssistant.uninstall();
            correctionAssistant = null;
        }
        // Listeners are removed before super.unconfigure so none fire while the base viewer tears
        // down.
        removePostSelectionChangedListener(rulerHighlighter);
        super.unconfigure();
    }

    public void setCorrectionAssistMarker(IMarker marker) {
        if (correctionAssistant != null) {
            correctionAssistant.setQuickFixMarker( marker );
        }
    }
    
    /**
     * The outline is available only while a presenter is installed. Correction assist needs an
     * installed assistant and follows whether the viewer is editable.
     */
    public boolean canDoOperation(int operation) {
        if (operation == SHOW_OUTLINE) {
            if (outlinePresenter != null)
                return true;
            return false;
        } else if (operation == CORRECTIONASSIST_PROPOSALS) {
            return correctionAssistant != null && isEditable();
        }
        return super.canDoOperation(operation);
    }

    public void doOperation(int operation) {
        // No widget means the viewer has no control to show a popup on, so the request is ignored.
        if (getTextWidget() == null)
            return;

        switch (operation) {
        case SHOW_OUTLINE:
            outlinePresenter.showInformation();
            return;
        case CORRECTIONASSIST_PROPOSALS:{
            correctionAssistant.showPossibleCompletions();
            return;
        }  
        default:
            super.doOperation(operation);
            return;
        }

    }

    public IGrammar getParseTree() {
        if (analyser != null)
            return analyser.getParseTree();
        return null;
    }

    public void setDocument(IDocument document) {
        super.setDocument(document);
        // The analyser outlives document swaps, so each new document must be linked to it again.
        setAnalyserInDocument(analyser);
    }

    public void setDocument(IDocument document, IAnnotationModel annotationModel, int modelRangeOffset,
            int modelRangeLength) {
        super.setDocument(document, annotationModel, modelRangeOffset, modelRangeLength);
        // Same relinking as the two-argument form, for documents shown with a visible range.
        setAnalyserInDocument(analyser);
    }
    
    /**
     * Highlights the grammar element under the caret in the editor's range indicator. Nothing
     * happens until a parse tree exists, when no element contains the offset, or when the viewer
     * has no editor (five-argument constructor).
     */
    private class RulerHighlighter implements ISelectionChangedListener {
        public void selectionChanged(SelectionChangedEvent event) {
            IGrammar tree = getParseTree();
            if(tree != null) {
                // The cast assumes the viewer always posts text selections; the offset is the
                // caret or selection start.
                TextSelection sel = (TextSelection) event.getSelection();
                // Returns the element's start in x and its length in y, or null when nothing is
                // found.
                Point range = RulerHighlightVisitor.visit( (GrammarNode) tree, sel.getOffset() );
                if(range != null && editor != null) {
                    // The last argument false leaves the caret where it is and only moves the
                    // range indicator.
                    editor.setHighlightRange( range.x, range.y, false );
                }
            }
        }
    }
}
