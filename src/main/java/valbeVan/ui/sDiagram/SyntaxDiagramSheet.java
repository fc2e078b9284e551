package valbeVan.ui.sDiagram;

import valbeVan.ui.editor.ANTLREditor;
import valbeVan.utils.views.PartListener;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.Page;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.part.PageBookView;

/**
 * Syntax diagram view container which links with the editor
 */
public class SyntaxDiagramSheet extends PageBookView {

    // Create the default page
    @Override
    protected IPage createDefaultPage(final PageBook book) {
        // The default page has no source viewer, so it never receives selection events.
        final Page page = new SyntaxDiagramView(null);
        initPage(page);
        page.createControl(book);
        return page;
    }

    @Override
    protected PageRec doCreatePage(final IWorkbenchPart part) {

        // Try to get a SyntaxDiagramView from the part.
        final Object obj = part.getAdapter(SyntaxDiagramView.class);
        if (obj instanceof SyntaxDiagramView) {
            final SyntaxDiagramView outlinePage = (SyntaxDiagramView) obj;
            initPage(outlinePage);

            // Each page gets its own listener, which the page unregisters when it is disposed.
            final PartListener partListener = new PartListener(outlinePage, this);
            partListener.register();
            outlinePage.setPartListener(partListener);

            outlinePage.createControl(getPageBook());
            return new PageRec(part, outlinePage);
        }

        return null;
    }

    @Override
    protected void doDestroyPage(final IWorkbenchPart part, final PageRec rec) {
        final SyntaxDiagramView page = (SyntaxDiagramView) rec.page;

        page.dispose();
        rec.dispose();
    }

    @Override
    protected IWorkbenchPart getBootstrapPart() {
        final IWorkbenchPage page = getSite().getPage();
        if (page != null) {
            return page.getActiveEditor();
        }
        return null;
    }

    @Override
    protected boolean isImportant(final IWorkbenchPart part) {
        // We only care about editors
        return (part instanceof ANTLREditor);
    }

    @Override
    public void partBroughtToTop(final IWorkbenchPart part) {
        // Do the work that is the same as when a part is activated
        partActivated(part);
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
