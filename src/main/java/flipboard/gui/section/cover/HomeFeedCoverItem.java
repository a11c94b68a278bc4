/*
 * A card that shows one feed item as a cover: a title, an attribution, an optional image, a caret
 * that opens the item menu and an optional logo. The constructor styles the view, inflates the
 * layout and binds the children, in that order, because later code reads the bound fields. setItem
 * chooses colours, image visibility and logo behaviour from the inverted and logoClickable flags.
 * onMeasure and onLayout then size the image and ripple to the whole view, stack the title above
 * the attribution at the bottom and pin the caret to the top right.
 */
package flipboard.gui.section.cover;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.FLChameleonImageView;
import flipboard.gui.FLMediaView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLViewGroup;
import flipboard.gui.section.AttributionSmall;
import flipboard.gui.section.item.SectionViewHolder;
import flipboard.model.FeedItem;
import flipboard.model.Image;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.ActivityUtil;
import flipboard.util.FlipboardUtil;
import flipboard.util.Load;

import io.sweers.barber.Barber;

public class HomeFeedCoverItem extends FLViewGroup implements SectionViewHolder {

    FLChameleonImageView caretIcon;
    View caretWrapper;
    FeedItem feedItem;
    FLMediaView itemImageView;
    protected ImageView logoView;
    View rippleView;
    FLStaticTextView titleTextView;

    AttributionSmall attributionSmall;

    /**
     * When true, setItem shows the item's image and recolours the title, attribution and caret;
     * when false, the image is always hidden.
     */
    public boolean inverted;
    /**
     * When true, setItem shows the logo and makes a double tap on it open the cover page; when
     * false, the logo is GONE.
     */
    public boolean logoClickable;

