/*
 * Supplies quick-outline content for an editor. The subject is a zero-length region at the caret
 * offset. The information is always the editor's parse tree, whatever region is asked for:
 * getInformation2 hands the tree object to the information control, and getInformation returns
 * only its toString text.
 */
package valbeVan.ui.tree.quickOutline;

import valbeVan.ui.editor.ANTLREditor;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.information.IInformationProvider;
import org.eclipse.jface.text.information.IInformationProviderExtension;

public class ASInfoProvider implements IInformationProvider, IInformationProviderExtension
{
    private final ANTLREditor editor;
    
    public ASInfoProvider(ANTLREditor editor) {
        this.editor = editor;
    }

    /**
     * A zero-length region is enough because the information never depends on the subject; null is
     * returned only when no viewer is given.
     */
    public IRegion getSubject(ITextViewer textViewer, int offset) {
        if (textViewer != null) {
            return new Region(offset, 0);
        }
        return null;
    }

    public String getInformation(ITextViewer textViewer, IRegion subject) {
        String result = null;
        Object information = getInformation2(textViewer, subject);
        if (information != null) {
            result = information.toString();
        }
        return result;
    }

    public Object getInformation2(ITextViewer textViewer, IRegion subject)  {
        return editor.getParseTree();
    }
}
