package flipboard.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import flipboard.notifications.BigPictureStyleNotification;
import flipboard.notifications.BigTextStyleNotification;
import flipboard.notifications.FLNotification;
import flipboard.service.FlipboardManager;
import flipboard.service.PushServiceManager;

/**
 * Shows a push message (the GCM broadcast; its data keys come as string extras) for a user that
 * allows push. Keys: title, text, url (opened on tap), imageUrl, timestamp (seconds), pinnedItemId;
 * style "bigPicture" shows imageUrl as a big picture, otherwise it is the large icon of a big text.
 */
public class GCMMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!PushServiceManager.isPushAllowed(FlipboardManager.instance.user)) {
            PushServiceManager.log.info("push not allowed, dropping message");
            return;
        }
        String title = intent.getStringExtra("title");
        String text = intent.getStringExtra("text");
        String url = intent.getStringExtra("url");
        String imageUrl = intent.getStringExtra("imageUrl");
        String timestamp = intent.getStringExtra("timestamp");
        long seconds = timestamp != null ? Long.parseLong(timestamp) : 0;
        String pinnedItemId = intent.getStringExtra("pinnedItemId");
        FLNotification notification;
        if ("bigPicture".equals(intent.getStringExtra("style"))) {
            notification = new BigPictureStyleNotification(FLNotification.defaultId, title, text, url, imageUrl, seconds, pinnedItemId, null);
        } else {
            notification = new BigTextStyleNotification(FLNotification.defaultId, title, text, url, imageUrl, seconds, pinnedItemId, null);
        }
        notification.show(context);
    }
}
