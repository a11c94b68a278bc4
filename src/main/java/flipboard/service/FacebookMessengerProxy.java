package flipboard.service;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import flipboard.app.FlipboardApplication;
import flipboard.model.FeedItem;
import flipboard.util.Log;

/**
 * Messenger sharing: while enabled (the app was opened from Messenger to pick something to send),
 * sharing an item sends its link back to the Messenger app instead of opening the share sheet.
 */
public class FacebookMessengerProxy {
    static final Log log = Log.getLogger("messenger");
    static final String MESSENGER_PACKAGE = "com.facebook.orca";

    public static boolean enabled;

    public static void share(Section section, FeedItem item) {
        String url = item.getSourceURL();
        if (url == null) {
            log.warn("nothing to send for %s", item);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(MESSENGER_PACKAGE);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        if (item.title != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, item.title);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            FlipboardApplication.instance.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            log.warn("messenger is not installed: %s", e);
            enabled = false;
        }
    }
}
