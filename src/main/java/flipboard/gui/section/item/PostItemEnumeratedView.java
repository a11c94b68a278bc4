/*
 * Builds in code a horizontal row with a large grey number on the left and, beside it, a vertical
 * column of title, publisher attribution and excerpt that takes the remaining width. setNumber
 * fills the number independently of setItem. setItem binds the texts from the item's primary item
 * and hides any text view whose text is empty. The bound item is kept, so getItem returns whatever
 * setItem last received.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.gui.section.AttributionPublisher;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.toolbox.AndroidUtil;

/**
 * A post of a numbered section: its place in the section beside its title, excerpt and
 * publisher.
 */
public class PostItemEnumeratedView extends LinearLayout implements SectionViewHolder {
    private final TextView numberView;
    private final TextView titleView;
    private final TextView excerptView;
    private final AttributionPublisher publisherView;
    private FeedItem item;

    public PostItemEnumeratedView(Context context) {
        this(context, null);
    }

    public PostItemEnumeratedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int padding = AndroidUtil.dpToPx(context, 8);
        setPadding(padding, padding, padding, padding);
        numberView = new TextView(context);
        numberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        numberView.setTextColor(0xFFBDBDBD);
        // The 16dp right padding (twice the 8dp) keeps the number clear of the text column.
        numberView.setPadding(0, 0, padding * 2, 0);
        addView(numberView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LinearLayout text = new LinearLayout(context);
        text.setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setTextColor(Color.BLACK);
        text.addView(titleView);
        publisherView = new AttributionPublisher(context);
        text.addView(publisherView);
        excerptView = new TextView(context);
        excerptView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        excerptView.setTextColor(0xFF424242);
        excerptView.setEllipsize(TextUtils.TruncateAt.END);
        text.addView(excerptView);
        // Width 0 with weight 1 gives the text column all the width left after the number and its
        // padding.
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * The item's position in the section, counted from 0; shown from 1.
     */
    public void setNumber(int number) {
        // Position 0 shows "1" and position 4 shows "5".
        numberView.setText(String.valueOf(number + 1));
    }

    @Override
    public void setItem(Section section, FeedItem item) {
        this.item = item;
        // Title and excerpt come from the primary item, while the publisher view is given the
        // original item.
        FeedItem primary = item.getPrimaryItem();
        AndroidUtil.setTextOrHide(titleView, primary.getStrippedTitle());
        AndroidUtil.setTextOrHide(excerptView, primary.getStrippedExcerptText());
        publisherView.setItem(section, item);
        publisherView.setTimeSpanVisible(true);
        // This check must come after setItem and setTimeSpanVisible, because it reads the text
        // they produce; an empty attribution then collapses instead of leaving a blank line.
        publisherView.setVisibility(TextUtils.isEmpty(publisherView.getText()) ? GONE : VISIBLE);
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
