/*
 * Clears the five view fields that the fragment's view binder filled, so the fragment no longer
 * holds the old view hierarchy. A second unbind call throws IllegalStateException, because target
 * is nulled at the end of the first.
 */
package flipboard.gui.notifications;

import butterknife.Unbinder;

public class NotificationsFragment$$ViewBinder$InnerUnbinder<T extends NotificationsFragment> implements Unbinder {
    private T target;

    protected NotificationsFragment$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.listView = null;
        target.emptyStateText = null;
        target.swipeRefreshLayout = null;
        target.notificationBannerLayout = null;
        target.notificationBannerCloseIcon = null;
        target = null;
    }
}
