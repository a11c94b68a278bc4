/*
 * Binds a feed item's primary picture and caption, plus an attribution row, into a frame whose
 * bottom strip holds the caption and the attribution. Two flags decide the look: inverted and full
 * bleed both switch to light text, while full bleed alone gives the strip a translucent black
 * backing and lets the picture run under it. onMeasure measures the strip first and, when not full
 * bleed, gives the picture a bottom margin of the strip's height so the two don't overlap. Action
 * lookups and click listeners are passed through to the attribution row.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.FLMediaView;
import flipboard.gui.section.AttributionSmall;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.toolbox.AndroidUtil;
import flipboard.util.Load;

/**
 * A picture or video item: the picture, its caption and the attribution. Full bleed, the picture
 * fills the tile and the text lies over its bottom.
 */
public class ImageItemViewPhone extends FrameLayout implements SectionViewHolder {
    /**
     * Taken from the inflated layout in onFinishInflate and null until then, so setItem and
     * onMeasure need inflation first.
     */
    private FLMediaView imageView;
    private final LinearLayout bottomView;
    private final TextView captionView;
    private final AttributionSmall attribution;
    private boolean fullBleed;
    private boolean inverted;
    private FeedItem item;

    public ImageItemViewPhone(Context context) {
        this(context, null);
    }

    public ImageItemViewPhone(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = AndroidUtil.dpToPx(context, 8);
        bottomView = new LinearLayout(context);
        bottomView.setOrientation(LinearLayout.VERTICAL);
        captionView = new TextView(context);
        captionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        captionView.setMaxLines(3);
        captionView.setEllipsize(TextUtils.TruncateAt.END);
        captionView.setPadding(padding, padding, padding, 0);
        bottomView.addView(captionView);
        attribution = new AttributionSmall(context);
        bottomView.addView(attribution);
    }

    /**
     * Whether the item's picture may fill an area given as fractions of the screen.
     */
    public static boolean canShowFullBleed(FeedItem item, float areaWidth, float areaHeight) {
        // Requires both the primary item's picture and the item's own fit test; the fit test isn't
        // asked when there is no picture.
        return item.getPrimaryItem().hasImage() && item.canShowFullBleedImage(areaWidth, areaHeight);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = (FLMediaView) findViewById(R.id.image);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added after the inflated children so the strip draws over the bottom of the picture.
        addView(bottomView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Applies whatever flags were set before inflation.
        updateColors();
    }

    /**
     * Light text, for pages with a dark background.
     */
    public void setInverted(boolean inverted) {
        this.inverted = inverted;
        updateColors();
    }

    public void setIsFullBleed(boolean fullBleed) {
        this.fullBleed = fullBleed;
        updateColors();
        // The flag changes the picture's margin, which is only computed in onMeasure, so a new
        // layout pass is needed.
        requestLayout();
    }

    private void updateColors() {
        // Text is light on a dark page and on the darkened strip over a picture. Only full bleed
        // adds the backing; otherwise the text sits on the page itself.
        boolean light = inverted || fullBleed;
        captionView.setTextColor(light ? Color.WHITE : Color.BLACK);
        attribution.setInverted(light);
        bottomView.setBackgroundColor(fullBleed ? 0x66000000 : Color.TRANSPARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured first, at most the tile's height, because the frame needs the strip's height
        // before it measures the picture.
        bottomView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST));
        // Unless it bleeds, the picture ends where the text starts.
        ((LayoutParams) imageView.getLayoutParams()).bottomMargin = fullBleed ? 0 : bottomView.getMeasuredHeight();
        // The frame then measures all children, the picture with its new margin: in a 600px tall
        // tile with a 120px strip, the picture gets a 120px bottom margin and stops where the
        // strip begins.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setItem(Section section, FeedItem item) {
        this.item = item;
        setTag(item);
        FeedItem primary = item.getPrimaryItem();
        // No load is started when the primary item has no picture.
        if (primary.hasImage()) {
            Load.createLoader(getContext()).load(primary.getImage()).into(imageView);
        }
        String caption = primary.getStrippedTitle();
        // An empty or null title falls back to the primary item's plain text.
        if (TextUtils.isEmpty(caption)) {
            caption = primary.getPlainText();
        }
        AndroidUtil.setTextOrHide(captionView, caption);
        // The attribution is bound to the whole item, not to the primary one.
        attribution.setItem(section, item);
    }

    @Override
    public FeedItem getItem() {
        return item;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public View getActionView(int actionId) {
        return attribution.getActionView(actionId);
    }

    @Override
    public void setActionClickListener(int actionId, OnClickListener listener) {
        View view = getActionView(actionId);
        // Ids the attribution has no view for are ignored.
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
