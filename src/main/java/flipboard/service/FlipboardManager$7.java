package flipboard.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FlipboardManager$7 extends BroadcastReceiver {
    final FlipboardManager manager;

    FlipboardManager$7(FlipboardManager flipboardManager) {
        this.manager = flipboardManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        FlipboardManager.log.warn("Received locale changed notification in FlipboardManager");
        // Cleared at once so strings in the old language are not used. If reloading is skipped, it
        // stays null.
        this.manager.dynamicStrings = null;
        if (!this.manager.skipLocaleReload) {
            // Locked on remoteFiles so the map cannot change while it is iterated.
            synchronized (this.manager.remoteFiles) {
                for (RemoteWatchedFile file : this.manager.remoteFiles.values()) {
                    file.refresh();
                }
            }
        }
    }
}
