/*
 * Acts as the measuring and layout delegate for one feed item inside a container view group,
 * placing title, excerpt, image, attribution bars, caret and topic tag. Calls run in order:
 * setupViews binds children and adds three attribution views, bindItem fills them from a FeedItem,
 * measureItem decides visibilities and sizes, and layoutItem positions children from those
 * measured sizes. On the first measure pass chooseLayout picks a PostItemView.Layout, which
 * setLayout stores and applies; later passes reuse it until resetLayout. Fields such as
 * cachedImageWidth, multiCrop and imageHeightConstraint carry decisions between passes, and
 * fitTextSize steps the title size down until it fits.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import flipboard.activities.FlipboardActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLChameleonImageView;
import flipboard.gui.FLMediaViewGroup;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLStaticTextView$BlockType;
import flipboard.gui.TopicTagView;
import flipboard.gui.section.AttributionPublisher;
import flipboard.gui.section.AttributionServiceInfo;
import flipboard.gui.section.AttributionSmall;
import flipboard.gui.section.ItemActionBar;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.model.Image;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.FLTextUtil;

import java.util.Collections;
import java.util.List;

public class PostItemPhone implements View.OnClickListener, View.OnLongClickListener, PostItemView.ItemLayout {
    /**
     * Set by bindItem and read by the click listeners and by measureItem, which dereferences it
     * for image and title, so an item must be bound before measuring.
     */
    FeedItem item;
    /**
     * Null when the container is in edit mode; otherwise the context cast to FlipboardActivity,
     * used for inflation and resources.
     */
    final FlipboardActivity activity;
    FLStaticTextView title;
    FLStaticTextView excerpt;
    FLMediaViewGroup image;
    FLStaticTextView imageAttribution;
    View gradient;
    View gradientTopHalf;
    View caretWrapper;
    FLChameleonImageView caretIcon;
    TopicTagView topicTagView;
    Section section;
    AttributionServiceInfo serviceInfo;
    private AttributionPublisher publisher;
    private final ViewGroup container;
    ItemActionBar actionBar;
    private AttributionSmall attributionSmall;
    /**
     * tagSpacing, topInset and margin are pixel sizes filled in by ButterKnife.bind from dimension
     * resources during setupViews.
     */
    int tagSpacing;
    int topInset;
    int margin;
    /**
     * True once setLayout has run. While it is true, measureItem keeps the current layout instead
     * of calling chooseLayout again; resetLayout clears it.
     */
    private boolean layoutSet;
    private PostItemView.Layout layout;
    /**
     * Passed to chooseLayout as canDoImageTops, where true selects FULL_BLEED. In layoutItem it
     * pushes the service info or the caret down by topInset.
     */
    private boolean imageTop;
    /**
     * Only bindItem sets this, and only to true, when the item has an image and an attribution
     * string. measureItem and layoutItem then size and place imageAttribution.
     */
    private boolean hasImageAttribution;
    private boolean fullBleedAllowed;
    /**
     * When true, loadImages asks for croppable images and chooseLayout returns IMAGE_TOP.
     * measureItem turns it off when too little height is left.
     */
    private boolean multiCrop = false;

    /**
     * Zero means not yet known. Once a measure pass stores the image's width here, the IMAGE_RIGHT
     * and IMAGE_RIGHT_FULL_HEIGHT branches reuse it as an exact width, keeping the image the same
     * width across passes.
     */
    private int cachedImageWidth = 0;
    /**
     * Zero means no constraint. A positive value replaces the computed IMAGE_RIGHT height and caps
     * the IMAGE_RIGHT_FULL_HEIGHT height.
     */
    private int imageHeightConstraint = 0;

    public PostItemPhone(Context context, ViewGroup container) {
        // In edit mode the context need not be a FlipboardActivity, so the cast is skipped and
        // activity stays null.
        this.activity = container.isInEditMode() ? null : (FlipboardActivity) context;
        this.container = container;
    }

    /**
     * Forwards a click to the container so it is handled as a click on the whole item. loadImages
     * hands this object to image.setImages.
     */
    public void onClick(View v) {
        container.performClick();
    }

    public boolean onLongClick(View v) {
        return container.performLongClick();
    }

    @Override
    public final void setupViews() {
        // The publisher is looked up by hand because it is not one of the fields the generated
        // binder fills.
        publisher = (AttributionPublisher) container.findViewById(R.id.post_publisher);

        // Fills the view fields and the three pixel sizes from the container through
        // PostItemPhone$$ViewBinder. bindItem, measureItem and layoutItem rely on all of them
        // being set.
        ButterKnife.bind(this, container);

        // These three views are added after the inflated children, so they are drawn above them.
        // measureItem decides their visibility later.
        serviceInfo = (AttributionServiceInfo) View.inflate(activity, R.layout.attribution_service_info, null);
        container.addView(serviceInfo);

        attributionSmall = (AttributionSmall) View.inflate(activity, R.layout.attribution_small, null);
        container.addView(attributionSmall);

        actionBar = new ItemActionBar(activity);
        container.addView(actionBar);
    }

    @Override
    public final View getActionView(int id) {
        // Only id 0 is handled. It returns the action bar's view if the bar is showing, else the
        // compact attribution's view, else null; any other id gives null.
        View v = null;
        switch (id) {
            case 0: {
                if (actionBar.getVisibility() != View.GONE) {
                    v = actionBar.findActionView(id);
                } else if (attributionSmall.getVisibility() != View.GONE) {
                    v = attributionSmall.getActionView(id);
                }
                break;
            }
        }
        return v;
    }

    @Override
    public final void setActionClickListener(int viewType, View.OnClickListener listener) {
        // The listener goes on both candidates because measureItem decides later which of
        // actionBar and attributionSmall is visible.
        switch (viewType) {
            case 0: {
                View v = actionBar.findActionView(viewType);
                if (v != null) {
                    v.setOnClickListener(listener);
                }
                v = attributionSmall.getActionView(viewType);
                if (v != null) {
                    v.setOnClickListener(listener);
                }
                break;
            }
        }
    }

    @Override
    public final void setImageTop(boolean b) {
        imageTop = b;
    }

    @Override
    public final void setFullBleedAllowed(boolean b) {
        fullBleedAllowed = b;
    }

    @Override
    public final void setMultiCrop(boolean b) {
        multiCrop = b;
    }

    @Override
    public final void bindItem(Section section, FeedItem item) {
        this.item = item;
        this.section = section;

        String t = item.getStrippedTitle();
        if (t != null) {
            title.setText(t);
        } else {
            title.setVisibility(View.GONE);
        }
        String e = item.getStrippedExcerptText();
        // An item with no excerpt falls back to the plain text of its primary item. If both are
        // null, the excerpt is hidden.
        if (e == null) {
            e = item.getPrimaryItem().getPlainText();
        }
        if (e != null) {
            excerpt.setText(e, item.language);
        } else {
            excerpt.setVisibility(View.GONE);
        }
        if (item.hasImage()) {
            // hasImageAttribution is set before loadImages, so the measure pass reserves space for
            // the upper-cased credit line.
            if (item.imageAttribution != null) {
                hasImageAttribution = true;
                imageAttribution.setText(item.imageAttribution.toUpperCase());
                imageAttribution.setVisibility(View.VISIBLE);
            }
            // loadImages reads multiCrop, so setMultiCrop must be called before bindItem to get
            // the croppable image set.
            loadImages();
        } else {
            image.setVisibility(View.GONE);
        }

        attributionSmall.setItem(section, item);
        serviceInfo.setItem(section, item);
        // The caret in the service info bar is enabled unless the item asks to hide it.
        if (!item.hideCaretIcon) {
            serviceInfo.setCaretEnabled(true);
        }
        actionBar.bind(section, item);
        // Tapping the compact attribution opens comments, and tapping the caret wrapper opens the
        // item menu. Each bind installs new listeners.
        attributionSmall.setOnClickListener(new PostItemPhone$1(this));
        publisher.setItem(section, item);
        caretWrapper.setOnClickListener(new PostItemPhone$2(this, section, item));

        FeedSectionLink topicLink = item.getTopicSectionLink();
        // The topic tag appears only for a topic link with a non-empty title. measureItem may
        // still hide it when space runs out.
        if ((topicLink != null) && (!TextUtils.isEmpty(topicLink.title))) {
            topicTagView.setItem(section, item, topicLink);
            topicTagView.setVisibility(View.VISIBLE);
        } else {
            topicTagView.setVisibility(View.GONE);
        }

        topicTagView.setSelected(true);

        // measureItem repeats this check because it can make serviceInfo visible again.
        if (FlipboardManager.instance.getConfig().HideServiceAttribution) {
            serviceInfo.setVisibility(View.GONE);
        }
    }

    @Override
    public final FeedItem getItem() {
        return item;
    }

    @Override
    public final int getCachedImageWidth() {
        return cachedImageWidth;
    }

    @Override
    public final void setCachedImageWidth(int w) {
        cachedImageWidth = w;
    }

    @Override
    public final int getMeasuredImageHeight() {
        // Reports zero for a hidden image, so a caller gets no height from it.
        return image.getVisibility() != View.GONE ? image.getMeasuredHeight() : 0;
    }

    /**
     * Used by the page to give the right-hand images of its items one height.
     */
    @Override
    public final void setImageHeightConstraint(int height) {
        imageHeightConstraint = height;
    }

    @Override
    public final PostItemView.Layout getLayout() {
        return layout;
    }

    /**
     * Applies the look of one layout. FULL_BLEED shows the bottom gradient, hides the excerpt,
     * inverts the visible attribution bars and makes the title white; other layouts use the
     * post_gradient_color title colour.
     */
    public final void setLayout(PostItemView.Layout newLayout) {
        this.layout = newLayout;
        this.layoutSet = true;

        gradient.setVisibility(newLayout == PostItemView.Layout.FULL_BLEED ? View.VISIBLE : View.GONE);
        excerpt.setVisibility(newLayout == PostItemView.Layout.FULL_BLEED ? View.GONE : View.VISIBLE);
        if (attributionSmall.getVisibility() != View.GONE) {
            attributionSmall.setInverted(newLayout == PostItemView.Layout.FULL_BLEED);
        }
        if (serviceInfo.getVisibility() != View.GONE) {
            serviceInfo.setInverted(newLayout == PostItemView.Layout.FULL_BLEED);
        }
        if (actionBar.getVisibility() != View.GONE) {
            actionBar.setInverted(newLayout == PostItemView.Layout.FULL_BLEED);
        }
        if (publisher.getVisibility() != View.GONE) {
            publisher.setInverted(newLayout == PostItemView.Layout.FULL_BLEED);
        }

        title.setTextColor(newLayout == PostItemView.Layout.FULL_BLEED ?
                container.getResources().getColor(R.color.white) :
                container.getResources().getColor(R.color.post_gradient_color));
        // Only IMAGE_RIGHT keeps a text block on the excerpt. measureItem sets that block later so
        // the excerpt wraps around the image.
        if (newLayout != PostItemView.Layout.IMAGE_RIGHT) {
            excerpt.setBlock(null, 0, 0);
        }
        if (newLayout == PostItemView.Layout.IMAGE_RIGHT_FULL_HEIGHT) {
            imageAttribution.setVisibility(View.GONE);
        }
        image.setVisibility(newLayout != PostItemView.Layout.NO_IMAGE ? View.VISIBLE : View.GONE);
        // The caret uses item_action_text in NO_IMAGE and IMAGE_RIGHT, and white in the layouts
        // where it sits over the image.
        caretIcon.setDefaultColorResource(newLayout == PostItemView.Layout.NO_IMAGE || newLayout == PostItemView.Layout.IMAGE_RIGHT ?
                R.color.item_action_text :
                R.color.white);

        // Asks for a new measure. Because layoutSet is now true, that pass keeps this layout.
        container.requestLayout();
    }

    public final void resetLayout() {
        // Clears the chosen layout so the next measureItem calls chooseLayout again. The image and
        // the excerpt block return to their defaults, and the top gradient stays hidden until a
        // layout shows it.
        layoutSet = false;
        excerpt.setBlock(null, 0, 0);
        image.setVisibility(View.VISIBLE);
        gradientTopHalf.setVisibility(View.GONE);
        this.layout = null;

        container.requestLayout();
    }

    @Override
    public final void measureItem(int widthMeasureSpec, int heightMeasureSpec) {
        // Natural pixel size of the item's image, or 0 by 0 when there is none. A zero width skips
        // the IMAGE_TOP image sizing later.
        Image img = item.getImage();
        int imageWidth = img != null ? img.original_width : 0, imageHeight = img != null ? img.original_height : 0;

        int maxWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = View.MeasureSpec.getSize(heightMeasureSpec);

        int horizontalPadding = container.getPaddingLeft() + container.getPaddingRight();
        int verticalPadding = container.getPaddingTop() + container.getPaddingBottom();
        // maxWidth and maxHeight include the container's padding. The content sizes exclude it and
        // feed the text measures and the dp breakpoints.
        int contentMaxWidth = maxWidth - horizontalPadding;
        int contentMaxHeight = maxHeight - verticalPadding;

        // Breakpoints are in dp: at density 2.0, a 720 px content width is 360 dp.
        float density = activity.getResources().getDisplayMetrics().density;
        float contentMaxDp = contentMaxWidth / density;
        float contentMaxHeightDp = contentMaxHeight / density;
        // UNSPECIFIED lets the caret wrapper take its natural size.
        int triggerWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int triggerHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        // 100 dp in pixels, which is 200 px at density 2.0. In multi-crop mode this much height is
        // kept free below the image.
        int key100dp = (int) (100f * density);

        // 300x300
        boolean canDisplayLarge = ((int)(maxHeight / density) > 300) && (contentMaxDp > 300);

        // canDisplayLarge needs the full height in dp and the content width without padding both
        // above 300. At density 2.0, 720x900 px with 32 px of side padding gives 344 by 450 dp, so
        // the item counts as large and the caret is not shown.
        boolean showCarot = !(canDisplayLarge || "factiva".equals(item.service));

        // Show the caret instead of the service attribution unless the item is large or from factiva
        if (showCarot) {
            serviceInfo.setVisibility(View.GONE);
            caretWrapper.setVisibility(View.VISIBLE);
            // Measuring the caret now gives the size that the later title and tag checks and
            // layoutItem use.
            caretWrapper.measure(triggerWidthMeasureSpec, triggerHeightMeasureSpec);
        } else {
            caretWrapper.setVisibility(View.GONE);
            serviceInfo.setVisibility(View.VISIBLE);
        }

        // The configuration flag overrides the choice above.
        if (FlipboardManager.instance.getConfig().HideServiceAttribution) {
            serviceInfo.setVisibility(View.GONE);
        }
        // The publisher's time span is shown exactly when the caret is.
        publisher.setTimeSpanVisible(showCarot);

        boolean publisherVisible;
        // There are three size tiers. Large and mid-sized items show the action bar and may show
        // the publisher. An item 140 dp tall or less, or 220 dp wide or less, shows only the
        // compact attribution, and only if one of its three parts is visible; for example, 200 dp
        // of content width lands here whatever the height.
        if (canDisplayLarge) {
            publisherVisible = true;
            actionBar.setVisibility(View.VISIBLE);
            attributionSmall.setVisibility(View.GONE);
        } else if (contentMaxHeightDp <= 140 || contentMaxDp <= 220) {
            actionBar.setVisibility(View.GONE);
            publisherVisible = false;
            boolean attributionSmallVisible =
                    attributionSmall.primaryView.getVisibility() == View.VISIBLE ||
                            attributionSmall.secondaryView.getVisibility() == View.VISIBLE ||
                            attributionSmall.tertiaryView.getVisibility() == View.VISIBLE;
            if (attributionSmallVisible) {
                attributionSmall.setVisibility(View.VISIBLE);
            } else {
                attributionSmall.setVisibility(View.GONE);
            }
        } else {
            publisherVisible = true;
            actionBar.setVisibility(View.VISIBLE);
            attributionSmall.setVisibility(View.GONE);
        }

        // When the compact attribution shows, the topic tag is hidden for this pass.
        if (attributionSmall.getVisibility() == View.VISIBLE) {
            topicTagView.setVisibility(View.GONE);
        }

        // A publisher with no text is hidden even in the tiers that allow it.
        publisherVisible = publisherVisible && !TextUtils.isEmpty(publisher.getText());
        publisher.setVisibility(publisherVisible ? View.VISIBLE : View.GONE);

        // remainingHeight starts at the full height, padding included, and shrinks as each bar is
        // measured. Many later steps clamp it at zero with Math.max.
        int remainingHeight = maxHeight;

        if (publisher.getVisibility() != View.GONE) {
            publisher.measure(
                    View.MeasureSpec.makeMeasureSpec(contentMaxWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(contentMaxHeight, View.MeasureSpec.AT_MOST));
            // The publisher costs its height plus one margin.
            remainingHeight -= publisher.getMeasuredHeight() + margin;
        }

        if (attributionSmall.getVisibility() != View.GONE) {
            // These bars span the full width, padding included, while the publisher uses the
            // content width. layoutItem places the bars at x = 0.
            attributionSmall.measure(
                    View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(contentMaxHeight, View.MeasureSpec.AT_MOST));
            remainingHeight -= attributionSmall.getMeasuredHeight();
        }

        if (serviceInfo.getVisibility() != View.GONE) {
            serviceInfo.measure(
                    View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(contentMaxHeight, View.MeasureSpec.AT_MOST));
            // In IMAGE_TOP an overlay service bar sits on the image. It is inverted, a top
            // gradient 2 margins taller than the bar goes behind it, and its height is not
            // subtracted. layout is still null on a first pass, so this applies only once a layout
            // has been set.
            if (layout == PostItemView.Layout.IMAGE_TOP && serviceInfo.isOverlay()) {
                serviceInfo.setInverted(true);
                gradientTopHalf.setVisibility(View.VISIBLE);
                gradientTopHalf.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(serviceInfo.getMeasuredHeight() + 2 * margin, View.MeasureSpec.EXACTLY));
            } else {
                remainingHeight -= serviceInfo.getMeasuredHeight();
            }
        }

        if (actionBar.getVisibility() != View.GONE) {
            actionBar.measure(
                    View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(contentMaxHeight, View.MeasureSpec.AT_MOST));
            remainingHeight -= actionBar.getMeasuredHeight();
        }

        // Only decide the layout on the first pass
        if (!layoutSet) {
            // Multi-crop needs at least 200 dp left after the 100 dp reserve. At density 2.0 with
            // 500 px remaining, 500 − 200 = 300 is below 400, so multi-crop is turned off and a
            // single image is loaded instead.
            if (multiCrop) {
                if (remainingHeight - key100dp < (int)(200f * density)) {
                    multiCrop = false;
                    loadImages();
                }
            }
            // chooseLayout gets the content width and the height left after the bars. setLayout
            // applies the result and sets layoutSet.
            setLayout(chooseLayout(
                    contentMaxWidth,
                    remainingHeight,
                    item,
                    imageTop,
                    fullBleedAllowed,
                    multiCrop));
        }

        // Text-first layouts start below the top padding, so the padding comes off the remaining
        // height.
        if (layout == PostItemView.Layout.NO_IMAGE || layout == PostItemView.Layout.IMAGE_RIGHT) {
            remainingHeight = Math.max(0, remainingHeight - container.getPaddingTop());
        }

        // In IMAGE_TOP the credit line may take up to half the space. The image then gets the
        // rest, minus the 100 dp reserve in multi-crop mode, at the full width including padding.
        if (imageWidth > 0 && layout == PostItemView.Layout.IMAGE_TOP) {
            if (hasImageAttribution) {
                imageAttribution.measure(
                        MeasureSpec.makeMeasureSpec(contentMaxWidth, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(remainingHeight / 2, MeasureSpec.AT_MOST));
                remainingHeight = Math.max(0, remainingHeight - imageAttribution.getMeasuredHeight());
            }

            int imageMaxHeight;
            if (multiCrop) {
                imageMaxHeight = remainingHeight - key100dp;
            } else {
                imageMaxHeight = remainingHeight;
            }
            image.measure(
                    MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(imageMaxHeight, MeasureSpec.AT_MOST));
            // A credit line wider than the image is measured again at the image's width, keeping
            // its height.
            if (imageAttribution.getMeasuredWidth() > image.getMeasuredWidth()) {
                imageAttribution.measure(
                        MeasureSpec.makeMeasureSpec(image.getMeasuredWidth(), MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(imageAttribution.getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
            remainingHeight = Math.max(0, remainingHeight - image.getMeasuredHeight());
        }

        // The title length comes from the raw title, not from the stripped title that bindItem
        // displays.
        int titleLen = item.title != null ? item.title.length() : 0;
        int textSize;

        // This derrives text sizes for the various breakpoints
        if (contentMaxDp > 500 && contentMaxHeightDp > 250) {
            // textSize holds a dimension resource id, not a size. Over 500 dp wide and 250 dp tall
            // starts at xlarge, and under 200 dp wide or 130 dp tall is fixed at small. Otherwise,
            // under 370 dp tall starts at medium and anything taller starts at large; a 400 by 300
            // dp area starts at medium, and fitTextSize may step down from there.
            textSize = fitTextSize(R.dimen.post_title_text_size_xlarge, contentMaxWidth, titleLen, remainingHeight);
        } else if (contentMaxDp < 200 || contentMaxHeightDp < 130) {
            textSize = R.dimen.post_title_text_size_small;
        } else if (contentMaxHeightDp < 370) {
            textSize = fitTextSize(R.dimen.post_title_text_size_medium, contentMaxWidth, titleLen, remainingHeight);
        } else {
            textSize = fitTextSize(R.dimen.post_title_text_size_large, contentMaxWidth, titleLen, remainingHeight);
        }

        // The dimension is applied in pixels.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(textSize));

        // In FULL_BLEED the image fills the whole container, padding included, and the text is
        // stacked over its lower part.
        if (layout == PostItemView.Layout.FULL_BLEED) {
            image.measure(
                    View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.EXACTLY));
            // The top gradient covers the service bar, plus topInset when imageTop is set, plus 6
            // margins. With a 40 px bar, no inset and 8 px margins it is 88 px tall; with no
            // visible service bar it is hidden.
            int serviceMeasuredHeight = 0;
            if (serviceInfo.getVisibility() != View.GONE) {
                serviceMeasuredHeight += serviceInfo.getMeasuredHeight();
                if (imageTop) {
                    serviceMeasuredHeight += topInset;
                }
            }
            if (serviceMeasuredHeight > 0) {
                serviceMeasuredHeight += margin * 6;

                gradientTopHalf.setVisibility(View.VISIBLE);
                gradientTopHalf.measure(View.MeasureSpec.makeMeasureSpec(image.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                                        View.MeasureSpec.makeMeasureSpec(serviceMeasuredHeight, View.MeasureSpec.EXACTLY));
            } else {
                gradientTopHalf.setVisibility(View.GONE);
            }

            if (title.getVisibility() == View.VISIBLE) {
                title.measure(
                        View.MeasureSpec.makeMeasureSpec(contentMaxWidth, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(remainingHeight, View.MeasureSpec.AT_MOST));
                remainingHeight = Math.max(0, remainingHeight - title.getMeasuredHeight());

                // If the space left under the title is less than the caret's height, the title is
                // measured again, narrower by the caret's width at the same height, so its lines
                // keep clear of the caret.
                if (showCarot && (remainingHeight < caretWrapper.getMeasuredHeight()))
                    title.measure(
                            View.MeasureSpec.makeMeasureSpec(contentMaxWidth - caretWrapper.getMeasuredWidth(),
                                    View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(title.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
            }

            if (topicTagView.getVisibility() == View.VISIBLE) {
                // The tag takes its natural height.
                topicTagView.measure(
                        View.MeasureSpec.makeMeasureSpec(contentMaxWidth, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(contentMaxHeight, View.MeasureSpec.UNSPECIFIED));

                // A tag without room for itself plus its spacing is hidden for this pass.
                if (remainingHeight < tagSpacing + topicTagView.getMeasuredHeight()) {
                    topicTagView.setVisibility(View.GONE);
                } else {
                    remainingHeight = Math.max(0, remainingHeight - topicTagView.getMeasuredHeight());

                    if (showCarot && (remainingHeight < caretWrapper.getMeasuredHeight())) {
                        topicTagView.measure(
                                View.MeasureSpec.makeMeasureSpec(contentMaxWidth - caretWrapper.getMeasuredWidth(),
                                        View.MeasureSpec.AT_MOST),
                                View.MeasureSpec.makeMeasureSpec(topicTagView.getMeasuredHeight(), View.MeasureSpec.EXACTLY));

                        // remeasure the title at its current height
                        if (title.getVisibility() == View.VISIBLE) {
                            title.measure(
                                    View.MeasureSpec.makeMeasureSpec(contentMaxWidth, View.MeasureSpec.AT_MOST),
                                    View.MeasureSpec.makeMeasureSpec(title.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
                        }
                    }
                }
            }

            // The bottom gradient is as tall as 6 margins, the title, the tag with its spacing and
            // whichever bottom bars are visible. layoutItem ends it at the image's bottom edge.
            int topContentHeight = margin * 6 + title.getMeasuredHeight() + topicTagView.getMeasuredHeight() + tagSpacing;
            if (attributionSmall.getVisibility() != View.GONE) {
                topContentHeight += attributionSmall.getMeasuredHeight();
            }
            if (actionBar.getVisibility() != View.GONE) {
                topContentHeight += actionBar.getMeasuredHeight();
            }
            if (publisher.getVisibility() != View.GONE) {
                topContentHeight += publisher.getMeasuredHeight();
            }
            gradient.measure(View.MeasureSpec.makeMeasureSpec(image.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(topContentHeight, View.MeasureSpec.EXACTLY));
        } else {
            // The full-height layout measures its title later, once the image width is known.
            if (title.getVisibility() == View.VISIBLE && layout != PostItemView.Layout.IMAGE_RIGHT_FULL_HEIGHT) {
                // With the caret in a text-first layout, the title gets a top-right block the
                // caret's size, passing the width beside the caret and the caret's height. It is
                // then measured at exactly the content width.
                if (showCarot && (layout == PostItemView.Layout.NO_IMAGE || layout == PostItemView.Layout.IMAGE_RIGHT)) {
                    title.setBlock(FLStaticTextView$BlockType.TOP_RIGHT, contentMaxWidth - caretIcon.getMeasuredWidth() - margin, caretIcon.getMeasuredHeight());
                    title.measure(
                            View.MeasureSpec.makeMeasureSpec(contentMaxWidth, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(remainingHeight, View.MeasureSpec.AT_MOST));
                } else {
                    title.measure(
                            View.MeasureSpec.makeMeasureSpec(contentMaxWidth, View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(remainingHeight, View.MeasureSpec.AT_MOST));
                }
                remainingHeight = Math.max(0, remainingHeight - title.getMeasuredHeight());
            }

            if (topicTagView.getVisibility() == View.VISIBLE && layout != PostItemView.Layout.IMAGE_RIGHT_FULL_HEIGHT) {
                topicTagView.measure(
                        View.MeasureSpec.makeMeasureSpec(contentMaxWidth, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(contentMaxHeight, View.MeasureSpec.UNSPECIFIED));

                if (remainingHeight < tagSpacing + topicTagView.getMeasuredHeight()) {
                    topicTagView.setVisibility(View.GONE);
                } else {
                    // When the tag fits, the caret-wrapped title is measured again at its current
                    // height.
                    if (title.getVisibility() == View.VISIBLE && showCarot &&
                            (layout ==
                                    PostItemView.Layout.NO_IMAGE || layout == PostItemView.Layout.IMAGE_RIGHT)) {
                        title.measure(
                                View.MeasureSpec.makeMeasureSpec(contentMaxWidth, View.MeasureSpec.AT_MOST),
                                View.MeasureSpec.makeMeasureSpec(title.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
                    }
                    // The tag costs its height plus tagSpacing.
                    remainingHeight -= topicTagView.getMeasuredHeight() + tagSpacing;
                }
            }
        }

        // One margin is kept below the text.
        remainingHeight = Math.max(0, remainingHeight - margin);
        if (layout == PostItemView.Layout.IMAGE_RIGHT) {
            // The IMAGE_RIGHT height is the page's constraint, or half the content width scaled by
            // the image's aspect. For 600 px of content and an 800x600 image, that is 300 * 600 /
            // 800 = 225 px.
            int effectiveHeight = imageHeightConstraint > 0 ? imageHeightConstraint : contentMaxWidth / 2 * imageHeight / imageWidth;
            remainingHeight = Math.max(0, remainingHeight - margin);
            // If the image is too tall, it is fitted to the remaining height and keeps its aspect,
            // so 150 px left gives a width of 150 * 800 / 600 = 200 px. A cached width wins over
            // this, and a width of 100 px or less collapses the image to 0 by 0.
            if (effectiveHeight > remainingHeight) {
                int effectiveWidth = remainingHeight * imageWidth / imageHeight;
                int smallImageWidth = (cachedImageWidth != 0) ?
                        cachedImageWidth : effectiveWidth;
                if (smallImageWidth > 100) {
                    int toSubtract = 0;

                    if (hasImageAttribution) {
                        imageAttribution.measure(
                                View.MeasureSpec.makeMeasureSpec(smallImageWidth, View.MeasureSpec.AT_MOST),
                                View.MeasureSpec.makeMeasureSpec(remainingHeight, View.MeasureSpec.AT_MOST));
                        toSubtract += imageAttribution.getMeasuredHeight();
                    }

                    image.measure(
                            View.MeasureSpec.makeMeasureSpec(smallImageWidth, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(remainingHeight - toSubtract, View.MeasureSpec.EXACTLY));
                    cachedImageWidth = image.getMeasuredWidth();
                } else {
                    image.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY));
                }
            } else {
                // When it fits, the image may take up to half the content width, or exactly the
                // cached width. Its height is exactly effectiveHeight less the credit line's
                // height.
                int imageMeasureWidth = contentMaxWidth / 2;
                int imageMeasureWidthMode = View.MeasureSpec.AT_MOST;
                if (cachedImageWidth != 0) {
                    imageMeasureWidth = cachedImageWidth;
                    imageMeasureWidthMode = View.MeasureSpec.EXACTLY;
                }

                if (hasImageAttribution) {
                    imageAttribution.measure(
                            MeasureSpec.makeMeasureSpec(imageMeasureWidth, MeasureSpec.AT_MOST),
                            MeasureSpec.makeMeasureSpec(effectiveHeight, MeasureSpec.AT_MOST));
                }

                image.measure(
                        View.MeasureSpec.makeMeasureSpec(imageMeasureWidth, imageMeasureWidthMode),
                        View.MeasureSpec.makeMeasureSpec(hasImageAttribution ? effectiveHeight - imageAttribution.getMeasuredHeight() : effectiveHeight, View.MeasureSpec.EXACTLY));
                cachedImageWidth = image.getMeasuredWidth();
                // A credit line wider than the image is narrowed to the image's width.
                if (hasImageAttribution && (imageAttribution.getMeasuredWidth() > image.getMeasuredWidth())) {
                    imageAttribution.measure(
                            View.MeasureSpec.makeMeasureSpec(image.getMeasuredWidth(), View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(effectiveHeight, View.MeasureSpec.AT_MOST));
                }
            }
            // The excerpt wraps around the image with a top-right block as tall as the image, one
            // margin and the credit line. layoutItem starts the excerpt below the publisher, so
            // the publisher's height and margin come off the block.
            if (excerpt.getVisibility() == View.VISIBLE) {
                int excerptTop = image.getMeasuredHeight() + margin;
                if (hasImageAttribution) {
                    excerptTop += imageAttribution.getMeasuredHeight();
                }
                if (publisher.getVisibility() != View.GONE) {
                    excerptTop -= publisher.getMeasuredHeight() + margin;
                }
                excerpt.setBlock(FLStaticTextView$BlockType.TOP_RIGHT, contentMaxWidth - image.getMeasuredWidth() - margin, excerptTop);
                excerpt.measure(
                        MeasureSpec.makeMeasureSpec(contentMaxWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(remainingHeight, MeasureSpec.AT_MOST));
            }
            if (layout == PostItemView.Layout.IMAGE_RIGHT && publisher.getVisibility() != View.GONE) {
                // The publisher sits beside the image, so its width drops to the full width minus
                // the image and 3 margins, keeping its height.
                publisher.measure(MeasureSpec.makeMeasureSpec(maxWidth - image.getMeasuredWidth() - 3 * margin, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(publisher.getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
        } else {
            // In IMAGE_RIGHT_FULL_HEIGHT the image takes the content height less the visible bars,
            // capped by imageHeightConstraint. Its width comes from its aspect, capped at 2/5 of
            // the content width; 600x400 px of content and a 1000x500 image give min(800, 240) =
            // 240 px.
            if (layout == PostItemView.Layout.IMAGE_RIGHT_FULL_HEIGHT) {
                int imageMaxHeight = contentMaxHeight;
                if (attributionSmall.getVisibility() != View.GONE) {
                    imageMaxHeight -= attributionSmall.getMeasuredHeight();
                }
                if (serviceInfo.getVisibility() != View.GONE) {
                    imageMaxHeight -= serviceInfo.getMeasuredHeight();
                }
                if (actionBar.getVisibility() != View.GONE) {
                    imageMaxHeight -= actionBar.getMeasuredHeight();
                }
                if (imageHeightConstraint > 0) {
                    imageMaxHeight = Math.min(imageMaxHeight, imageHeightConstraint);
                }

                Image imageHere = item.getImage();
                int effectiveWidth = Math.min(imageHere.original_width * imageMaxHeight / imageHere.original_height, contentMaxWidth * 2 / 5);

                int imageMeasureWidth = contentMaxWidth;
                int imageMeasureWidthMode = View.MeasureSpec.AT_MOST;
                // A cached width is used exactly; otherwise the computed width is only an upper
                // bound.
                if (cachedImageWidth != 0) {
                    imageMeasureWidth = cachedImageWidth;
                    imageMeasureWidthMode = View.MeasureSpec.EXACTLY;
                } else {
                    imageMeasureWidth = effectiveWidth;
                }
                // A width of 100 px or less collapses the image to zero size.
                if (imageMeasureWidth > 100) {
                    image.measure(
                            View.MeasureSpec.makeMeasureSpec(imageMeasureWidth, imageMeasureWidthMode),
                            View.MeasureSpec.makeMeasureSpec(imageMaxHeight, View.MeasureSpec.EXACTLY));
                } else {
                    image.measure(
                            View.MeasureSpec.makeMeasureSpec(0, imageMeasureWidthMode),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY));
                }

                cachedImageWidth = image.getMeasuredWidth();

                // The title size is fitted again for the narrower column left of the image,
                // starting from the size chosen above. The measures that follow use that column
                // width.
                textSize = fitTextSize(textSize, contentMaxWidth - cachedImageWidth - margin, titleLen, remainingHeight);
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(textSize));

                contentMaxWidth -= (image.getMeasuredWidth() + margin);
                if (title.getVisibility() == View.VISIBLE) {
                    title.measure(
                            View.MeasureSpec.makeMeasureSpec(contentMaxWidth, View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(remainingHeight, View.MeasureSpec.AT_MOST));
                    remainingHeight = Math.max(0, remainingHeight - title.getMeasuredHeight());
                }

                if (topicTagView.getVisibility() == View.VISIBLE) {
                    topicTagView.measure(
                            View.MeasureSpec.makeMeasureSpec(contentMaxWidth, View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(contentMaxHeight, View.MeasureSpec.UNSPECIFIED));

                    // As in the other branches, a tag without room for itself plus its spacing is
                    // hidden.
                    if (remainingHeight < tagSpacing + topicTagView.getMeasuredHeight()) {
                        topicTagView.setVisibility(View.GONE);
                    } else {
                        remainingHeight -= tagSpacing + topicTagView.getMeasuredHeight();
                    }
                }

                if (publisher.getVisibility() != View.GONE) {
                    // The publisher is narrowed to the space beside the image.
                    publisher.measure(MeasureSpec.makeMeasureSpec(maxWidth - cachedImageWidth - 3 * margin, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(publisher.getMeasuredHeight(), MeasureSpec.EXACTLY));
                }

                // With the caret shown, a top gradient as large as the image is measured;
                // layoutItem lays it over the image.
                if (showCarot) {
                    gradientTopHalf.setVisibility(View.VISIBLE);
                    gradientTopHalf.measure(View.MeasureSpec.makeMeasureSpec(image.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(image.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
                }
            }
            // For the layouts handled here, a second margin is kept below the text and the excerpt
            // takes what is left at the current content width. In FULL_BLEED, setLayout has
            // already hidden the excerpt.
            remainingHeight = Math.max(0, remainingHeight - margin);
            if (excerpt.getVisibility() == View.VISIBLE) {
                excerpt.measure(
                        View.MeasureSpec.makeMeasureSpec(contentMaxWidth, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(remainingHeight, View.MeasureSpec.AT_MOST)
                );
            }
        }

    }

    @Override
    public final void layoutItem(int l, int t, int r, int b) {
        // Coordinates are relative to the container. Text starts at the padding, while full-width
        // views start at 0.
        int width = r - l;
        int height = b - t;
        int left = container.getPaddingLeft();
        int top = container.getPaddingTop();
        int bottom = height;

        // The bottom bars are placed upward from the bottom edge. bottom keeps the top of that
        // stack, which FULL_BLEED uses to place the publisher.
        if (attributionSmall.getVisibility() != View.GONE) {
            bottom -= attributionSmall.getMeasuredHeight();
            attributionSmall.layout(0, bottom, attributionSmall.getMeasuredWidth(), height);
        }
        // The service bar sits at the top, lowered by topInset when imageTop is set. When the bar
        // is hidden, the caret takes the top-right corner instead.
        if (serviceInfo.getVisibility() != View.GONE) {
            int serviceTop = 0;
            if (imageTop) {
                serviceTop += topInset;
            }
            serviceInfo.layout(0, serviceTop, serviceInfo.getMeasuredWidth(), serviceTop + serviceInfo.getMeasuredHeight());
        } else if (caretWrapper.getVisibility() != View.GONE) {
            int caretTop = 0;
            int caretLeft = width - caretWrapper.getMeasuredWidth();
            if (imageTop) {
                caretTop += topInset;
            }
            caretWrapper.layout(caretLeft, caretTop, caretLeft + caretWrapper.getMeasuredWidth(), caretTop + caretWrapper.getMeasuredHeight());
        }
        if (actionBar.getVisibility() != View.GONE) {
            bottom -= actionBar.getMeasuredHeight();
            actionBar.layout(0, bottom, actionBar.getMeasuredWidth(), height);
        }

        // IMAGE_TOP stacks downward: the image, the credit line right-aligned under it, then
        // title, publisher and excerpt with a margin between each.
        if (layout == PostItemView.Layout.IMAGE_TOP) {
            // This local int shadows the imageTop field. It is the image's y, below the service
            // bar unless that bar overlays the image.
            int imageTop = 0;
            if (serviceInfo.getVisibility() != View.GONE && !serviceInfo.isOverlay()) {
                imageTop += serviceInfo.getMeasuredHeight();
            }

            if (gradientTopHalf.getVisibility() != View.GONE) {
                gradientTopHalf.layout(0, 0, gradientTopHalf.getMeasuredWidth(), gradientTopHalf.getMeasuredHeight());
            }
            image.layout(0, imageTop, image.getMeasuredWidth(), imageTop + image.getMeasuredHeight());

            int curTop = imageTop + image.getMeasuredHeight();

            // The tag is drawn over the image's bottom-left corner, tagSpacing above its bottom
            // edge.
            if (topicTagView.getVisibility() != View.GONE) {
                topicTagView.layout(margin,
                        curTop - topicTagView.getMeasuredHeight() - tagSpacing,
                        margin + topicTagView.getMeasuredWidth(),
                        curTop - tagSpacing);
            }

            if (hasImageAttribution) {
                // Right-aligns the credit line to the image, less the left padding.
                int attributionLeft = image.getMeasuredWidth() - imageAttribution.getMeasuredWidth() - container.getPaddingLeft();
                imageAttribution.layout(attributionLeft, curTop, attributionLeft + imageAttribution.getMeasuredWidth(), curTop + imageAttribution.getMeasuredHeight());
                curTop += imageAttribution.getMeasuredHeight();
            }

            curTop += margin;
            if (title.getVisibility() == View.VISIBLE) {
                title.layout(left, curTop, left + title.getMeasuredWidth(), curTop + title.getMeasuredHeight());
                curTop += title.getMeasuredHeight() + margin;
            }

            if (publisher.getVisibility() != View.GONE) {
                publisher.layout(left, curTop, left + publisher.getMeasuredWidth(), curTop + publisher.getMeasuredHeight());
                curTop += publisher.getMeasuredHeight() + margin;
            }

            if (excerpt.getVisibility() == View.VISIBLE) {
                excerpt.layout(left, curTop, left + excerpt.getMeasuredWidth(), curTop + excerpt.getMeasuredHeight());
            }
        } else if (layout == PostItemView.Layout.FULL_BLEED) {
            // In FULL_BLEED the image and the top gradient start at the origin, and the bottom
            // gradient ends at the image's bottom. Text is placed upward from there.
            image.layout(0, 0, image.getMeasuredWidth(), image.getMeasuredHeight());

            if (gradientTopHalf.getVisibility() != View.GONE) {
                gradientTopHalf.layout(0, 0, gradientTopHalf.getMeasuredWidth(), gradientTopHalf.getMeasuredHeight());
            }

            int imageBottom = image.getMeasuredHeight();
            int gradientHeight = gradient.getMeasuredHeight();
            gradient.layout(0, imageBottom - gradientHeight, image.getMeasuredWidth(),
                    imageBottom);

            int curBottom = imageBottom - margin;
            // The publisher goes directly above the bottom bars, one margin up.
            if (publisher.getVisibility() != View.GONE) {
                bottom -= publisher.getMeasuredHeight() + margin;
                publisher.layout(left, bottom,
                        left + publisher.getMeasuredWidth(), bottom + publisher.getMeasuredHeight());
            }

            if (hasImageAttribution) {
                int attributionLeft = left + image.getMeasuredWidth() - imageAttribution.getMeasuredWidth();
                curBottom -= imageAttribution.getMeasuredHeight();
                imageAttribution.layout(attributionLeft, curBottom, attributionLeft + imageAttribution.getMeasuredWidth(), curBottom + imageAttribution.getMeasuredHeight());
            }
            // With a visible non-compact small attribution, the title sits above the credit line.
            // Otherwise it sits one margin above the publisher or the bottom bars, and the tag
            // goes tagSpacing above the title.
            if (title.getVisibility() == View.VISIBLE) {
                if (attributionSmall.getVisibility() != View.GONE && !attributionSmall.compact) {
                    curBottom -= title.getMeasuredHeight();
                } else {
                    curBottom = bottom - margin - title.getMeasuredHeight();
                }
                title.layout(left, curBottom, left + title.getMeasuredWidth(), curBottom + title.getMeasuredHeight());
            }
            if (topicTagView.getVisibility() != View.GONE) {
                topicTagView.layout(left, curBottom - topicTagView.getMeasuredHeight() - tagSpacing,
                        left + topicTagView.getMeasuredWidth(), curBottom - tagSpacing);
            }
        } else if (layout == PostItemView.Layout.IMAGE_RIGHT || layout == PostItemView.Layout.NO_IMAGE) {
            // Text-first layouts stack tag and title, then put the image, when visible, at the
            // right edge with its credit line below it. Publisher and excerpt start at the image's
            // top and run beside it, where the excerpt's block from measureItem leaves room.
            if (serviceInfo.getVisibility() != View.GONE) {
                top += serviceInfo.getMeasuredHeight();
            }
            if (topicTagView.getVisibility() != View.GONE) {
                topicTagView.layout(left, top, left + topicTagView.getMeasuredWidth(), top + topicTagView.getMeasuredHeight());
                top += topicTagView.getMeasuredHeight() + tagSpacing;
            }
            if (title.getVisibility() != View.GONE) {
                title.layout(left, top, left + title.getMeasuredWidth(), top + title.getMeasuredHeight());
                top += title.getMeasuredHeight() + margin;
            }

            if (image.getVisibility() != View.GONE) {
                int imageLeft = width - margin - image.getMeasuredWidth();
                image.layout(imageLeft, top, imageLeft + image.getMeasuredWidth(), top + image.getMeasuredHeight());
                int imageBottom = image.getBottom();

                if (imageAttribution.getVisibility() != View.GONE) {
                    int imageAttributionTop = imageBottom + margin;
                    imageAttribution.layout(imageLeft, imageAttributionTop, imageLeft + imageAttribution.getMeasuredWidth(), imageAttributionTop + imageAttribution.getMeasuredHeight());
                }
            }

            if (publisher.getVisibility() != View.GONE) {
                publisher.layout(left, top, left + publisher.getMeasuredWidth(), top + publisher.getMeasuredHeight());
                top += publisher.getMeasuredHeight() + margin;
            }
            excerpt.layout(left, top, left + excerpt.getMeasuredWidth(), top + excerpt.getMeasuredHeight());
        } else if (layout == PostItemView.Layout.IMAGE_RIGHT_FULL_HEIGHT) {
            if (serviceInfo.getVisibility() != View.GONE) {
                top += serviceInfo.getMeasuredHeight();
            }
            image.layout(width - margin - image.getMeasuredWidth(), top, width - margin, top + image.getMeasuredHeight());
            if (caretWrapper.getVisibility() != View.GONE) {
                gradientTopHalf.layout(width - margin - image.getMeasuredWidth(), top, width - margin, top + image.getMeasuredHeight());
            }
            if (topicTagView.getVisibility() != View.GONE) {
                topicTagView.layout(left, top, left + topicTagView.getMeasuredWidth(), top + topicTagView.getMeasuredHeight());
                top += topicTagView.getMeasuredHeight() + tagSpacing;
            }

            title.layout(left, top, left + title.getMeasuredWidth(), top + title.getMeasuredHeight());
            top += title.getMeasuredHeight() + margin;

            if (publisher.getVisibility() != View.GONE) {
                publisher.layout(left, top, left + publisher.getMeasuredWidth(), top + publisher.getMeasuredHeight());
                top += publisher.getMeasuredHeight() + margin;
            }
            excerpt.layout(left, top, left + excerpt.getMeasuredWidth(), top + excerpt.getMeasuredHeight());
        }
    }

    /**
     * @param maxWidth          Width without padding
     */

    public static PostItemView.Layout chooseLayout(int maxWidth,
                                                   int remainingHeight,
                                                   FeedItem item,
                                                   boolean canDoImageTops,
                                                   boolean allowsFullBleed,
                                                   boolean hasMultiCroppable) {
        // Picks a layout in priority order. Multi-crop gives IMAGE_TOP and canDoImageTops gives
        // FULL_BLEED; no image, an area under 21000 square dp, or unknown image dimensions give
        // NO_IMAGE. At 150 by 140 dp the area is exactly 21000, so the image checks still run.
        float density = FlipboardApplication.instance.getResources().getDisplayMetrics().density;
        int contentMaxDp = (int) (maxWidth / density);
        // Both dp values are truncated to whole numbers.
        int contentHeightDp = (int) (remainingHeight / density);
        PostItemView.Layout layout;

        if (hasMultiCroppable) {
            layout = PostItemView.Layout.IMAGE_TOP;
        } else if (canDoImageTops) {
            layout = PostItemView.Layout.FULL_BLEED;
        } else if (!item.hasImage()) {
            layout = PostItemView.Layout.NO_IMAGE;
        } else if ((maxWidth == 0 || remainingHeight == 0) || (contentMaxDp * contentHeightDp < 21000)) {
            // Very small size
            layout = PostItemView.Layout.NO_IMAGE;
        } else {
            Image targetImage = item.getImage();
            int naturalImageWidth = targetImage != null ? targetImage.original_width : 0, naturalImageHeight = targetImage != null ? targetImage.original_height : 0;
            if (naturalImageWidth == 0 || naturalImageHeight == 0) {
                layout = PostItemView.Layout.NO_IMAGE;
            } else {
                // scaledHeight is the image's height in px when scaled to the full content width.
                float scaledHeight = ((float) naturalImageHeight) / ((float) naturalImageWidth) * maxWidth;
                float scaleHeightEffectiveDp = scaledHeight / density;

                // The natural pixel width is compared with the content width in dp divided by 1.3,
                // so 360 dp needs an image wider than about 277 px.
                boolean widthMediaGate = naturalImageWidth > (contentMaxDp / 1.3);

                // Besides the caller's permission and the width check, the scaled image must fill
                // over 80% of the remaining height and must not be a graphic.
                boolean allowFullBleed = allowsFullBleed &&
                        (scaleHeightEffectiveDp / contentHeightDp > 0.8) &&
                        widthMediaGate && !targetImage.isGraphic();

                if (allowFullBleed) {
                    // fill more than 80% and width fairly beefy
                    layout = PostItemView.Layout.FULL_BLEED;
                } else {
                    // The dp left under the scaled image is compared with a text estimate: 40 dp
                    // for a title over 3 characters, plus 40 more over 30. At density 2.0, a 720
                    // by 800 px area with a 1200x800 image scales to 480 px, which fills 0.6 of
                    // the height, so there is no full bleed. That leaves 160 dp, more than 80 dp
                    // for a 50-character title, and the image is wide, so the result is IMAGE_TOP.
                    int freeSpaceBeforeBleeding = (int) ((remainingHeight - scaledHeight) / density);
                    int estimatedTxtSize = 0;
                    if (item.getStrippedTitle() != null) {
                        if (item.getStrippedTitle().length() > 3) {
                            estimatedTxtSize += 40;
                        }
                        if (item.getStrippedTitle().length() > 30) {
                            estimatedTxtSize += 40;
                        }
                    }

                    boolean shrinkThisBad = (freeSpaceBeforeBleeding > estimatedTxtSize) &&
                            (naturalImageWidth > naturalImageHeight) &&
                            widthMediaGate;
                    // Otherwise IMAGE_RIGHT needs at least 180 dp of height, and aspect times
                    // height over width must exceed 0.5. A square image in 360 by 200 dp gives
                    // 0.56, so it gets IMAGE_RIGHT; anything failing this gets
                    // IMAGE_RIGHT_FULL_HEIGHT.
                    if (shrinkThisBad) {
                        layout = PostItemView.Layout.IMAGE_TOP;
                    } else if (contentHeightDp >= 180 &&
                            (((float) naturalImageWidth / (float) naturalImageHeight) * contentHeightDp / contentMaxDp) > .5f) {
                        layout = PostItemView.Layout.IMAGE_RIGHT;
                    } else {
                        layout = PostItemView.Layout.IMAGE_RIGHT_FULL_HEIGHT;
                    }
                }
            }
        }
        return layout;
    }

    // Steps down through the title sizes until the title fits or the smallest size is reached
    private int fitTextSize(int textSize, int contentMaxWidth, int titleLen, int remainingHeight) {
        // Takes and returns a dimension resource id. Each failed fit moves to the next smaller of
        // xlarge, large, medium and small, and small is returned without a check, so a title that
        // never fits ends at small.
        int textSizePixels = activity.getResources().getDimensionPixelSize(textSize);
        while (textSize != R.dimen.post_title_text_size_small && !FLTextUtil.fitsInHeight(1.8, contentMaxWidth, titleLen, title.getMaxLines(), textSizePixels, remainingHeight)) {
            switch (textSize) {
                case R.dimen.post_title_text_size_xlarge:
                    textSize = R.dimen.post_title_text_size_large;
                    break;
                case R.dimen.post_title_text_size_large:
                    textSize = R.dimen.post_title_text_size_medium;
                    break;
                case R.dimen.post_title_text_size_medium:
                    textSize = R.dimen.post_title_text_size_small;
                    break;
            }
            // The pixel size is read again for the new id before the next check.
            textSizePixels = activity.getResources().getDimensionPixelSize(textSize);
        }
        return textSize;
    }


    /**
     * Gives the image view item.getCroppableImages(4) in multi-crop mode, and otherwise the single
     * main image. It passes this object, which is both a click and a long-click listener, and
     * leaves the view untouched for an empty list. bindItem calls it, and measureItem calls it
     * again after turning multi-crop off.
     */
    private void loadImages() {
        List<Image> images = multiCrop ? item.getCroppableImages(4) : Collections.singletonList(item.getImage());
        if (images.size() > 0) {
            image.setImages(images, this, this);
        }
    }
}
