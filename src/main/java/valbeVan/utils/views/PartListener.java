/*
 * Tracks whether one workbench part is shown on its page and forwards each change to an optional
 * callback. It reacts only to hidden and visible events for that exact part instance, updating a
 * flag that isVisible reads. The other part events are ignored. register and unregister both reach
 * the page through the part's site, so the listener is added to and removed from the same page.
 */
package valbeVan.utils.views;

import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;

public class PartListener implements IPartListener2 {

    /**
     * Starts true, so isVisible reports visible until the first hidden event for the part arrives,
     * even before register is called.
     */
    private boolean visible;
    private IWorkbenchPart part;
    private IHiddenVisibleListener listener;

    public PartListener(IHiddenVisibleListener listener, IWorkbenchPart part) {
        this.listener = listener;
        this.part = part;
        this.visible = true;
    }

    /**
     * @see IPartListener2#partBroughtToTop(IWorkbenchPartReference)
     */
    @Override
    public void partBroughtToTop(IWorkbenchPartReference partRef) {
    }

    /**
     * @see IPartListener2#partActivated(IWorkbenchPartReference)
     */
    @Override
    public void partActivated(IWorkbenchPartReference partRef) {
    }

    /**
     * @see IPartListener2#partDeactivated(IWorkbenchPartReference)
     */
    @Override
    public void partDeactivated(IWorkbenchPartReference partRef) {
    }

    /**
     * @see IPartListener2#partClosed(IWorkbenchPartReference)
     */
    @Override
    public void partClosed(IWorkbenchPartReference partRef) {
    }

    /**
     * @see IPartListener2#partOpened(IWorkbenchPartReference)
     */
    @Override
    public void partOpened(IWorkbenchPartReference partRef) {
    }

    /**
     * @see IPartListener2#partHidden(IWorkbenchPartReference)
     */
    @Override
    public void partHidden(IWorkbenchPartReference partRef) {
        // getPart(false) does not create a part that is not yet instantiated; it returns null
        // instead, which never matches a non-null tracked part. The == test matches only the same
        // instance.
        if (partRef.getPart(false) == this.part) {
            this.visible = false;

            // With a null listener, only the flag changes.
            if (this.listener != null) {
                this.listener.becomesHidden();
            }
        }
    }

    /**
     * @see IPartListener2#partVisible(IWorkbenchPartReference)
     */
    @Override
    public void partVisible(IWorkbenchPartReference partRef) {
        if (partRef.getPart(false) == this.part) {
            this.visible = true;

            if (this.listener != null) {
                this.listener.becomesVisible();
            }
        }
    }

    /**
     * @see IPartListener2#partInputChanged(IWorkbenchPartReference)
     */
    @Override
    public void partInputChanged(IWorkbenchPartReference partRef) {
    }

    /**
     * @return <true> if the corresponding view is visible otherwise <false>.
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Register the current part listener to handle visible/hidden parts.
     */
    public void register() {
        // Until this runs, no hidden or visible events reach this object, so the flag keeps its
        // initial value.
        this.part.getSite().getPage().addPartListener(this);
    }

    /**
     * Unregister the current part listener.
     */
    public void unregister() {
        this.part.getSite().getPage().removePartListener(this);
    }
}
