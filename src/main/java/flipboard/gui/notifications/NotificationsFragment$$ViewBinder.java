/*
 * Looks up five views by id in the inflated notifications layout and assigns each to the matching
 * fragment field, cast to that field's type. findRequiredView fails when an id is absent from the
 * layout, so a layout missing any of these views makes binding throw rather than leave a field
 * null. The returned unbinder keeps the fragment and later clears the same five fields.
 */
package flipboard.gui.notifications;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;
import flipboard.gui.FLTextView;

public class NotificationsFragment$$ViewBinder<T extends NotificationsFragment> implements ViewBinder {
    @Override
    public final Unbinder bind(Finder finder, Object target, Object obj) {
        NotificationsFragment t = (NotificationsFragment) target;
        // The unbinder only records the target here; the fields it clears are filled by the
        // lookups that follow.
        Unbinder innerUnbinder = new NotificationsFragment$$ViewBinder$InnerUnbinder<>(t);
        t.listView = (ListView) finder.castView((View) finder.findRequiredView(obj,
                R.id.list_view, "field 'listView'"), R.id.list_view, "field 'listView'");
        t.emptyStateText = (FLTextView) finder.castView((View) finder
                .findRequiredView(obj, R.id.notifications_empty_state_text, "field 'emptyStateText'"),
                R.id.notifications_empty_state_text, "field 'emptyStateText'");
        t.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView((View) finder
                .findRequiredView(obj, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'"),
                R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
        t.notificationBannerLayout = (View) finder.findRequiredView(obj, R.id.notification_banner_layout,
                "field 'notificationBannerLayout'");
        t.notificationBannerCloseIcon = (View) finder.findRequiredView(obj, R.id.notification_banner_close_icon,
                "field 'notificationBannerCloseIcon'");
        return innerUnbinder;
    }
}
