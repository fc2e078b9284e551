package valbeVan.utils.views;

/**
 * Callback target for a PartListener, told when one watched workbench part is shown or hidden.
 */
public interface IHiddenVisibleListener {

    /**
     * Invoked when the registered view becomes visible.
     */
    void becomesVisible();

    /**
     * Invoked when the registered view becomes hidden.
     */
    void becomesHidden();
}
