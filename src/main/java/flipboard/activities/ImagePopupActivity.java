/*
 * Full-screen activity that zooms an image out of its place on the calling screen. onCreate reads
 * the image URL, source rect, background color and source URL from the intent, binds the chrome
 * and builds a synthetic feed item for saving. The popup itself is built on the first pre-draw.
 * The popup's state changes then drive the chrome's visibility and the finishing of the activity.
 */
package flipboard.activities;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.model.Image;
import flipboard.toolbox.AndroidUtil;

public class ImagePopupActivity extends FlipboardActivity {
    /**
     * Bound by ButterKnife; starts transparent and is faded by the popup's state listener.
     */
    public ViewGroup chrome;

    int backgroundColor;
    Rect sourceRect;
    String imageUrl;
    /**
     * Synthetic item carrying the image and source URLs, used to decide whether saving is offered
     * and passed to ImageSave on download.
     */
    FeedItem feedItem2;

    ViewGroup rootLayout;
    ImagePopupActivity$PopupViewContainer popupContainer;

    /**
     * Orientation reported when the activity was created; updateOrientation requests it again.
     */
    private int originalOrientation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.popup_image_activity);
        ButterKnife.bind(this);
        originalOrientation = AndroidUtil.getCurrentOrientation(this);

        inputEnabled = false;

        imageUrl = getIntent().getStringExtra("extra_image_url");
        sourceRect = getIntent().getParcelableExtra("extra_image_rect");
        // Without a color extra the background defaults to white.
        backgroundColor = getIntent().getIntExtra("extra_background_color", Color.WHITE);
        String sourceUrl = getIntent().getStringExtra("extra_source_url");

        if (imageUrl == null) {
            finish();
        }
        if (sourceRect == null) {
            finish();
        }

        feedItem2 = new FeedItem("synthetic-client-unknown-item-type");
        feedItem2.image = new Image();
        feedItem2.image.largeURL = imageUrl;
        feedItem2.sourceURL = sourceUrl;
        // The download button is hidden when the item reports that its image cannot be saved.
        if (!feedItem2.canSaveImage()) {
            chrome.findViewById(R.id.image_viewer_download).setVisibility(View.GONE);
        }

        rootLayout = (ViewGroup) findViewById(R.id.root_layout);
        // Deferred to pre-draw so the root layout has its size, which the popup's fit scale and
        // home translation depend on.
        rootLayout.getViewTreeObserver().addOnPreDrawListener(new ImagePopupActivity$1(this));
        chrome.setAlpha(0);
    }

    @Override
    public final String getScreenName() {
        return "view_image";
    }

    @Override
    protected final void updateOrientation() {
        setRequestedOrientation(originalOrientation);
    }

    @Override
    public void onBackPressed() {
        // Before the image has shown, or while it animates, back falls through to the inherited
        // handling. Otherwise it plays the dismiss animation, which finishes the activity when it
        // ends.
        if (popupContainer == null || !popupContainer.loaded || (popupContainer != null && popupContainer.animating)) {
            super.onBackPressed();
        }
        else if (popupContainer != null) {
            popupContainer.dismiss();
        }
    }
}
