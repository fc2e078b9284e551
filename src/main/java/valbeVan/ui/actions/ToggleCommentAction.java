package valbeVan.ui.actions;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;

/**
 * Comments the selected lines with "//", or uncomments them when every one of them is commented
 * already. The viewer does the shifting through its PREFIX and STRIP_PREFIX operations.
 */
public class ToggleCommentAction extends TextEditorAction {

    /**
     * Looked up from the editor's adapter in update and kept once it is found.
     */
    private ITextOperationTarget operationTarget;

    /**
     * The non-empty default prefixes of the configuration. An empty prefix matches every line, so
     * it says nothing about a line being commented. Null until configure is called (the
     * superclass constructor already calls update).
     */
    private String[] prefixes;

    public ToggleCommentAction(ResourceBundle bundle, String prefix, ITextEditor editor) {
        super(bundle, prefix, editor);
    }

    /**
     * Takes the comment prefixes of the viewer's content types from the configuration. Until this
     * is called the action stays disabled.
     */
    public void configure(ISourceViewer sourceViewer, SourceViewerConfiguration configuration) {
        List<String> list = new ArrayList<String>();
        for (String type : configuration.getConfiguredContentTypes(sourceViewer)) {
            String[] defaults = configuration.getDefaultPrefixes(sourceViewer, type);
            if (defaults == null)
                continue;
            for (String p : defaults) {
                // Null, empty and duplicate prefixes are dropped. An empty list keeps the action
                // disabled, because update requires at least one prefix.
                if (p != null && p.length() > 0 && !list.contains(p))
                    list.add(p);
            }
        }
        prefixes = list.toArray(new String[list.size()]);
        update();
    }

    public void run() {
        // validateEditorInputState may refuse to let the input be changed, and then nothing
        // happens.
        if (operationTarget == null || prefixes == null || getTextEditor() == null || !validateEditorInputState())
            return;
        ITextEditor editor = getTextEditor();
        ITextSelection selection = (ITextSelection) editor.getSelectionProvider().getSelection();
        IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());

        // The direction is decided once for the whole selection. If any selected line lacks a
        // prefix, every line gets one.
        final int operation = isCommented(selection, document) ? ITextOperationTarget.STRIP_PREFIX
                : ITextOperationTarget.PREFIX;
        if (!operationTarget.canDoOperation(operation))
            return;
        // Shows the busy cursor while the viewer shifts the lines.
        BusyIndicator.showWhile(editor.getSite().getShell().getDisplay(), new Runnable() {
            public void run() {
                operationTarget.doOperation(operation);
            }
        });
    }

    /**
     * True when every selected line starts, after blanks, with a comment prefix. A selection that
     * ends at the start of a line leaves that line out, as the viewer's shift does.
     */
    private boolean isCommented(ITextSelection selection, IDocument document) {
        try {
            int first = selection.getStartLine();
            int last = selection.getEndLine();
            if (last > first && document.getLineOffset(last) == selection.getOffset() + selection.getLength())
                last--;
            for (int i = first; i <= last; i++) {
                IRegion line = document.getLineInformation(i);
                // Trimming lets indented comments count. A blank line trims to "" and matches no
                // prefix, so it makes the selection count as uncommented.
                String text = document.get(line.getOffset(), line.getLength()).trim();
                boolean found = false;
                for (String p : prefixes) {
                    if (text.startsWith(p))
                        found = true;
                }
                if (!found)
                    return false;
            }
            return true;
        } catch (BadLocationException e) {
            // An offset outside the document counts as uncommented, so run prefixes the lines.
            return false;
        }
    }

    /**
     * Enabled when the editor can be changed and its viewer can prefix lines.
     */
    public void update() {
        super.update();
        // A read-only editor disables the action before the operation target is even looked up.
        if (!canModifyEditor()) {
            setEnabled(false);
            return;
        }
        ITextEditor editor = getTextEditor();
        if (operationTarget == null && editor != null)
            operationTarget = editor.getAdapter(ITextOperationTarget.class);
        setEnabled(operationTarget != null && prefixes != null && prefixes.length > 0
                && operationTarget.canDoOperation(ITextOperationTarget.PREFIX));
    }
}
