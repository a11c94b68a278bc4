/*
 * Measures and lays out one row of the post list by hand: a title, a publisher line with an
 * optional comment count, a flip button and an image. In image mode 1 the image fills the whole
 * row behind dark text; in mode 0 it sits at the right. bind fills and styles the views for an
 * item and the current mode, setImageMode rebinds when the mode changes, and an observer on the
 * item's primary item keeps the comment count current while the row is attached.
 */
package flipboard.gui.item;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.FLChameleonImageView;
import flipboard.gui.FLMediaView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLViewGroup;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.model.HasCommentaryItem;
import flipboard.model.Image;
import flipboard.service.Section;
import flipboard.util.ColorFilterUtil;
import flipboard.util.FlipboardUtil;
import flipboard.util.Load;

public class SimplePostItemView extends FLViewGroup implements HasCommentaryItem.CommentaryChangedObserver {
    FLStaticTextView publisherView;
    FLChameleonImageView commentaryIconView;
    FLStaticTextView commentarySeparatorView;
    FLStaticTextView commentaryCountView;
    FLChameleonImageView flipButton;
    View touchFeedbackView;
    String from;
    Section section;
    FLMediaView imageView;
    FeedItem item;
    FLStaticTextView titleView;
    /**
     * Either 0 or 1; SimplePostItemList sets 1 on its top row to put the image behind the text.
     */
    int imageMode;

