package flipboard.util;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.toolbox.Format;

/**
 * Helpers for the social card of an item.
 */
public class SocialCardHelper {

    /**
     * Text a share of the item starts with: its title and link, or the link alone when it has no
     * title.
     */
    public static String getDefaultShareText(FeedItem item) {
        String url = item.getSourceURL() != null ? item.getSourceURL() : "";
        String title = item.getTitle();
        if (title != null) {
            return Format.format(FlipboardApplication.instance.getString(R.string.immersive_share_template_with_title), title, url);
        }
        return Format.format(FlipboardApplication.instance.getString(R.string.immersive_share_template), url);
    }
}
