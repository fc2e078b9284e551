package valbeVan.ui;

import valbeVan.core.ast.IGrammar;
import valbeVan.core.parser.incremental.GrammarDefDelta;
import valbeVan.core.parser.incremental.IParseTreeDeltaListener;
import valbeVan.ui.editor.ANTLREditor;
import valbeVan.ui.editor.ASSourceViewer;
import valbeVan.ui.editor.GrammarAnalyser;
import valbeVan.ui.tree.ASTContentProvider2;
import valbeVan.ui.tree.ASTDecorator;
import valbeVan.ui.tree.ASTLabelProvider;
import valbeVan.ui.tree.AlphabeticalSortingAction;
import valbeVan.ui.tree.GrammarTreeViewer;
import valbeVan.utils.astUtils.GotoGrammarElement;

import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.part.Page;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

/**
 * Outline of a grammar: its class definitions and their rules. The tree follows the edits through
 * the analyser's deltas, and a rule or class definition clicked in it is shown in the editor.
 */
public class ASContentOutlinePage extends Page implements IContentOutlinePage, IParseTreeDeltaListener {

    private final ANTLREditor editor;
    private final GrammarAnalyser analyser;
    private GrammarTreeViewer treeViewer;
    /**
     * The newest tree, kept for a control that does not exist yet
     */
    private IGrammar input;

    /**
     * Listens to the viewer's analyser from now on, so no delta is lost before the control is
     * created.
     */
    public ASContentOutlinePage(ANTLREditor editor, ASSourceViewer viewer) {
        this.editor = editor;
        // Without a viewer there is no analyser, and the page does not follow edits.
        this.analyser = viewer != null ? viewer.getGrammarAnalyser() : null;
        if (analyser != null)
            analyser.addDeltaListener(this);
    }

    public void createControl(Composite parent) {
        treeViewer = new GrammarTreeViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
        treeViewer.setContentProvider(new ASTContentProvider2());
        treeViewer.setLabelProvider(new DecoratingLabelProvider(new ASTLabelProvider(), new ASTDecorator()));
        treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                // Only a selection the user made in the tree moves the editor, not one the
                // viewer changes while it follows an edit.
                if (treeViewer.getControl().isFocusControl()) {
                    // Only the first element counts; the viewer is SWT.SINGLE.
                    Object sel = ((IStructuredSelection) event.getSelection()).getFirstElement();
                    GotoGrammarElement.run(editor, sel);
                }
            }
        });
        getSite().getActionBars().getToolBarManager().add(new AlphabeticalSortingAction(treeViewer));
        // The editor keeps this page after the Outline view closed it, so a reopened view needs
        // the listener again (the list holds it once).
        if (analyser != null)
            analyser.addDeltaListener(this);
        // Shows a tree that arrived before the control existed.
        if (input != null)
            treeViewer.initWithInput(input);
    }

    /**
     * Shows the given tree; before the control exists it is only kept.
     */
    public void setInput(IGrammar grammar) {
        input = grammar;
        // A disposed control is skipped; input still holds the tree for a later createControl.
        if (treeViewer != null && !treeViewer.getControl().isDisposed())
            treeViewer.initWithInput(grammar);
    }

    /**
     * Called by the analyser after each parse, on the thread that changed the document; the
     * second argument is the new delta.
     */
    public void treeChanged(IGrammar tree, GrammarDefDelta delta, GrammarDefDelta previousDelta) {
        // A null tree is ignored and the last tree stays shown.
        if (tree == null)
            return;
        // Kept even when no control exists, so createControl shows the newest tree.
        input = tree;
        if (treeViewer == null || treeViewer.getControl().isDisposed())
            return;
        // Without a delta only a whole new input can show the change.
        if (delta == null)
            treeViewer.initWithInput(tree);
        else
            treeViewer.reconcile(tree, delta);
    }

    public void dispose() {
        // Removed so the analyser no longer calls into this page.
        if (analyser != null)
            analyser.removeDeltaListener(this);
        super.dispose();
    }

    public Control getControl() {
        // Null before createControl.
        return treeViewer != null ? treeViewer.getControl() : null;
    }

    public void setFocus() {
        if (treeViewer != null)
            treeViewer.getControl().setFocus();
    }

    public void addSelectionChangedListener(ISelectionChangedListener listener) {
        // Listeners added before the control exists are dropped, not queued.
        if (treeViewer != null)
            treeViewer.addSelectionChangedListener(listener);
    }

    public void removeSelectionChangedListener(ISelectionChangedListener listener) {
        if (treeViewer != null)
            treeViewer.removeSelectionChangedListener(listener);
    }

    public ISelection getSelection() {
        // Empty selection before the control exists.
        return treeViewer != null ? treeViewer.getSelection() : StructuredSelection.EMPTY;
    }

    public void setSelection(ISelection selection) {
        if (treeViewer != null)
            treeViewer.setSelection(selection);
    }
}