    public HomeFeedCoverItem(Context context) {
        super(context);
        // Styling with null attrs reads no attribute, so both public flags keep their field
        // defaults unless they are set before setItem.
        Barber.style(this, null, R.styleable.HomeFeedCoverItem);
        LayoutInflater.from(getContext()).inflate(R.layout.home_feed_cover_item, this);
        // Binding must follow inflation because the required views are looked up in the inflated
        // layout; the next line relies on attributionSmall being bound.
        ButterKnife.bind(this);
        this.attributionSmall.setTouchFeedbackDisabled(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize takes the spec's size for EXACTLY and AT_MOST, and the suggested minimum
        // for UNSPECIFIED.
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        if (this.logoView.getVisibility() != View.GONE) {
            measureChildView(this.logoView, widthMeasureSpec, heightMeasureSpec);
        }
        measureChildView(this.caretWrapper, widthMeasureSpec, heightMeasureSpec);
        int caretIconWidth = getMeasuredWidthWithMargins(this.caretWrapper);
        // The title gets at most the width left beside the caret: for w 400 and a caret 48 wide
        // with margins, the spec is AT_MOST 352, so the title never runs under the caret.
        measureChildView(this.titleTextView, MeasureSpec.makeMeasureSpec(w - caretIconWidth, MeasureSpec.AT_MOST), heightMeasureSpec);
        measureChildView(this.attributionSmall, widthMeasureSpec, heightMeasureSpec);
        measureChildView(this.itemImageView, widthMeasureSpec, heightMeasureSpec);
        // The image is first measured with the parent's specs, then remeasured here at exactly w
        // by h when visible, so this second measure fixes its size.
        if (this.itemImageView.getVisibility() != View.GONE) {
            this.itemImageView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
        // The ripple overlay is always measured to cover the whole view.
        this.rippleView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int right = (r - l) - getPaddingRight();
        // The ripple spans the full width and ignores padding, while the logo and image below are
        // placed from the top between the padded left and right edges.
        layoutChildFromTop(this.rippleView, 0, 0, r - l, 1);
        if (this.logoView.getVisibility() != View.GONE) {
            layoutChildFromTop(this.logoView, 0, left, right, 3);
        }
        if (this.itemImageView.getVisibility() != View.GONE) {
            layoutChildFromTop(this.itemImageView, 0, left, right, 1);
        }
        int bottom = (b - t) - getPaddingBottom();
        // The value returned for the attribution is subtracted from the padded bottom to give the
        // edge the title is laid out from: with bottom 500 and a returned 40, the title sits from
        // 460 up.
        int bottom2 = bottom - layoutChildFromBottom(this.attributionSmall, bottom, left, right, 17);
        layoutChildFromBottom(this.titleTextView, bottom2, left, right, 3);
        // The caret is pinned at y 0, ignoring top padding, with its right edge on the padded
        // right.
        this.caretWrapper.layout(right - this.caretWrapper.getMeasuredWidth(), 0, right, this.caretWrapper.getMeasuredHeight());
    }

    @Override
    public final void setItem(final Section section, final FeedItem item) {
        // The item is also set as the view's tag, so code that holds only the View can reach it.
        setTag(item);
        this.feedItem = item;
        this.titleTextView.setText(item.getStrippedTitle());
        this.attributionSmall.setItem(section, item);
        // Three cases follow. Inverted with an image: the image is shown, the title uses
        // background_dark, the attribution is inverted and the caret is white. Inverted without an
        // image: the image is GONE, the title uses background_light, the attribution is not
        // inverted and the caret uses item_action_text. Not inverted: the image is GONE and the
        // caret uses item_action_text, while the title colour and the attribution's inversion are
        // left unchanged.
        if (HomeFeedCoverItem.this.inverted) {
            HomeFeedCoverItem.this.titleTextView.setTextColor(HomeFeedCoverItem.this.getResources().getColor(R.color.background_dark));
            HomeFeedCoverItem.this.attributionSmall.setInverted(true);
            if (item.hasImage()) {
                Image image = item.getImage();
                // If hasImage is true but getImage returns null, the image view is still made
                // visible but nothing is loaded into it.
                if (image != null) {
                    // Hints containing "nocrop" fit the whole image; any other hints, or null
                    // hints, crop the image to fill the view.
                    if (image.original_hints != null && image.original_hints.contains("nocrop")) {
                        HomeFeedCoverItem.this.itemImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    } else {
                        HomeFeedCoverItem.this.itemImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    Load.createLoader(HomeFeedCoverItem.this.getContext()).load(image).placeholder(R.drawable.image_placeholder).into(HomeFeedCoverItem.this.itemImageView);
                }
                HomeFeedCoverItem.this.itemImageView.setVisibility(View.VISIBLE);
                HomeFeedCoverItem.this.caretIcon.setDefaultColorResource(R.color.white);
            } else {
                HomeFeedCoverItem.this.itemImageView.setVisibility(View.GONE);
                HomeFeedCoverItem.this.titleTextView.setTextColor(HomeFeedCoverItem.this.getResources().getColor(R.color.background_light));
                HomeFeedCoverItem.this.attributionSmall.setInverted(false);
                HomeFeedCoverItem.this.caretIcon.setDefaultColorResource(R.color.item_action_text);
            }
        } else {
            HomeFeedCoverItem.this.itemImageView.setVisibility(View.GONE);
            HomeFeedCoverItem.this.caretIcon.setDefaultColorResource(R.color.item_action_text);
        }
        // The listener reads the feedItem field at click time, so it shows the menu for the latest
        // item, together with the section captured by this call.
        HomeFeedCoverItem.this.caretWrapper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FlipboardUtil.showItemMenu(section, feedItem, caretIcon, "layout");
            }
        });
        if (HomeFeedCoverItem.this.logoClickable) {
            HomeFeedCoverItem.this.logoView.setVisibility(View.VISIBLE);
            // Each setItem call with logoClickable creates a new detector and replaces the logo's
            // touch listener.
            final GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // In restricted mode the double tap is still consumed but opens nothing.
                    if (!FlipboardManager.restrictedMode) {
                        ActivityUtil.openUri(HomeFeedCoverItem.this.getContext(), (Uri) null, "cover_page");
                    }
                    return true;
                }
            }, new Handler(Looper.getMainLooper()));
            HomeFeedCoverItem.this.logoView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true claims every touch on the logo, so the detector receives the
                    // full down and up sequence it needs to recognise a double tap.
                    detector.onTouchEvent(event);
                    return true;
                }
            });
            // The early return skips the line below that hides the logo.
            return;
        }
        HomeFeedCoverItem.this.logoView.setVisibility(View.GONE);
    }

    @Override
    public FeedItem getItem() {
        return this.feedItem;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public final void setActionClickListener(int id, OnClickListener listener) {
        View view = getActionView(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    @Override
    public final boolean handleAction(int id) {
        // No action is handled here; every id returns false.
        return false;
    }

    @Override
    public final View getActionView(int id) {
        View view = null;
        // Only id 0 maps to a view, taken from the attribution; every other id gives null, which
        // setActionClickListener skips.
        switch (id) {
            case 0:
                return this.attributionSmall.getActionView(id);
            default:
                return view;
        }
    }
}
