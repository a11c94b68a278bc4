/*
 * Shows a promoted video ad as a feed card: a label on top, a video frame, and a text block with a
 * title, a description and an optional call-to-action link. setItem stores the section and item,
 * decides whether the video is vertical, plays a cached video file or falls back to the poster
 * image, and installs the click handlers. onMeasure and onLayout then size and place the children
 * according to that vertical flag. Player state events toggle the play button and progress bar,
 * the blend flag and the item's colors drive the text and background, and page visibility changes
 * feed an ad viewability tracker.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.moat.analytics.mobile.NativeDisplayTracker;

import flipboard.app.R;
import flipboard.app.flipping.FLViewIntf;
import flipboard.gui.FLFlippableVideoView;
import flipboard.gui.FLFlippableVideoView$VideoStateEvent;
import flipboard.gui.FLMediaView;
import flipboard.gui.FLTextView;
import flipboard.gui.FLViewGroup;
import flipboard.model.FeedItem;
import flipboard.service.FLAdManager;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.rx.SubscriberAdapter;
import flipboard.toolbox.usage.UsageEvent.EventAction;
import flipboard.usage.FlipboardUsageManager;
import flipboard.util.ColorFilterUtil;
import flipboard.util.Download;
import flipboard.util.Load;
import flipboard.util.MoatHelper;
import flipboard.util.VideoUtil;

import java.io.File;

import rx.Observable;

public class VideoAdItemView extends FLViewGroup implements FLViewIntf, SectionViewHolder {
    FLTextView promotedLabel;
    FrameLayout videoFrame;
    LinearLayout videoText;
    FLFlippableVideoView videoView;
    ImageView playButton;
    FLMediaView fallbackImage;
    FLTextView title;
    FLTextView description;
    FLTextView callToActionView;
    ProgressBar progressBar;
    FeedItem feedItem;
    /**
     * Set by setItem from the item's video info; it controls cropping, measurement, layout and
     * whether the blend colors apply.
     */
    private boolean vertical;
    private boolean blend = false;
    /**
     * Elapsed-realtime timestamp of the previous visibility callback, or 0 before the first one.
     */
    private long lastLayoutTime;
    /**
     * The tracker returned by MoatHelper is passed back on every visibility change, so the same
     * tracker can be reused.
     */
    private NativeDisplayTracker displayTracker;
    Section section;

    public VideoAdItemView(Context context) {
        this(context, null);
    }

    public VideoAdItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoAdItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Example with 800x1000 available and a 100 px label: y is 900 and dimension is 720. The width
     * exceeds 720, so the frame is an exact 720 square in wide mode. A 600 px width would instead
     * give a 600 square and the narrow text sizes, while vertical items measure the frame at the
     * full available size.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int availableWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int availableHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        int contentWidthSpec = widthMeasureSpec;

        // The label is measured first because its height is subtracted from the space left for the
        // frame and the text.
        measureChildView(this.promotedLabel, widthMeasureSpec, heightMeasureSpec);

        int y = availableHeight - this.promotedLabel.getMeasuredHeight();
        // Vertical videos fill the view; others get a square frame no larger than 80% of the height below the label.
        int dimension = (int) (0.8 * y);
        int usedWidth;
        int usedHeight;
        boolean wide;
        if (vertical) {
            wide = false;
            usedWidth = availableWidth;
            usedHeight = availableHeight;
        } else {
            wide = availableWidth > dimension;
            if (!wide) {
                dimension = availableWidth;
            }
            usedWidth = dimension;
            usedHeight = dimension;
        }
        int widthMeasuredSpec = View.MeasureSpec.makeMeasureSpec(usedWidth, View.MeasureSpec.EXACTLY);
        int heightMeasuredSpec = View.MeasureSpec.makeMeasureSpec(usedHeight, View.MeasureSpec.EXACTLY);
        measureChildView(this.videoFrame, widthMeasuredSpec, heightMeasuredSpec);


        // Non-vertical items give the text only what remains under the frame, 180 px in the
        // example above; vertical items keep the full height below the label, since their text is
        // laid over the full-size video.
        if (!vertical) {
            y = y - this.videoFrame.getMeasuredHeight();
        }

        Resources resources = getResources();

        int titleSize;
        int subtextSize;
        int paddingStartEnd;
        int paddingTopBottom;
        if (wide) {
            titleSize = resources.getDimensionPixelSize(R.dimen.video_ad_title_size_wide);
            subtextSize = resources.getDimensionPixelSize(R.dimen.video_ad_subtext_size_wide);
            paddingStartEnd = resources.getDimensionPixelSize(R.dimen.video_ad_padding_horizontal_wide);
            paddingTopBottom = resources.getDimensionPixelSize(R.dimen.video_ad_padding_vertical_wide);
        } else {
            titleSize = resources.getDimensionPixelSize(R.dimen.video_ad_title_size);
            subtextSize = resources.getDimensionPixelSize(R.dimen.video_ad_subtext_size);
            paddingStartEnd = resources.getDimensionPixelSize(R.dimen.video_ad_padding_horizontal);
            paddingTopBottom = resources.getDimensionPixelSize(R.dimen.video_ad_padding_vertical);
        }
        this.title.setTextSizeWithUnit(TypedValue.COMPLEX_UNIT_PX, titleSize);
        this.description.setTextSizeWithUnit(TypedValue.COMPLEX_UNIT_PX, subtextSize);
        this.callToActionView.setTextSizeWithUnit(TypedValue.COMPLEX_UNIT_PX, subtextSize);

        this.videoText.setPadding(paddingStartEnd, paddingTopBottom, paddingStartEnd, paddingTopBottom);

        // The remaining height is only a hint because the spec is UNSPECIFIED, and the text is
        // measured against the full incoming width spec rather than the frame width; the view
        // itself always reports the full available size.
        usedHeight = View.MeasureSpec.makeMeasureSpec(y, View.MeasureSpec.UNSPECIFIED);
        measureChildView(this.videoText, contentWidthSpec, usedHeight);
        setMeasuredDimension(availableWidth, availableHeight);
    }

    /**
     * Vertical items move the frame to the very top and anchor the text above the bottom item
     * padding; other items stack the text directly under the frame.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int cr = r - l;
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        layoutChildFromTop(this.promotedLabel, 0, paddingLeft, cr - paddingRight, 0);
        // This first placement must happen before the non-vertical branch reads
        // videoFrame.getBottom().
        layoutChildFromTop(this.videoFrame, this.promotedLabel.getBottom(), 0, cr, Gravity.CENTER);

        if (this.vertical) {
            int totalHeight = b - t;
            Resources resources = getResources();

            int paddingBottom = resources.getDimensionPixelSize(R.dimen.item_padding_bottom);
            layoutChildFromBottom(this.videoText, totalHeight - paddingBottom, paddingLeft, cr - paddingRight, Gravity.CENTER_VERTICAL);
            layoutChildFromTop(this.videoFrame, 0, 0, cr, Gravity.CENTER);
        } else {
            layoutChildFromTop(this.videoText, this.videoFrame.getBottom(), paddingLeft, cr - paddingRight, Gravity.CENTER_VERTICAL);
            layoutChildFromTop(this.videoFrame, this.promotedLabel.getBottom(), 0, cr, Gravity.CENTER);
        }
    }

    /**
     * Binding must run before anything touches the child fields. The updateColors call returns
     * early while no item has been set, and the underline marks the call-to-action as a link.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        updateColors();
        this.callToActionView.setPaintFlags(this.callToActionView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        Observable<FLFlippableVideoView$VideoStateEvent> videoStateObservable = videoView.getVideoStateObservable();
        // Playing, paused and completed states all show the play button and hide the spinner,
        // while preparing only shows the spinner; states not listed leave the views untouched.
        videoStateObservable.subscribe(new SubscriberAdapter<FLFlippableVideoView$VideoStateEvent>() {
            @Override
            public void onNext(FLFlippableVideoView$VideoStateEvent videoStateEvent) {
                switch (videoStateEvent.message) {
                    case Playing:
                    case Paused:
                    case Completed:
                        playButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        break;

                    case Preparing:
                        progressBar.setVisibility(View.VISIBLE);
                        break;

                    case Error:
                        //if there's media player error, we fall back to static image.
                        FlipboardUsageManager.logEvent(EventAction.unwanted, "promoted_video_mediaplayer_error");
                        showFallbackImage();
                        break;
                }
            }
        });
    }

    /**
     * This must be called after inflation because it uses the bound child views. Only the item's
     * video info can make it vertical, and a vertical video is shown uncropped with a foreground
     * color drawn over it.
     */
    @Override
    public final void setItem(Section section, FeedItem feedItem) {
        this.section = section;
        this.feedItem = feedItem;
        this.vertical = (this.feedItem.videoInfo != null) && this.feedItem.videoInfo.vertical;

        videoView.setCropToFit(!vertical);
        if (this.vertical) {
            videoView.setForeground(getResources().getDrawable(R.color.video_ad_foreground));
        }

        // A video is played only when a temp file for the poster's video URL already exists; a
        // missing file or a missing URL is logged as unwanted and replaced by the poster image.
        if (this.feedItem.posterImage != null && this.feedItem.posterImage.videoURL != null) {
            File file = Download.getTempFile(feedItem.posterImage.videoURL);
            if (file.exists()) {
                videoView.setVideoFile(file);
            } else {
                FlipboardUsageManager.logEvent(EventAction.unwanted, "promoted_video_download_unavailable_while_showing");
                showFallbackImage();
            }
        } else {
            FlipboardUsageManager.logEvent(EventAction.unwanted, "promoted_video_null_while_showing");
            showFallbackImage();
        }

        // Tapping the video records the video click and opens the player, and it does nothing when
        // the item has no video info.
        this.videoFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (VideoAdItemView.this.feedItem.videoInfo != null) {
                    FLAdManager.trackClick(VideoAdItemView.this.feedItem.videoInfo.clickValue, VideoAdItemView.this.feedItem.videoInfo.clickTrackingUrls);
                    VideoUtil.playVideo(getContext(), VideoAdItemView.this.feedItem.videoInfo);
                }
            }
        });

        // The rest of the card and the call-to-action share one handler, which records the item
        // click and has the ad manager open the item's ad URL within this section.
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                FLAdManager.trackClick(VideoAdItemView.this.feedItem.clickValue, VideoAdItemView.this.feedItem.clickTrackingUrls);
                FLAdManager.handleAdUrl(VideoAdItemView.this.getContext(), VideoAdItemView.this.section, VideoAdItemView.this.feedItem.flintAd, VideoAdItemView.this.feedItem.sourceURL);
            }
        };
        setOnClickListener(clickListener);
        callToActionView.setOnClickListener(clickListener);

        // The card is repainted here because its colors depend on the item and on the vertical
        // flag set above.
        updateColors();

        this.title.setText(this.feedItem.title);
        this.description.setText(this.feedItem.description);
        // The call-to-action is hidden when its text is null or empty.
        if (!TextUtils.isEmpty(this.feedItem.callToActionText)) {
            this.callToActionView.setVisibility(VISIBLE);
            this.callToActionView.setText(this.feedItem.callToActionText);
        } else {
            this.callToActionView.setVisibility(GONE);
        }

        // Tagging the view with its item lets the item be read back from the view alone.
        this.setTag(feedItem);
    }

    @Override
    public FeedItem getItem() {
        return this.feedItem;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * This card exposes no action views; the index is ignored here and in the two action methods
     * below, which do nothing.
     */
    @Override
    public final View getActionView(int index) {
        return null;
    }

    @Override
    public final void setActionClickListener(int index, OnClickListener listener) {
        //unsupported
    }

    @Override
    public final boolean handleAction(int index) {
        return false;
    }

    /**
     * A change takes effect immediately, but only once an item is set and only for non-vertical
     * items.
     */
    public void setBlend(boolean blend) {
        this.blend = blend;
        updateColors();
    }

    /**
     * The play button stays visible over the still image. The poster is loaded only when the item
     * has one, but the visibility changes happen either way.
     */
    void showFallbackImage() {
        if (feedItem.posterImage != null) {
            Load.createLoader(getContext()).load(feedItem.posterImage.mediumURL).into(fallbackImage);
        }
        fallbackImage.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Nothing happens until an item is set and the title and description are bound. Blend mode on
     * a non-vertical item uses primary text on a dark background with the blend typeface;
     * otherwise the item's own text and background color strings go through parseColorOrDefault.
     */
    private void updateColors() {
        if (feedItem == null || (title == null) || (description == null)) {
            return;
        }

        int textColor, backgroundColor;
        Resources r = getResources();

        if (blend && !vertical) {
            textColor = r.getColor(R.color.text_primary);
            backgroundColor = r.getColor(R.color.background_dark);
            this.title.setTypeface(FlipboardManager.instance.blendTypeface);
        } else {
            textColor = ColorFilterUtil.parseColorOrDefault(feedItem.textColor);
            backgroundColor = ColorFilterUtil.parseColorOrDefault(feedItem.backgroundColor);
            this.title.setTypeface(FlipboardManager.instance.typeface);
        }

        title.setTextColor(textColor);
        description.setTextColor(textColor);
        callToActionView.setTextColor(textColor);
        promotedLabel.setTextColor(textColor);

        setBackgroundColor(backgroundColor);

    }

    /**
     * Example: a call at 5300 ms elapsed after one at 5000 ms reports a delta of 300, and the
     * first call reports 0. Only the first column on a visible page counts as top visible, and
     * nothing is tracked before an item is set.
     */
    @Override
    public final void onPageVisibilityChanged(boolean visible, int colIdx) {
        if (this.feedItem != null) {
            boolean isTopVisible = (visible && colIdx == 0);
            long delta = 0;
            if (lastLayoutTime != 0) {
                delta = (SystemClock.elapsedRealtime() - lastLayoutTime);
            }

            displayTracker = MoatHelper.updateTracking(this, displayTracker, feedItem.flintAd, isTopVisible, section, delta, "layout");
            lastLayoutTime = SystemClock.elapsedRealtime();
        }
    }
}
