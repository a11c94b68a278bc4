/*
 * Listens for messages from the FlipboardManager. When a Flipboard account is created, it rebuilds
 * the fragment's content so that the signed-in layout replaces whatever buildView chose before.
 * The rebuild runs on the UI thread because it touches views, and it is skipped once the fragment
 * no longer has an activity. The fragment registers this observer in onCreate and removes it in
 * onDestroy.
 */
package flipboard.gui.notifications;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$SectionsAndAccountMessage;
import flipboard.toolbox.Observer;

class NotificationsFragment$SectionsAndAccountObserver implements Observer {
    final NotificationsFragment fragment;

    NotificationsFragment$SectionsAndAccountObserver(NotificationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onNotify(Object sender, Object msg, Object data) {
        // Rebuild the page once an account exists so the notifications list replaces the sign-in view
        if (((FlipboardManager$SectionsAndAccountMessage) msg) == FlipboardManager$SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_CREATED) {
            FlipboardManager.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FragmentActivity activity = fragment.getActivity();
                    if (activity != null) {
                        // The new view is built before the old one is removed. frameLayout is
                        // passed only as the parent for layout parameters, since buildView
                        // inflates without attaching.
                        View view = fragment.buildView(LayoutInflater.from(activity), fragment.frameLayout);
                        fragment.frameLayout.removeAllViews();
                        fragment.frameLayout.addView(view);
                    }
                }
            });
        }
    }
}
