/*
 * Draws a narrow feed card with an optional image, a title, an excerpt, a small attribution strip
 * along the bottom and a caret button in the top right. onFinishInflate binds the child views and
 * takes the activity from the context. setItem then fills the views and installs the two click
 * listeners. onMeasure stores the page padding in spacing and decides from the remaining height
 * whether the image can stay. When it can't, it hides the image and lets the title and excerpt use
 * that space. onLayout stacks the visible children from the top using spacing, so setItem must run
 * before the first measure, which reads item.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLChameleonImageView;
import flipboard.gui.FLMediaView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLStaticTextView$BlockType;
import flipboard.gui.FLViewGroup;
import flipboard.gui.section.AttributionSmall;
import flipboard.model.FeedItem;
import flipboard.model.Image;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.FLTextUtil;
import flipboard.util.Load;

public class PostItemViewNarrow extends FLViewGroup implements SectionViewHolder {

    FLMediaView image;
    FLStaticTextView title;
    FLStaticTextView excerpt;
    View caretWrapper;
    FLChameleonImageView caretIcon;
    /**
     * Used by the comment click handler and by onMeasure to read dimensions.
     */
    FlipboardActivity activity;
    AttributionSmall smallAttribution;
    private FeedItem item;
    /**
     * Page padding in pixels. onMeasure writes it and onLayout reads it as both the left gutter
     * and the gap between stacked children.
     */
    private int spacing;

    public PostItemViewNarrow(Context context) {
        super(context);
    }

    public PostItemViewNarrow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostItemViewNarrow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflating context must be a FlipboardActivity, or this cast throws.
        this.activity = (FlipboardActivity) getContext();
        ButterKnife.bind(this);
    }

    /**
     * Fills the card from one item. Title and excerpt are set to GONE when they have no text, and
     * to VISIBLE when they have text.
     */
    @Override
    public final void setItem(final Section section, final FeedItem item) {
        this.item = item;
        // The item is also kept as the view tag, so it can be read back through getTag().
        setTag(item);

        String titleText = item.getStrippedTitle();
        if (titleText != null) {
            title.setVisibility(VISIBLE);
            title.setText(titleText);
        } else {
            title.setVisibility(GONE);
        }

        String excerptText = item.getStrippedExcerptText();
        // When there is no stripped excerpt, the primary item's plain text is used. The excerpt is
        // hidden only when both are null.
        if (excerptText == null) {
            excerptText = item.getPrimaryItem().getPlainText();
        }
        if (excerptText != null) {
            excerpt.setVisibility(VISIBLE);
            excerpt.setText(excerptText, item.language);
        } else {
            excerpt.setVisibility(GONE);
        }
        // The image view is made visible whenever the item reports an image, even if getImage
        // returns null. onMeasure may hide it again.
        if (item.hasImage()) {
            Image itemImage = item.getImage();
            if (itemImage != null) {
                // A "nocrop" hint fits the whole picture inside the view. Any other hint, or none,
                // crops the picture to fill the view.
                if (itemImage.original_hints != null && itemImage.original_hints.contains("nocrop")) {
                    image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                Load.createLoader(getContext()).load(itemImage).placeholder(R.drawable.image_placeholder).into(image);
            }
            image.setVisibility(VISIBLE);
        } else {
            image.setVisibility(GONE);
        }
        smallAttribution.setItem(section, item);

        // Each call installs new listeners, so a reused card always acts on its latest item and
        // section.
        smallAttribution.setOnClickListener(new PostItemViewNarrow$1(this, item, section));

        caretWrapper.setOnClickListener(new PostItemViewNarrow$2(this, section, item));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Read again on every measure so onLayout uses the current padding.
        spacing = getContext().getResources().getDimensionPixelSize(R.dimen.page_padding);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The card takes the full size offered in both directions, whatever the spec mode.
        setMeasuredDimension(width, height);

        measureChildView(caretWrapper, widthMeasureSpec, heightMeasureSpec);
        measureChildView(smallAttribution, widthMeasureSpec, heightMeasureSpec);
        // Height left for the content once the attribution strip is reserved.
        int availableHeight = height - smallAttribution.getMeasuredHeight();

        // The image spans the width minus padding on both sides. For example, a width of 400 with
        // a spacing of 20 gives exactly 360.
        image.measure(MeasureSpec.makeMeasureSpec(width - spacing * 2, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST));
        availableHeight -= image.getMeasuredHeight() + spacing;

        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.post_title_text_size_small));
        title.setTypeface(FlipboardManager.instance.typeface);
        int marginRight = activity.getResources().getDimensionPixelSize(R.dimen.post_title_text_size_small);
        int titleLength = item.title != null ? item.title.length() : 0;
        // The image stays only if the item has one and FLTextUtil.fitsInHeight reports that the
        // title fits in the height left below it. titleLength counts the raw title, not the
        // stripped text that is shown.
        boolean showImage = item.hasImage() && FLTextUtil.fitsInHeight(1.6, width, titleLength, title.getMaxLines(), marginRight, availableHeight);
        // Without the image, its height and gap are given back. The title keeps a top-right block
        // free for the caret, which now sits over text, so it takes the text color.
        if (!showImage) { /// not enough space for an image
            image.setVisibility(GONE);
            caretIcon.setDefaultColorResource(R.color.item_action_text);
            availableHeight += image.getMeasuredHeight() + spacing;
            title.setBlock(FLStaticTextView$BlockType.TOP_RIGHT, width - caretWrapper.getMeasuredWidth() - spacing,
                    caretWrapper.getMeasuredHeight());
            title.measure(MeasureSpec.makeMeasureSpec(width - spacing * 2, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST));
            availableHeight -= title.getMeasuredHeight() + spacing;
            // The excerpt gets exactly the height left after the title and one gap.
            excerpt.measure(MeasureSpec.makeMeasureSpec(width - spacing * 2, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.EXACTLY));
        } else {
            // The white caret sits over the picture. The excerpt is hidden and not measured, which
            // leaves the space to the image and title.
            caretIcon.setDefaultColorResource(R.color.white);
            title.measure(MeasureSpec.makeMeasureSpec(width - spacing * 2, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST));
            excerpt.setVisibility(GONE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // currentHeight is the next top edge, starting one spacing below the card's top.
        int currentHeight = spacing;
        int leftGutter = spacing;

        // The attribution is pinned to the bottom edge and the caret to the top-right corner,
        // apart from the stacked content.
        layoutChildFromBottom(smallAttribution, bottom - top, 0, smallAttribution.getMeasuredWidth(), Gravity.CENTER);
        layoutChildFromLeft(caretWrapper, right - left - caretWrapper.getMeasuredWidth(), /* Top */0, caretWrapper.getMeasuredHeight(), Gravity.CENTER);

        // A hidden image takes no space, so the title moves up to the first slot.
        if (image.getVisibility() == VISIBLE) {
            layoutChildFromLeft(image, leftGutter, currentHeight, currentHeight + image.getMeasuredHeight(), Gravity.CENTER);
            currentHeight += image.getMeasuredHeight() + spacing;
        }
        layoutChildFromLeft(title, leftGutter, currentHeight, currentHeight + title.getMeasuredHeight(), Gravity.CENTER);
        currentHeight += title.getMeasuredHeight() + spacing;
        // For example, with spacing 20, an image of 200 and a title of 60, the image spans 20 to
        // 220, the title spans 240 to 300, and the excerpt starts at 320.
        layoutChildFromLeft(excerpt, leftGutter, currentHeight, currentHeight + excerpt.getMeasuredHeight(), Gravity.CENTER);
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
    public final View getActionView(int id) {
        View ret = null;
        // Only id 0 maps to a view, which is taken from the attribution strip. Every other id
        // gives null.
        switch (id) {
            case 0:
                ret = smallAttribution.getActionView(id);
                break;
        }
        return ret;
    }

    @Override
    public final void setActionClickListener(int id, OnClickListener listener) {
        View view = getActionView(id);
        // Ids without a view are ignored.
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    @Override
    public final boolean handleAction(int id) {
        // The card never handles an action itself.
        return false;
    }
}
