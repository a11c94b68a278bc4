package flipboard.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import flipboard.activities.VideoActivity;
import flipboard.model.Ad$VideoInfo;
import flipboard.model.FeedItem;
import flipboard.toolbox.AndroidUtil;

import java.util.Locale;

/**
 * Plays videos full screen in VideoActivity: video files in the platform player, video pages in a
 * web view.
 */
public class VideoUtil {
    static final Log log = Log.getLogger("video");

    /**
     * Plays the item's video; fromFeed tells whether it was started from a feed rather than from
     * an item page.
     */
    public static void playVideo(Context context, FeedItem item, boolean fromFeed) {
        String url = item.videoSiteURL != null ? item.videoSiteURL : item.getSourceURL();
        log.debug("play video %s (from feed: %s)", url, fromFeed);
        play(context, url);
    }

    /**
     * Plays the video of a video ad.
     */
    public static void playVideo(Context context, Ad$VideoInfo videoInfo) {
        play(context, videoInfo.url);
    }

    private static void play(Context context, String url) {
        if (url == null) {
            return;
        }
        // The same flvideo form a flipmag page uses: h264 for files the platform can play.
        String lower = url.toLowerCase(Locale.US);
        String kind = lower.endsWith(".mp4") || lower.contains("html5") ? "h264" : "video";
        Uri uri = Uri.parse("flvideo://" + kind + "/" + url);
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("uri", uri);
        if (AndroidUtil.findActivity(context) == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
