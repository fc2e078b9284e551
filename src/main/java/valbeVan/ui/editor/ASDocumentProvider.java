package valbeVan.ui.editor;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.editors.text.FileDocumentProvider;

/**
 * This class provides documents according to IFileEditorInputs 
 */
public class ASDocumentProvider extends FileDocumentProvider
{

    /**
     * @param element
     * @see org.eclipse.ui.editors.text.FileDocumentProvider#createDocument(java.lang.Object)
     */
    protected IDocument createDocument(Object element) throws CoreException
    {
        // create a document as usual and configure it with a document partitioner
        IDocument document = super.createDocument(element);
        // super.createDocument obtains the document from createEmptyDocument, so it is an
        // ASDocument, which connect requires.
        ASDocumentPartitioner partitioner = new ASDocumentPartitioner();
        partitioner.connect(document);
        document.setDocumentPartitioner(partitioner);
        return document;
    }
    
    /**
     * @see org.eclipse.ui.editors.text.StorageDocumentProvider#createEmptyDocument()
     */
    protected IDocument createEmptyDocument()
    {
        return new ASDocument();
    }
}
