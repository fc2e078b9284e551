/*
 * An Eclipse page that draws the syntax diagram of the grammar rule under the editor caret. It
 * listens to post-selection changes of its source viewer. On each change, while visible, it finds
 * the AST node at the caret, narrows it to a lexer or parser rule and the element under the caret,
 * and passes both to DiagramWidget.update, with a null rule when none applies. becomesVisible
 * replays the current selection so changes made while hidden appear. dispose removes the listeners
 * and stops the polling thread.
 */
package valbeVan.ui.sDiagram;

import valbeVan.ASImages;
import valbeVan.core.ast.ClassDefType;
import valbeVan.core.ast.IElement;
import valbeVan.core.ast.IGrammar;
import valbeVan.core.ast.IRule;
import valbeVan.core.parser.tree.AntlrAST;
import valbeVan.ui.editor.ASSourceViewer;
import valbeVan.utils.astUtils.GetElementForOffset;
import valbeVan.utils.views.IHiddenVisibleListener;
import valbeVan.utils.views.PartListener;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.part.Page;

/**
 * Syntax diagram view which creates a display for an ANTLR Grammar
 */
@SuppressWarnings("boxing")
public class SyntaxDiagramView extends Page implements ISelectionChangedListener, IHiddenVisibleListener {
    /**
     * Created in createControl and null before that. It is also what getControl returns.
     */
    private DiagramWidget diagramWidget; // Diagram custom widget

    /**
     * Null for the sheet's default page. In that case no selection listener is registered.
     */
    private final ASSourceViewer sourceViewer; // Related Source Viewer
    /**
     * Interrupted in dispose.
     */
    private DiagramUpdater backgroundThread; // thread which paints the diagram after a pause in the typing

    // Related Part Listener. Notifies us when we are visible
    private PartListener partListener;

    // Flag which will enable and disable the Updater thread
    private boolean shouldContinue;

    // Delay for the thread updater (in miliseconds)
    static private final int TIMEOUT_VALUE = 600; // 0.6 second

    /**
     * Set by SyntaxDiagramSheet after construction. It is used to skip updates while the page is
     * hidden and is unregistered in dispose.
     */
    public void setPartListener(final PartListener partListener) {
        this.partListener = partListener;
    }

    /**
     * Constructs a SyntaxDiagramView.
     */
    public SyntaxDiagramView(final ASSourceViewer srcViewer) {

        // Attach the related source viewer
        sourceViewer = srcViewer;

        // Register this lisener
        if (sourceViewer != null) {
            // Post-selection events are sent by JFace only after a pause in selection changes,
            // such as during keyboard navigation.
            sourceViewer.addPostSelectionChangedListener(this);
        }
    }

    /**
     * @see org.eclipse.ui.part.IPage#createControl(Composite)
     */
    @Override
    public void createControl(final Composite parent) {
        diagramWidget = new DiagramWidget(parent);
    }

    @Override
    public void setFocus() {}

    /**
     * @see org.eclipse.ui.part.IPage#getControl()
     */
    @Override
    public Control getControl() {
        return diagramWidget;
    }

    /**
     * shouldContinue is cleared before the interrupt, so a polling loop woken from sleep sees
     * false and ends.
     */
    @Override
    public void dispose() {
        // Dispose of the container widget
        if (diagramWidget != null) {
            diagramWidget.dispose();
        }

        if (sourceViewer != null) {
            sourceViewer.removePostSelectionChangedListener(this);
        }

        if (partListener != null) {
            partListener.unregister();
        }

        shouldContinue = false;
        if (backgroundThread != null) {
            backgroundThread.interrupt();
        }
    }

