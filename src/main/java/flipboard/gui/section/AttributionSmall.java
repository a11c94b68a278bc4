/*
 * Builds the attribution block for an item: a row with the author's avatar and name, the item's
 * age and an action button, above a second line of up to two lines for a caption or, failing that,
 * a reason. setItem fills the views from the item the feed item stands for, and it records in
 * compact whether the second line is shown. setItem reads the inverted flag when it builds the
 * caption or reason. A later setInverted recolors the views but does not rebuild that text.
 * Callers reach the button through getActionView.
 */
package flipboard.gui.section;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.FLMediaView;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.toolbox.AndroidUtil;
import flipboard.util.ColorFilterUtil;
import flipboard.util.TimeUtil;

/**
 * The small attribution under an item: the author's avatar and name, the age of the item and the
 * flip button, with the caption on a second line when there is one.
 */
public class AttributionSmall extends LinearLayout {
    private static final int TEXT_COLOR = 0xFF757575;

    private final FLMediaView avatarView;
    /**
     * The author's name.
     */
    public final TextView primaryView;
    /**
     * The age of the item.
     */
    public final TextView secondaryView;
    /**
     * The caption or the reason.
     */
    public final TextView tertiaryView;
    private final ImageView flipButton;
    /**
     * True while the attribution takes a single line.
     */
    public boolean compact = true;
    private boolean inverted;

    public AttributionSmall(Context context) {
        this(context, null);
    }

    public AttributionSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = AndroidUtil.dpToPx(context, 8);
        setPadding(padding, padding / 2, padding, padding / 2);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int avatarSize = AndroidUtil.dpToPx(context, 24);
        avatarView = new FLMediaView(context);
        LayoutParams avatarParams = new LayoutParams(avatarSize, avatarSize);
        avatarParams.rightMargin = padding;
        row.addView(avatarView, avatarParams);
        primaryView = createText(context, 13);
        // The name takes the width the row has left over, so the age and the button keep their
        // size and a long name is ellipsized.
        row.addView(primaryView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        secondaryView = createText(context, 12);
        LayoutParams secondaryParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        secondaryParams.leftMargin = padding;
        row.addView(secondaryView, secondaryParams);
        flipButton = new ImageView(context);
        // The id lets the button be found in the view tree; its tag, set in setItem, carries the
        // item it acts on.
        flipButton.setId(R.id.og_meta_flip);
        flipButton.setImageResource(R.drawable.ic_item_action);
        flipButton.setPadding(padding, 0, 0, 0);
        row.addView(flipButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        tertiaryView = createText(context, 13);
        // Unlike the texts in the row, the caption may wrap, up to two lines.
        tertiaryView.setSingleLine(false);
        tertiaryView.setMaxLines(2);
        tertiaryView.setEllipsize(TextUtils.TruncateAt.END);
        addView(tertiaryView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setInverted(false);
    }

    private static TextView createText(Context context, int sizeSp) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }

    public void setItem(Section section, FeedItem item) {
        FeedItem primary = item.getPrimaryItem();
        // The avatar is hidden when no author name comes back; otherwise it is loaded at the same
        // 24 dp size as its view.
        String author = ItemDisplayUtil.getAuthorDisplayName(primary);
        AndroidUtil.setTextOrHide(primaryView, author);
        if (author != null) {
            ItemDisplayUtil.loadAvatar(getContext(), author, ItemDisplayUtil.getAuthorImageUrl(primary.authorImage, primary.service), avatarView, AndroidUtil.dpToPx(getContext(), 24));
            avatarView.setVisibility(VISIBLE);
        } else {
            avatarView.setVisibility(GONE);
        }
        // Items without a positive creation date show no age; dateCreated is read as seconds and
        // scaled to milliseconds.
        AndroidUtil.setTextOrHide(secondaryView, primary.dateCreated > 0 ? TimeUtil.formatTimeAgo(getContext(), primary.dateCreated * 1000L) : null);
        // The caption is tried first, and the reason only when the caption is null; both are built
        // with the current inverted flag.
        CharSequence caption = ItemDisplayUtil.getCaption(item, section, "layout", TEXT_COLOR, true, inverted);
        if (caption == null) {
            caption = ItemDisplayUtil.getReason(item, section, "layout", inverted);
        }
        AndroidUtil.setTextOrHide(tertiaryView, caption);
        // compact follows from whether the caption line ended up hidden, so it only means
        // something after setItem.
        compact = tertiaryView.getVisibility() == GONE;
        flipButton.setTag(item);
        // The button shows only for items whose URL can be shared.
        flipButton.setVisibility(primary.canShareUrl() ? VISIBLE : GONE);
    }

    /**
     * Light text for showing over images.
     */
    public void setInverted(boolean inverted) {
        this.inverted = inverted;
        int color = inverted ? Color.WHITE : TEXT_COLOR;
        primaryView.setTextColor(color);
        secondaryView.setTextColor(color);
        tertiaryView.setTextColor(color);
        flipButton.setColorFilter(ColorFilterUtil.getColorFilterForColor(color));
    }

    public void setTouchFeedbackDisabled(boolean disabled) {
        if (disabled) {
            setBackground(null);
        } else {
            TypedValue value = new TypedValue();
            // resolveAttribute follows references to the theme's selectable background; if the
            // theme lacks it, the current background is left unchanged.
            if (getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true)) {
                setBackgroundResource(value.resourceId);
            }
        }
    }

    /**
     * The view of an action: 0 is the flip button.
     */
    public View getActionView(int actionId) {
        // Returns null for any other id, and for 0 while the button is hidden.
        return actionId == 0 && flipButton.getVisibility() == VISIBLE ? flipButton : null;
    }
}
