package flipboard.gui.notifications;

import butterknife.Unbinder;

/**
 * Returned from bind. It only keeps the bound fragment.
 */
public class NotificationsFragment$$ViewBinder$InnerUnbinder<T extends NotificationsFragment> implements Unbinder {
    private T target;

    protected NotificationsFragment$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }
}
