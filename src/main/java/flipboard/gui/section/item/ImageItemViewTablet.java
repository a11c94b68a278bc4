/*
 * Shows a feed item's primary picture scaled to fit entirely inside the frame, with its title on a
 * translucent black strip across the bottom. The picture view comes from the inflated layout. The
 * title is built in code and added over it once inflation finishes, so setItem must come after
 * inflation.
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
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.FLMediaView;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.toolbox.AndroidUtil;
import flipboard.util.Load;

/**
 * A picture or video item on a large screen: the whole picture, with its title over the bottom.
 */
public class ImageItemViewTablet extends FrameLayout implements SectionViewHolder {
    private FLMediaView imageView;
    private final TextView titleView;
    private FeedItem item;

    public ImageItemViewTablet(Context context) {
        this(context, null);
    }

    public ImageItemViewTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = AndroidUtil.dpToPx(context, 16);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setTextColor(Color.WHITE);
        titleView.setBackgroundColor(0x66000000);
        titleView.setMaxLines(3);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setPadding(padding, padding, padding, padding);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = (FLMediaView) findViewById(R.id.image);
        // FIT_CENTER keeps the whole picture visible and leaves empty bands where the aspect
        // ratios differ, instead of cropping.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Added after the inflated children so it draws over the picture. It is pinned to the
        // bottom and is only as tall as its up to three lines need.
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    @Override
    public void setItem(Section section, FeedItem item) {
        this.item = item;
        FeedItem primary = item.getPrimaryItem();
        // No load is started when the primary item has no picture.
        if (primary.hasImage()) {
            Load.createLoader(getContext()).load(primary.getImage()).into(imageView);
        }
        // The title comes from the primary item, not from the wrapping item.
        AndroidUtil.setTextOrHide(titleView, primary.getStrippedTitle());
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
