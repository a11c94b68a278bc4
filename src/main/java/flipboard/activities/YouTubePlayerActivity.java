package flipboard.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Plays a YouTube video of an item ("youtube_video_id"; the item and section come as
 * "extra_current_item" and "sid"). The YouTube player library is not part of this build, so the
 * video is handed to the app that plays vnd.youtube: links, when there is one, and this screen
 * closes.
 */
public class YouTubePlayerActivity extends FlipboardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String videoId = getIntent().getStringExtra("youtube_video_id");
        if (videoId != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                log.warn("no player for youtube video %s", videoId);
            }
        }
        finish();
    }

    @Override
    public String getScreenName() {
        return "youtube_player";
    }
}
