/*
 * Shows an item's publisher, taken from the feed title of the item it stands for or else its
 * source domain, optionally followed by the item's age. setItem and setTimeSpanVisible both store
 * their input and rebuild the text through updateText, so they may be called in either order.
 */
package flipboard.gui.section;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.util.TimeUtil;

/**
 * The publisher line of an article, for example "The Daily Planet · 3h". Empty when the item
 * names no publisher.
 */
public class AttributionPublisher extends TextView {
    private static final int TEXT_COLOR = 0xFF757575;

    private FeedItem item;
    private boolean timeSpanVisible;

    public AttributionPublisher(Context context) {
        this(context, null);
    }

    public AttributionPublisher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setTextColor(TEXT_COLOR);
    }

    public void setItem(Section section, FeedItem item) {
        this.item = item;
        updateText();
    }

    /**
     * Adds the age of the item after the publisher.
     */
    public void setTimeSpanVisible(boolean visible) {
        // Rebuilds only when the flag changes; before any item is set the flag is just stored, and
        // the later setItem applies it.
        if (timeSpanVisible != visible) {
            timeSpanVisible = visible;
            updateText();
        }
    }

    public void setInverted(boolean inverted) {
        setTextColor(inverted ? Color.WHITE : TEXT_COLOR);
    }

    private void updateText() {
        if (item == null) {
            return;
        }
        FeedItem primary = item.getPrimaryItem();
        String publisher = !TextUtils.isEmpty(primary.feedTitle) ? primary.feedTitle : primary.sourceDomain;
        if (TextUtils.isEmpty(publisher)) {
            setText(null);
        } else if (timeSpanVisible && primary.dateCreated > 0) {
            // dateCreated is treated as seconds and scaled to milliseconds, and the long literal
            // makes the product a long. Items without a positive date show the publisher alone.
            setText(TextUtils.concat(publisher, " \u00b7 ", TimeUtil.formatTimeAgo(getContext(), primary.dateCreated * 1000L)));
        } else {
            setText(publisher);
        }
    }
}