    public SimplePostItemView(Context context) {
        super(context);
        this.imageMode = 0;
        LayoutInflater.from(context).inflate(R.layout.simple_post_item_view, this);
        ButterKnife.bind(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The touch feedback view takes the whole row.
        int touchFeedbackWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int touchFeedbackHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        this.touchFeedbackView.measure(touchFeedbackWidth, touchFeedbackHeight);
        // The flip button is measured first because both modes reserve its size when measuring the
        // text.
        measureChildView(this.flipButton, widthMeasureSpec, heightMeasureSpec);
        if (this.imageMode == 1) {
            // In mode 1 the image fills the row exactly, the text only has to avoid the flip
            // button's width, and the title stays above the taller of the publisher line and the
            // flip button.
            this.imageView.measure(touchFeedbackWidth, touchFeedbackHeight);
            int imageWidth = getMeasuredWidthWithMargins(this.flipButton);
            measureMetaRow(imageWidth, widthMeasureSpec, heightMeasureSpec);
            int imageHeight = Math.max(getMeasuredHeightWithMargins(this.publisherView), getMeasuredHeightWithMargins(this.flipButton));
            measureChildWithMargins(this.titleView, widthMeasureSpec, imageWidth, heightMeasureSpec, imageHeight);
        } else {
            // In mode 0 the image is measured against a parent width of a third of the row, e.g.
            // 360 of 1080, and the text gives up the larger of the image's and the flip button's
            // widths.
            measureChildWithMargins(this.imageView, MeasureSpec.makeMeasureSpec(width / 3, MeasureSpec.EXACTLY), 0, heightMeasureSpec, 0);
            int imageWidth = Math.max(this.imageView.getMeasuredWidth(), getMeasuredWidthWithMargins(this.flipButton));
            measureMetaRow(imageWidth, widthMeasureSpec, heightMeasureSpec);
            measureChildWithMargins(this.titleView, widthMeasureSpec, imageWidth, heightMeasureSpec, getMeasuredHeightWithMargins(this.publisherView));
        }
        // The row always takes the sizes it was given, whatever its children asked for.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int paddingLeft = getPaddingLeft();
        int contentRight = right - left - getPaddingRight();
        int y = bottom - top - getPaddingBottom();
        // The flip button sits at the bottom right inside padding.
        layoutChildFromBottom(this.flipButton, y, contentRight - this.flipButton.getMeasuredWidth(), contentRight, Gravity.RIGHT);
        if (this.imageMode == 1) {
            this.imageView.layout(0, 0, this.imageView.getMeasuredWidth(), this.imageView.getMeasuredHeight());
            // Without a publisher, text starts above the flip button; otherwise it is lifted by a
            // fixed offset.
            if (this.publisherView.getVisibility() == View.GONE) {
                y -= getMeasuredHeightWithMargins(this.flipButton);
            } else {
                y -= getResources().getDimensionPixelOffset(R.dimen.page_padding);
            }
        } else {
            int height = bottom - top;
            // The image's right edge lines up with the right content edge, spanning its measured
            // height from the top.
            layoutChildFromLeft(this.imageView, contentRight - this.imageView.getMeasuredWidth(), 0, this.imageView.getMeasuredHeight(), Gravity.CENTER);
            // Lifting y by half the spare height centers the title and publisher block; e.g. a 240
            // px row with 120 px of text moves y up by 60.
            y -= (height - getChildrenHeight(this.titleView, this.publisherView)) / 2;
        }
        // The publisher's bottom sits at y, and the returned height marks the band the commentary
        // views share and above which the title is placed.
        int separatorHeight = layoutChildFromBottom(this.publisherView, y, paddingLeft, this.publisherView.getMeasuredWidth() + paddingLeft, 3);
        // The commentary views follow the publisher from left to right, each starting where the
        // width returned for the one before ends.
        if (this.commentaryIconView.getVisibility() == View.VISIBLE) {
            int x = paddingLeft + getMeasuredWidthWithMargins(this.publisherView);
            int yOffset = y - separatorHeight;
            x += layoutChildFromLeft(this.commentarySeparatorView, x, yOffset, y, 17);
            x += layoutChildFromLeft(this.commentaryIconView, x, yOffset, y, 17);
            layoutChildFromLeft(this.commentaryCountView, x, yOffset, y, 17);
        }
        layoutChildFromBottom(this.titleView, y - separatorHeight, paddingLeft, contentRight, 3);
        this.touchFeedbackView.layout(0, 0, this.touchFeedbackView.getMeasuredWidth(), this.touchFeedbackView.getMeasuredHeight());
    }

    public int getImageMode() {
        return this.imageMode;
    }

    public void setImageMode(int imageMode) {
        // A rebind is needed because bind picks colors, title size and background from the mode;
        // with no item there is nothing to restyle.
        if (this.imageMode != imageMode) {
            this.imageMode = imageMode;
            if (this.item != null) {
                bind(this.section, this.item);
            }
        }
    }

    @Override
    public void onCommentaryChanged(HasCommentaryItem item, int newCount) {
        updateCommentary(item);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.item != null) {
            // The observer is registered on the primary item, whose commentary bind shows, and
            // removed on detach so a detached row gets no updates.
            this.item.getPrimaryItem().addObserver(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.item != null) {
            this.item.getPrimaryItem().removeObserver(this);
        }
    }

    private void updateCommentary(HasCommentaryItem item) {
        // With null commentary the three views keep their current visibility; a count of 0 or less
        // hides them, and a positive count is shown as text.
        if (item.commentary != null) {
            int commentCount = item.commentary.commentCount;
            if (commentCount > 0) {
                this.commentarySeparatorView.setVisibility(View.VISIBLE);
                this.commentaryIconView.setVisibility(View.VISIBLE);
                this.commentaryCountView.setVisibility(View.VISIBLE);
                this.commentaryCountView.setText(String.valueOf(commentCount));
                return;
            }
            this.commentarySeparatorView.setVisibility(View.GONE);
            this.commentaryIconView.setVisibility(View.GONE);
            this.commentaryCountView.setVisibility(View.GONE);
        }
    }

    public final void bind(Section section, FeedItem item) {
        setTag(item);
        this.section = section;
        // While attached, the commentary observer moves from the old primary item to the new one.
        if (this.item != null && ViewCompat.isAttachedToWindow(this)) {
            this.item.getPrimaryItem().removeObserver(this);
            item.getPrimaryItem().addObserver(this);
        }
        this.item = item;
        FeedItem primaryItem = this.item.getPrimaryItem();
        // The commentary comes from the primary item, the same object the observer watches.
        updateCommentary(primaryItem);
        // Mode 1 colors all text and the icon filter with the dark background color and sets a
        // fixed title size; mode 0 uses the primary and meta text colors.
        if (this.imageMode == 1) {
            this.titleView.setTextColorResource(R.color.background_dark);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.simple_post_title_text_size));
            publisherView.setTextColorResource(R.color.background_dark);
            commentarySeparatorView.setTextColorResource(R.color.background_dark);
            commentaryIconView.setColorFilter(ColorFilterUtil.getColorFilterForResource(R.color.background_dark));
            commentaryCountView.setTextColorResource(R.color.background_dark);
        } else {
            this.titleView.setTextColorResource(R.color.text_primary);
            publisherView.setTextColorResource(R.color.simple_post_meta_text);
            commentarySeparatorView.setTextColorResource(R.color.simple_post_meta_text);
            commentaryIconView.setColorFilter(ColorFilterUtil.getColorFilterForResource(R.color.simple_post_meta_text));
            commentaryCountView.setTextColorResource(R.color.simple_post_meta_text);
        }
        this.titleView.setText(item.getStrippedTitle());
        this.publisherView.setVisibility(View.GONE);
        FeedSectionLink authorSectionLink = item.getAuthorSectionLink();
        if (authorSectionLink != null) {
            String publisherTitle = authorSectionLink.title;
            // The publisher is shown only when it has a title without that host name; otherwise
            // it is hidden.
            if (!(publisherTitle == null || publisherTitle.contains("cdn.flipboard.com"))) {
                this.publisherView.setVisibility(View.VISIBLE);
                this.publisherView.setText(publisherTitle);
            }
        }
        // Image and background are reset on each bind because a row view can be bound again to
        // another item.
        this.imageView.reset();
        setBackgroundResource(0);
        boolean hasImage = item.hasImage();
        FlipboardUtil.styleActionButton(this.flipButton, hasImage, false);
        if (hasImage) {
            this.imageView.setVisibility(View.VISIBLE);
            Image image = item.getImage();
            // A "nocrop" hint makes the whole image fit; otherwise it is cropped to fill.
            if (image.original_hints != null && image.original_hints.contains("nocrop")) {
                this.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // The original image size is given to the view before loading, and a text_secondary
            // color is the placeholder while the image loads.
            this.imageView.setImageSize(image.original_width, image.original_height);
            Load.createLoader(getContext()).prepare().placeholder(R.color.text_secondary).load(image).into(this.imageView);
            FlipboardUtil.styleActionButton(this.flipButton, true, false);
        } else {
            this.imageView.setVisibility(View.GONE);
            // In mode 1 a row without an image gets a light background behind its dark text.
            if (this.imageMode == 1) {
                setBackgroundColor(getResources().getColor(R.color.background_light));
            }
        }
    }

    /**
     * Measures the meta row from right to left: count, icon and separator each add their width to
     * the running total in username, so the publisher is measured last and gets what remains after
     * maxWidth and the commentary views.
     */
    private void measureMetaRow(int maxWidth, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        measureChildWithMargins(this.commentaryCountView, parentWidthMeasureSpec, maxWidth, parentHeightMeasureSpec, 0);
        int username = maxWidth + getMeasuredWidthWithMargins(this.commentaryCountView);
        measureChildWithMargins(this.commentaryIconView, parentWidthMeasureSpec, username, parentHeightMeasureSpec, 0);
        username += getMeasuredWidthWithMargins(this.commentaryIconView);
        measureChildWithMargins(this.commentarySeparatorView, parentWidthMeasureSpec, username, parentHeightMeasureSpec, 0);
        measureChildWithMargins(this.publisherView, parentWidthMeasureSpec, username + getMeasuredWidthWithMargins(this.commentarySeparatorView), parentHeightMeasureSpec, 0);
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
