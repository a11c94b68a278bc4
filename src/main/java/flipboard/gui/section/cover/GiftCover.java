/*
 * Full-screen gift cover for a section. The constructor inflates gift_cover and binds its views,
 * and setItem fills the title, sender, cover image and three topic labels from a FeedItem. The
 * cover image fills the view. The logo and topic labels stack from the top, while the terms,
 * sender, description and title stack from the bottom. The ribbon is placed only if space remains,
 * and the cover reports no actions.
 */
package flipboard.gui.section.cover;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.FLMediaView;
import flipboard.gui.FLTextView;
import flipboard.gui.FLViewGroup;
import flipboard.gui.section.ItemDisplayUtil;
import flipboard.gui.section.item.SectionViewHolder;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.Format;
import flipboard.util.Load;

public class GiftCover extends FLViewGroup implements SectionViewHolder {

    FLMediaView coverImageView;
    ImageView logoView;
    FLTextView giftTopicView1;
    FLTextView giftTopicView2;
    FLTextView giftTopicView3;
    ImageView ribbon;
    FLTextView titleTextView;
    FLTextView descriptionTextView;
    View senderAttributionView;
    FLTextView senderName;
    ImageView senderAvatar;
    FLTextView tos;

    /**
     * Pixel sizes set by GiftCover$$ViewBinder during bind.
     */
    int gapWidth;
    int extraSpacing;

    FLTextView[] giftTopicViews;
    FeedItem item;

