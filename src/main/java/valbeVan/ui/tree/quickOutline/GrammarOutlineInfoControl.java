/*
 * Shows a grammar parse tree as a filterable outline popup and moves the editor to the node the
 * user picks. createTreeViewer builds a single-selection tree with a name-pattern filter, AST
 * label and content providers, and every level expanded. setInput takes the parse tree, finds the
 * node under the editor's text selection, and passes both tree and node to inputChanged.
 * gotoSelectedElement closes the popup first and then jumps the editor to the chosen node.
 */
package valbeVan.ui.tree.quickOutline;

import valbeVan.core.ast.IGrammar;
import valbeVan.core.parser.tree.AntlrAST;
import valbeVan.ui.tree.ASTContentProvider;
import valbeVan.ui.tree.ASTDecorator;
import valbeVan.ui.tree.ASTLabelProvider;
import valbeVan.utils.astUtils.GetElementForOffset;
import valbeVan.utils.astUtils.GotoGrammarElement;

import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.editors.text.TextEditor;

/**
 * Information control to display the contents as an outline grammer tree.
 */
public class GrammarOutlineInfoControl extends AbstractInformationControl {

    private final TextEditor editor;

    private class GrammarOutlineTreeViewer extends TreeViewer
    {
        public GrammarOutlineTreeViewer(Tree tree) {
            super(tree);
        }
     }
    
    /**
     * Creates a tree information control with the given shell as parent.
     * 
     * @param parent
     *            the parent shell
     * @param shellStyle
     *            the additional styles for the shell
     * @param treeStyle
     *            the additional styles for the tree widget
     * @param invokingCommandId
     *            the id of the command that invoked this control or
     *            <code>null</code>
     * @param editor
     *            the editor whose grammar is outlined
     */
    public GrammarOutlineInfoControl(Shell parent, int shellStyle, int treeStyle,
        String invokingCommandId, TextEditor editor) {
        super(parent, shellStyle, treeStyle, invokingCommandId, false);
        this.editor = editor; 
    }

    @Override
    protected TreeViewer createTreeViewer(Composite parent, int style) {
        // SWT.MULTI is masked out of the caller's style, so the tree allows only one selection and
        // getSelectedElement yields a single node.
        Tree tree = new Tree(parent, SWT.SINGLE | (style & ~SWT.MULTI));

        GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL
            | GridData.GRAB_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL
            | GridData.GRAB_VERTICAL);
        // Sizes the tree to about 12 rows at first; the fill and grab flags still let it grow with
        // the shell.
        gd.heightHint = tree.getItemHeight() * 12;
        tree.setLayoutData(gd);

        TreeViewer treeViewer = new GrammarOutlineTreeViewer(tree);
        treeViewer.addFilter(new NamePatternFilter());
        treeViewer.setLabelProvider(new DecoratingLabelProvider(new ASTLabelProvider(), new ASTDecorator()));
        treeViewer.setContentProvider(new ASTContentProvider());
        // Expands every level, so rules nested under class and grammar definitions show without
        // the user opening nodes.
        treeViewer.setAutoExpandLevel(TreeViewer.ALL_LEVELS);
        return treeViewer;
    }
    
    protected String getId() {
        return "AntlrStudio.QuickOutline"; 
            
    }

    public void setInput(Object information) {
        // A null or String input, such as the text form from the information provider, empties the
        // outline instead of failing the IGrammar cast below.
        if (information == null || information instanceof String) {
            inputChanged(null, null);
            return;
        }

        // Only a text selection carries an offset; that offset picks the node to preselect, so a
        // caret inside a rule selects that rule's node.
        ISelection selection = editor.getSelectionProvider().getSelection();
        if (selection instanceof TextSelection) {
            TextSelection textSelection = (TextSelection)selection;
            AntlrAST selectedElement = 
                GetElementForOffset.runForTree((IGrammar) information, textSelection.getOffset());
            inputChanged(information, selectedElement);
        } else {
            // Without a text selection, the grammar root itself is passed as the element to
            // select.
            inputChanged(information, information);
        }
    }

    protected void gotoSelectedElement() {
        Object sel = getSelectedElement();
        if (sel != null) {
            // The popup is disposed before the jump, so the editor can take focus back.
            dispose();
            GotoGrammarElement.run(editor, sel);
        }
    }

}
