package flipboard.activities;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Full-screen player for a video a flipmag page asked for ("uri", made by
 * FlipmagDetailView$FlipmagWebViewClient): flvideo://h264... is a file the platform player can
 * play, flvideo://video... a video page, shown in a web view. The video's own URL is the "url"
 * query parameter, or else what follows the kind.
 */
public class VideoActivity extends FlipboardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Uri uri = getIntent().getParcelableExtra("uri");
        if (uri == null) {
            finish();
            return;
        }
        String url = uri.getQueryParameter("url");
        if (url == null) {
            // flvideo://h264/http://... : everything after the kind
            String rest = uri.toString().substring(("flvideo://" + uri.getHost()).length());
            url = rest.startsWith("/") ? rest.substring(1) : rest;
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        View player;
        if ("h264".equals(uri.getHost())) {
            VideoView videoView = new VideoView(this);
            MediaController controller = new MediaController(this);
            controller.setAnchorView(videoView);
            videoView.setMediaController(controller);
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
            player = videoView;
        } else {
            WebView webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(url);
            player = webView;
        }
        root.addView(player, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setContentView(root);
    }

    @Override
    public String getScreenName() {
        return "video";
    }
}