    public GiftCover(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.gift_cover, this);
        ButterKnife.bind(this);
        // Built after ButterKnife.bind, otherwise it would hold nulls; its order matches the order
        // of item.categories.
        giftTopicViews = new FLTextView[]{giftTopicView1, giftTopicView2, giftTopicView3};
        // The terms line is shown only for users who still need a Flipboard account; otherwise it
        // keeps the layout's visibility.
        if (FlipboardManager.instance.user.needsFlipboardAccount()) {
            tos.setVisibility(VISIBLE);
            ItemDisplayUtil.setupTermsOfService(tos);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public FeedItem getItem() {
        return item;
    }

    /**
     * This cover supports no actions. Callers should check handleAction, since getActionView
     * returns null.
     */
    @Override
    public final View getActionView(int n) {
        return null;
    }

    @Override
    public final void setActionClickListener(int n, final OnClickListener onClickListener) {
        // This is empty method
    }

    @Override
    public final boolean handleAction(int n) {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an EXACTLY or AT_MOST spec the cover takes the parent's full size, not its
        // content's size.
        final int supposedWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int supposedHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        for (FLTextView giftTopicView : giftTopicViews) {
            measureChildView(giftTopicView, widthMeasureSpec, heightMeasureSpec);
        }

        // Forced to the whole view size, padding included, because it is laid out at 0,0 as a
        // background.
        coverImageView.measure(
                MeasureSpec.makeMeasureSpec(supposedWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(supposedHeight, MeasureSpec.EXACTLY));

        measureChildView(logoView, widthMeasureSpec, heightMeasureSpec);

        measureChildView(titleTextView, widthMeasureSpec, heightMeasureSpec);

        // An unspecified height lets the ribbon report its natural height, which onLayout weighs
        // against the free space.
        measureChildView(ribbon, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        measureChildView(descriptionTextView, widthMeasureSpec, heightMeasureSpec);

        measureChildView(senderAttributionView, widthMeasureSpec, heightMeasureSpec);

        measureChildView(tos, widthMeasureSpec, heightMeasureSpec);

        // Content never changes the cover's own size; children that overflow are simply placed
        // within it.
        setMeasuredDimension(supposedWidth, supposedHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int paddingRight = getPaddingRight();
        final int paddingBottom = getPaddingBottom();

        final int width = right - left;
        final int height = bottom - top;

        final int contentRight = width - paddingRight;

        final int contentWidth = getMeasuredWidth() - paddingLeft - paddingRight;
        final int contentHeight = getMeasuredHeight() - paddingTop - paddingBottom;

        final int contentBottom = height - paddingBottom;

        // region Layout of coverImageView and logoView
        coverImageView.layout(0, 0, coverImageView.getMeasuredWidth(), coverImageView.getMeasuredHeight());
        // The logo sits at the top-left inside the padding; topicWidth, its width with margins,
        // becomes the left edge of the first topic.
        int top1 = layoutChildFromTop(logoView, paddingTop, paddingLeft, contentRight, Gravity.LEFT);
        int topicWidth = FLViewGroup.getMeasuredWidthWithMargins(logoView);
        top1 = top1 + layoutChildFromTop(giftTopicView1, top1, topicWidth, contentRight, Gravity.LEFT);
        // centerOffset is the combined width of the logo and first topic, which is the span of the
        // first line.
        final View[] centerHorizontalOffsetViews = {logoView, giftTopicView1};
        int centerOffset = 0;
        for (View centerHorizontalOffsetView : centerHorizontalOffsetViews) {
            centerOffset += FLViewGroup.getMeasuredWidthWithMargins(centerHorizontalOffsetView);
        }

        // region: Set giftTopicView2 and giftTopicView3 position
        final boolean isFourTopicsLine = centerOffset + getMeasuredWidthWithMargins(giftTopicView2) + gapWidth > contentWidth
                || getMeasuredWidthWithMargins(giftTopicView3) + gapWidth > centerOffset;

        // Topics 2 and 3 wrap to their own line when topic 2 would not fit after the first line,
        // or when topic 3 plus a gap is wider than that line. For example, contentWidth 600,
        // centerOffset 400, topic 2 of 220 and gap 10 gives 630 > 600, so they wrap. Topic 2 then
        // starts one gap in and one gap lower, and topic 3 follows at gap plus topic 2's width.
        if (isFourTopicsLine) {
            int nextLineStartLeft = gapWidth;
            top1 += (gapWidth + layoutChildFromTop(giftTopicView2, top1 + gapWidth, nextLineStartLeft, contentRight, Gravity.LEFT));
            nextLineStartLeft += giftTopicView2.getMeasuredWidth();
            top1 += layoutChildFromTop(giftTopicView3, top1, nextLineStartLeft, contentRight, Gravity.LEFT);
        } else {
            int curLineRemainingWidth = topicWidth + getMeasuredWidthWithMargins(giftTopicView1);
            int nextLineStartLeft = curLineRemainingWidth;
            top1 += layoutChildFromTop(giftTopicView2, top1, nextLineStartLeft, contentRight, Gravity.LEFT);
            nextLineStartLeft -= getMeasuredWidthWithMargins(giftTopicView3);
            top1 += layoutChildFromTop(giftTopicView3, top1, nextLineStartLeft, contentRight, Gravity.LEFT);
        }
        // endregion

        final int usedHeight = top1;
        // Height left below the topic labels, which decides whether the ribbon is shown.
        final int freeHeight = contentHeight - usedHeight;

        // region Layout property views from bottom to top if possible.
        final View[] propertyViewsFromTop = {tos, senderAttributionView, descriptionTextView, titleTextView, ribbon};
        // The ribbon is included in this total, so it is placed only when all five bottom views
        // together fit in the free height.
        final int totalHeight = getChildrenHeight(propertyViewsFromTop);

        // Bottom views stack upward from contentBottom in the order terms, sender, description,
        // title, each centred between the side paddings.
        int top2 = contentBottom;
        top2 -= layoutChildFromBottom(tos, top2, paddingLeft, contentRight, Gravity.CENTER);
        top2 -= layoutChildFromBottom(senderAttributionView, top2, paddingLeft, contentRight, Gravity.CENTER);
        top2 -= layoutChildFromBottom(descriptionTextView, top2, paddingLeft, contentRight, Gravity.CENTER);
        top2 -= layoutChildFromBottom(titleTextView, top2, paddingLeft, contentRight, Gravity.CENTER);
        // When space is short the ribbon is not laid out in this pass.
        if (freeHeight > totalHeight) {
            top2 -= layoutChildFromBottom(ribbon, top2, paddingLeft, contentRight, Gravity.CENTER);
        }
        // endregion
    }

    @Override
    public final void setItem(Section section, FeedItem item) {
        this.item = item;

        // The title is the item's title inserted into the gift_cover_title_format string.
        titleTextView.setText(Format.format(getContext().getString(R.string.gift_cover_title_format), item.title));

        // An empty or null author name hides the whole sender block; otherwise the name and avatar
        // are filled in.
        if (TextUtils.isEmpty(item.authorDisplayName)) {
            senderAttributionView.setVisibility(View.GONE);
        } else {
            senderAttributionView.setVisibility(View.VISIBLE);
            senderName.setText(item.authorDisplayName);
            // A missing or invalid avatar URL shows the placeholder directly; otherwise the
            // placeholder shows while the circle-cropped avatar loads.
            if (item.authorImage == null || !item.authorImage.hasValidUrl()) {
                senderAvatar.setImageResource(R.drawable.contributor_avatar_placeholder);
            } else {
                Load.createLoader(getContext())
                        .circleCrop()
                        .load(item.authorImage)
                        .placeholder(R.drawable.contributor_avatar_placeholder)
                        .into(senderAvatar);
            }
        }

        Load.createLoader(getContext())
                .load(item.imageURL)
                .into(coverImageView);

        // Topics are filled only when there are at least three categories. With fewer, or none,
        // the labels are left as they were, and categories beyond the third are ignored.
        if (item.categories != null && item.categories.size() >= giftTopicViews.length) {
            for (int i = 0; i < giftTopicViews.length; i++) {
                final String category = item.categories.get(i);
                giftTopicViews[i].setVisibility(View.VISIBLE);
                giftTopicViews[i].setText(category);
            }
        }
    }
}
