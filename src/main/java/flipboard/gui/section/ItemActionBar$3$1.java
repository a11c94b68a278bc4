/*
 * Error toast for a failed magazine creation; the offline message is chosen when the network
 * manager reports no connection, otherwise the generic flip-failure message.
 */
package flipboard.gui.section;

import flipboard.app.R;
import flipboard.io.NetworkManager;

class ItemActionBar$3$1 implements Runnable {
    final ItemActionBar$3 parent;

    ItemActionBar$3$1(ItemActionBar$3 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        String toastText;
        if (!NetworkManager.instance.isOnline()) {
            toastText = parent.activity.getString(R.string.flip_failed_offline_toast);
        } else {
            toastText = parent.activity.getString(R.string.flip_failed_toast);
        }
        parent.activity.getToast().show(R.drawable.toast_error, toastText);
    }
}
