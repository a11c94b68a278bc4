/*
 * Stacks vertically an attribution header, the post's plain text, and a picture that fills the
 * height left over. setItem binds the header from the item itself, but takes the text and picture
 * from its primary item. It hides the text when it is empty and the picture when there is none.
 * Action views come from the attribution header, and setActionClickListener attaches a listener
 * only to a view the header returns.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.gui.FLMediaView;
import flipboard.gui.section.AttributionSmall;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.toolbox.AndroidUtil;
import flipboard.util.Load;

/**
 * A social post: its author, its text and its picture if it has one.
 */
public class StatusItemView extends LinearLayout implements SectionViewHolder {
    private final AttributionSmall attribution;
    private final TextView textView;
    private final FLMediaView imageView;
    private FeedItem item;

    public StatusItemView(Context context) {
        this(context, null);
    }

    public StatusItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = AndroidUtil.dpToPx(context, 8);
        attribution = new AttributionSmall(context);
        addView(attribution, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTextColor(Color.BLACK);
        textView.setPadding(padding, padding, padding, padding);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        imageView = new FLMediaView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Height 0 with weight 1 gives the picture all the vertical space after the header and
        // text.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    @Override
    public void setItem(Section section, FeedItem item) {
        this.item = item;
        setTag(item);
        FeedItem primary = item.getPrimaryItem();
        // The header is given the original item, not the primary one.
        attribution.setItem(section, item);
        AndroidUtil.setTextOrHide(textView, primary.getPlainText());
        // With no image the picture is made GONE, not merely left empty, so its weighted space is
        // not reserved.
        if (primary.hasImage()) {
            imageView.setVisibility(VISIBLE);
            Load.createLoader(getContext()).load(primary.getImage()).into(imageView);
        } else {
            imageView.setVisibility(GONE);
        }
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
        // For an action id the header has no view for, the result is null and the listener is
        // dropped.
        View view = getActionView(actionId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
