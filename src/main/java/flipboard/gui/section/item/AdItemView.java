/*
 * Shows a full-page ad asset in an FLMediaView and turns taps on its hot spots into ad clicks.
 * setAdAsset picks the asset and its picture. hotSpotAt maps a touch point through the asset's
 * scale for the current view size, and the same mapping draws the debug outlines in dispatchDraw.
 * setVideoInfo controls the centred play button, whose click tracks and opens the video URL.
 * setItem only stores the section and item, and the section is passed along whenever an ad URL is
 * handled.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import flipboard.gui.FLMediaView;
import flipboard.model.Ad;
import flipboard.model.FeedItem;
import flipboard.service.FLAdManager;
import flipboard.service.FLAdManager$AdAsset;
import flipboard.service.Section;
import flipboard.util.Load;

/**
 * A full-page ad: the asset's picture scaled to cover the page, with its hot spots tappable. An
 * ad with a video shows a play button that opens it.
 */
public class AdItemView extends FrameLayout implements SectionViewHolder {
    private final FLMediaView imageView;
    private final ImageView playButton;
    private final Paint hitRectPaint = new Paint();
    private final GestureDetector gestureDetector;
    /**
     * Set by setAdAsset; its ad supplies the click tracking URLs in onSingleTapUp.
     */
    private FLAdManager$AdAsset adAsset;
    /**
     * The asset shown; while it is null no hot spot is hit and no outline is drawn.
     */
    private Ad.Asset asset;
    private Ad videoAd;
    private Section section;
    private FeedItem item;

    public AdItemView(Context context) {
        this(context, null);
    }

    public AdItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        imageView = new FLMediaView(context);
        // Centre-crop fills the page; the hot spot rectangles come from the asset's scale factor
        // for this view's size.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setVisibility(GONE);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without video info the click does nothing.
                if (videoAd != null && videoAd.video_info != null) {
                    FLAdManager.trackClick(videoAd.video_info.clickValue, videoAd.video_info.clickTrackingUrls);
                    FLAdManager.handleAdUrl(getContext(), section, videoAd, videoAd.video_info.url);
                }
            }
        });
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        hitRectPaint.setStyle(Paint.Style.STROKE);
        hitRectPaint.setColor(Color.RED);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claims the gesture only when it starts over a hot spot; otherwise the down event
                // is left to super.onTouchEvent.
                return hotSpotAt(e.getX(), e.getY()) != null;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Ad.HotSpot spot = hotSpotAt(e.getX(), e.getY());
                if (spot == null) {
                    return false;
                }
                // The click is tracked with the spot's value and the ad's tracking URLs before the
                // spot's URL is opened.
                FLAdManager.trackClick(spot.click_value, adAsset.ad.click_tracking_urls);
                FLAdManager.handleAdUrl(getContext(), section, adAsset.ad, spot.click_url);
                return true;
            }
        });
    }

    /**
     * Shows the ad's asset that suits a page of width x height.
     */
    public void setAdAsset(FLAdManager$AdAsset adAsset, int width, int height, String navFrom) {
        this.adAsset = adAsset;
        // An asset already chosen on adAsset is used; otherwise the ad picks the best one for
        // width x height. With none, the view is left as it was.
        asset = adAsset.asset != null ? adAsset.asset : adAsset.ad.getBestAssetToDisplay(width, height, true);
        if (asset == null) {
            return;
        }
        // A drawable already in memory is shown directly; otherwise the URL is loaded into the
        // view.
        if (asset.drawable != null) {
            imageView.setDrawable(asset.drawable);
        } else if (asset.url != null) {
            Load.createLoader(getContext()).load(asset.url).into(imageView);
        }
        // Redraws so that the debug outlines follow the new asset.
        invalidate();
    }

    /**
     * An ad with a video gets a play button.
     */
    public void setVideoInfo(Ad ad) {
        videoAd = ad;
        playButton.setVisibility(ad != null && ad.video_info != null && ad.video_info.url != null ? VISIBLE : GONE);
    }

    private Ad.HotSpot hotSpotAt(float x, float y) {
        // Without hot spots, or without a positive asset size, there is nothing to scale, so no
        // spot is hit.
        if (asset == null || asset.hot_spots == null || asset.width <= 0 || asset.height <= 0) {
            return null;
        }
        // The same scale and rectangles are computed in dispatchDraw, so the outlines match the
        // tap areas.
        float scale = asset.getScaleFactor(getWidth(), getHeight());
        for (Ad.HotSpot spot : asset.hot_spots) {
            // Where spots overlap, the first in list order wins.
            if (asset.getHotspotScreenRectF(spot, scale, getWidth(), getHeight()).contains(x, y)) {
                return spot;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector gets the event first; super handles it only when the detector does
        // not.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // A debug setting outlines the hot spots.
        if (FLAdManager.shouldShowHitRects() && asset != null && asset.hot_spots != null && asset.width > 0 && asset.height > 0) {
            float scale = asset.getScaleFactor(getWidth(), getHeight());
            for (Ad.HotSpot spot : asset.hot_spots) {
                RectF rect = asset.getHotspotScreenRectF(spot, scale, getWidth(), getHeight());
                canvas.drawRect(rect, hitRectPaint);
            }
        }
    }

    @Override
    public void setItem(Section section, FeedItem item) {
        this.section = section;
        this.item = item;
    }

    @Override
    public FeedItem getItem() {
        return item;
    }

    @Override
    public View getView() {
        return this;
    }
}
