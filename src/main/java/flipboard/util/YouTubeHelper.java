package flipboard.util;

import android.content.Intent;
import android.net.Uri;

import flipboard.app.FlipboardApplication;
import flipboard.toolbox.AndroidUtil;

/**
 * YouTube videos play through the app that opens vnd.youtube: links.
 */
public class YouTubeHelper {
    public static final Log log = Log.getLogger("youtube");

    /**
     * Whether an installed app plays YouTube videos.
     */
    public static boolean isAvailable() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:"));
        return AndroidUtil.canHandleIntent(FlipboardApplication.instance, intent);
    }
}
