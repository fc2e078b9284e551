package valbeVan.ui.tree.quickOutline;

import org.eclipse.core.text.StringMatcher;
import org.eclipse.jface.dialogs.PopupDialog;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlExtension;
import org.eclipse.jface.text.IInformationControlExtension2;
import org.eclipse.jface.text.IInformationControlExtension3;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

/**
 * A popup with a filter field over a tree: the typed text keeps the elements whose label starts
 * with it ('*' and '?' are wild cards, case is ignored) and their parents; Enter or a click goes
 * to the selected element. Subclasses make the tree and say what going to an element means.
 */
public abstract class AbstractInformationControl extends PopupDialog implements IInformationControl,
        IInformationControlExtension, IInformationControlExtension2, IInformationControlExtension3 {

    private final int treeStyle;
    private Text filterText;
    private TreeViewer treeViewer;
    /**
     * Null while the filter field is empty
     */
    private StringMatcher matcher;

    /**
     * Keeps the elements whose label matches the filter text, and those with a match below them.
     */
    protected class NamePatternFilter extends ViewerFilter {

        /**
         * An element stays when its label matches or any descendant's does, so the path to every
         * deep match stays visible; a non-matching element costs a walk of its subtree.
         */
        public boolean select(Viewer viewer, Object parentElement, Object element) {
            if (matcher == null)
                return true;
            // The viewer must have an ILabelProvider and an ITreeContentProvider; other providers
            // fail these casts with a ClassCastException.
            String label = ((ILabelProvider) treeViewer.getLabelProvider()).getText(element);
            if (label != null && matcher.match(label))
                return true;
            ITreeContentProvider content = (ITreeContentProvider) treeViewer.getContentProvider();
            for (Object child : content.getChildren(element)) {
                if (select(viewer, element, child))
                    return true;
            }
            return false;
        }
    }

    /**
     * @param parent the parent shell
     * @param shellStyle the styles of the popup's shell
     * @param treeStyle the styles of the tree
     * @param invokingCommandId the command that opened the popup (not used)
     * @param showStatusField whether a line at the bottom tells how to use the popup
     */
    public AbstractInformationControl(Shell parent, int shellStyle, int treeStyle, String invokingCommandId,
            boolean showStatusField) {
        // Takes focus on open, persists neither size nor location, and shows no menu or title; a
        // null info text leaves out the status line.
        super(parent, shellStyle, true, false, false, false, false, null,
                showStatusField ? "Type to filter, Enter to go to the element" : null); //$NON-NLS-1$
        // Must be set before create(), which builds the dialog area and so calls createTreeViewer
        // with this style; subclass fields are still unassigned at that point.
        this.treeStyle = treeStyle;
        // The information control manager sizes and places the shell before showing it.
        create();
    }

    /**
     * Creates the tree of the popup in parent.
     */
    protected abstract TreeViewer createTreeViewer(Composite parent, int style);

    /**
     * Goes to the selected element.
     */
    protected abstract void gotoSelectedElement();

    protected boolean hasTitleArea() {
        return true;
    }

    /**
     * The title area holds the filter field.
     */
    protected Control createTitleControl(Composite parent) {
        filterText = new Text(parent, SWT.NONE);
        filterText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        filterText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                setPattern(filterText.getText());
            }
        });
        filterText.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.character == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
                    gotoSelectedElement();
                } else if (e.keyCode == SWT.ARROW_DOWN || e.keyCode == SWT.ARROW_UP) {
                    treeViewer.getTree().setFocus();
                } else if (e.character == SWT.ESC) {
                    // Escape in the filter field closes the popup; the tree has its own listener
                    // for it.
                    dispose();
                }
            }
        });
        return filterText;
    }

    protected Control createDialogArea(Composite parent) {
        treeViewer = createTreeViewer(parent, treeStyle);
        treeViewer.getTree().addSelectionListener(new SelectionAdapter() {
            public void widgetDefaultSelected(SelectionEvent e) {
                gotoSelectedElement();
            }
        });
        treeViewer.getTree().addMouseListener(new MouseAdapter() {
            public void mouseUp(MouseEvent e) {
                // A click on an expander does not select the item, so it goes nowhere.
                TreeItem item = treeViewer.getTree().getItem(new Point(e.x, e.y));
                TreeItem[] selection = treeViewer.getTree().getSelection();
                // Only a left-button release on the one selected item goes there; a right click or
                // a multiple selection does nothing.
                if (e.button == 1 && item != null && selection.length == 1 && selection[0] == item)
                    gotoSelectedElement();
            }
        });
        treeViewer.getTree().addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.character == SWT.ESC)
                    dispose();
            }
        });
        return treeViewer.getControl();
    }

    protected Control getFocusControl() {
        return filterText;
    }

    /**
     * Filters the tree by the typed text and selects the first element left.
     */
    private void setPattern(String text) {
        if (text.length() == 0) {
            matcher = null;
        } else {
            // Case is ignored and '*' and '?' stay wild cards; with prefix matching, "ab" matches
            // "abc" and "ABx" but not "xab".
            matcher = new StringMatcher(text, true, false);
            matcher.usePrefixMatch();
        }
        // Redraw stays off through the refresh, the expansion and the selection, and must be
        // turned back on below.
        treeViewer.getControl().setRedraw(false);
        treeViewer.refresh();
        // Expanding makes the child items real, which the walk below reads; a collapsed node may
        // hold only a placeholder item.
        treeViewer.expandAll();
        if (treeViewer.getTree().getItemCount() > 0) {
            TreeItem first = treeViewer.getTree().getItem(0);
            // The first match is the deepest first item that the filter kept for its label.
            while (first.getItemCount() > 0 && matcher != null && !matcher.match(first.getText()))
                first = first.getItem(0);
            // The walk follows only first children; with an empty filter the first top-level item
            // is selected.
            treeViewer.getTree().setSelection(first);
        }
        treeViewer.getControl().setRedraw(true);
    }

    /**
     * Shows newInput in the tree, with newSelection selected; the filter is cleared.
     */
    protected void inputChanged(Object newInput, Object newSelection) {
        // The filter is cleared before the new input is set, so the new input is not shown
        // filtered by the old text.
        filterText.setText(""); //$NON-NLS-1$
        treeViewer.setInput(newInput);
        if (newSelection != null)
            treeViewer.setSelection(new StructuredSelection(newSelection), true);
    }

    /**
     * The first selected element of the tree, or null
     */
    protected Object getSelectedElement() {
        if (treeViewer == null)
            return null;
        return ((IStructuredSelection) treeViewer.getSelection()).getFirstElement();
    }

    public void setInformation(String information) {
        // the input comes through setInput
    }

    public void setSizeConstraints(int maxWidth, int maxHeight) {
        // the size is set by the caller
    }

    public Point computeSizeHint() {
        return getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
    }

    public void setVisible(boolean visible) {
        // open() shows the shell built in the constructor; hiding does nothing once the shell is
        // disposed.
        if (visible) {
            open();
        } else if (getShell() != null && !getShell().isDisposed()) {
            getShell().setVisible(false);
        }
    }

    public void setSize(int width, int height) {
        getShell().setSize(width, height);
    }

    public void setLocation(Point location) {
        getShell().setLocation(location);
    }

    public void dispose() {
        // Closing disposes the shell, so listeners added by addDisposeListener run; Escape in
        // either control comes here.
        close();
    }

    public void addDisposeListener(DisposeListener listener) {
        getShell().addDisposeListener(listener);
    }

    public void removeDisposeListener(DisposeListener listener) {
        if (getShell() != null && !getShell().isDisposed())
            getShell().removeDisposeListener(listener);
    }

    public void setForegroundColor(Color foreground) {
        applyForegroundColor(foreground, getContents());
    }

    public void setBackgroundColor(Color background) {
        applyBackgroundColor(background, getContents());
    }

    public boolean isFocusControl() {
        return filterText.isFocusControl() || treeViewer.getControl().isFocusControl();
    }

    public void setFocus() {
        getShell().forceFocus();
        filterText.setFocus();
    }

    public void addFocusListener(FocusListener listener) {
        getShell().addFocusListener(listener);
    }

    public void removeFocusListener(FocusListener listener) {
        if (getShell() != null && !getShell().isDisposed())
            getShell().removeFocusListener(listener);
    }

    public boolean hasContents() {
        return treeViewer != null && treeViewer.getInput() != null;
    }

    public Rectangle getBounds() {
        return getShell().getBounds();
    }

    public Rectangle computeTrim() {
        // This is the trim around an empty client area: x and y are the negative offsets of the
        // border, and width and height are its total size.
        return getShell().computeTrim(0, 0, 0, 0);
    }

    /**
     * The information control manager stores and restores the size and the location.
     */
    public boolean restoresSize() {
        return true;
    }

    public boolean restoresLocation() {
        return true;
    }
}