    @Override
    public void selectionChanged(final SelectionChangedEvent event) {
        // Get the current selection

        if (partListener != null && !partListener.isVisible()) {
            // Hidden pages skip the work. becomesVisible brings them up to date later.
            return;
        }
        final ISelection selection = event.getSelection();
        // Non-text selections are ignored and leave the diagram unchanged.
        if (selection instanceof TextSelection) {
            final int selOffset = ((TextSelection) selection).getOffset();
            final IGrammar parseTree = sourceViewer.getParseTree();
            AntlrAST currentAST = null;
            IElement element = null;
            if (parseTree != null && selOffset >= 0) {

                // Any node that is not a lexer or parser rule becomes null, and update then
                // receives a null rule.
                currentAST = GetElementForOffset.runForTree(parseTree, selOffset);
                if (currentAST instanceof IRule) {
                    final IRule rule = (IRule) currentAST;
                    final ClassDefType classDef = rule.getGrammarType();
                    if ((classDef == ClassDefType.LEXER) || (classDef == ClassDefType.PARSER)) {
                        element = RuleVisitor.visitRule(rule, selOffset);
                    }
                    else {
                        currentAST = null;
                    }
                }
                else {
                    currentAST = null;
                }

                // If we were disposed we can not perform any updates
                if (diagramWidget.isDisposed()){
                    // The widget can be disposed while this listener is still registered. Calling
                    // update on a disposed SWT widget would throw.
                    return;
                }

                // Update this diagram and return
                diagramWidget.update((IRule) currentAST, element);
            }
        }
    }

    /**
     * @see valbeVan.utils.views.IHiddenVisibleListener#becomesVisible()
     */
    @Override
    public void becomesVisible() {
        // Feeds the viewer's current selection through selectionChanged as if it had just changed.
        final ISelection selection = sourceViewer.getSelection();
        selectionChanged(new SelectionChangedEvent(sourceViewer, selection));
    }

    /**
     * @see valbeVan.utils.views.IHiddenVisibleListener#becomesHidden()
     */
    @Override
    public void becomesHidden() {}

    @Override
    public void init(final IPageSite site) {
        // super.init must run first so that getSite works inside the help action.
        super.init(site);
        final IToolBarManager toolBarMenu = site.getActionBars().getToolBarManager();

        // Opens the help dialog modally on the site's shell.
        final Action helpAction = new Action("Help") {
            @Override
            public void run() {
                final HelpDialog d = new HelpDialog(getSite().getShell());
                d.open();
            }
        };
        helpAction.setImageDescriptor(ASImages.getDescriptor(ASImages.HELPICO));
        helpAction.setToolTipText("Help");
        helpAction.setEnabled(true);
        toolBarMenu.add(helpAction);
    }

    /**
     * A polling loop that sleeps TIMEOUT_VALUE and then redraws on the UI thread. It draws any
     * rule found, without the lexer/parser filter or the visibility check used by
     * selectionChanged.
     */
    private class DiagramUpdater extends Thread {
        @Override
        public void run() {
            while (shouldContinue) {
                try {
                    // An interrupt from dispose throws here. The catch below swallows it, and the
                    // loop then rechecks shouldContinue.
                    sleep(TIMEOUT_VALUE);
                    if (shouldContinue) {
                        // syncExec blocks this thread until the runnable has run on the UI thread,
                        // where the viewer and widget may be accessed.
                        Display.getDefault().syncExec(new Runnable() {
                            @Override
                            public void run() {
                                final IGrammar theGrammar = sourceViewer.getParseTree();
                                // Assumes the viewer's selection is always a TextSelection, or
                                // this cast throws.
                                final TextSelection selection = (TextSelection) sourceViewer.getSelection();
                                final int selOffset = selection.getOffset();

                                if (theGrammar != null && selOffset >= 0) {
                                    AntlrAST currentAST = GetElementForOffset.runForTree(theGrammar, selOffset);
                                    // The page may have been disposed during the sleep, so the
                                    // widget is checked before update.
                                    if (diagramWidget.isDisposed()) {
                                        return;
                                    }
                                    IElement element = null;
                                    if (currentAST instanceof IRule) {
                                        element = RuleVisitor.visitRule((IRule) currentAST, selOffset);
                                    }
                                    else {
                                        currentAST = null;
                                    }
                                    diagramWidget.update((IRule) currentAST, element);
                                }
                            }
                        });
                    }
                }
                catch (final InterruptedException e) {
                    // do nothing
                }
            }
        }
    }

}
