package flipboard.gui.section.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import flipboard.model.FeedItem;
import flipboard.service.Section;

/**
 * The tile of a post: image, title, excerpt and attribution, arranged by its ItemLayout from the
 * space it gets. The children come from the item_post layout.
 */
public class PostItemView extends ViewGroup implements SectionViewHolder {
    /**
     * How image and text share the tile.
     */
    public enum Layout {
        IMAGE_TOP, IMAGE_RIGHT, IMAGE_RIGHT_FULL_HEIGHT, FULL_BLEED, NO_IMAGE
    }

    /**
     * Binds, measures and places the children of a post tile.
     */
    public interface ItemLayout {
        /**
         * Finds and adds the children; runs once, before anything else.
         */
        void setupViews();

        void bindItem(Section section, FeedItem item);

        FeedItem getItem();

        View getActionView(int actionId);

        void setActionClickListener(int actionId, View.OnClickListener listener);

        /**
         * The image may sit at the top edge of the page, under the toolbar, and fill the tile.
         */
        void setImageTop(boolean imageTop);

        void setFullBleedAllowed(boolean fullBleedAllowed);

        /**
         * Shows several cropped images instead of one.
         */
        void setMultiCrop(boolean multiCrop);

        Layout getLayout();

        void setLayout(Layout layout);

        /**
         * Forgets the chosen layout, so the next measure chooses again.
         */
        void resetLayout();

        int getCachedImageWidth();

        void setCachedImageWidth(int width);

        int getMeasuredImageHeight();

        /**
         * Makes the next measure give the image this height; 0 lifts the constraint.
         */
        void setImageHeightConstraint(int height);

        void measureItem(int widthMeasureSpec, int heightMeasureSpec);

        void layoutItem(int left, int top, int right, int bottom);
    }

    private ItemLayout itemLayout;

    public PostItemView(Context context) {
        super(context);
    }

    public PostItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        itemLayout = new PostItemPhone(getContext(), this);
        if (!isInEditMode()) {
            itemLayout.setupViews();
        }
    }

    public ItemLayout getItemLayout() {
        return itemLayout;
    }

    @Override
    public void setItem(Section section, FeedItem item) {
        itemLayout.bindItem(section, item);
    }

    @Override
    public FeedItem getItem() {
        return itemLayout.getItem();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public View getActionView(int actionId) {
        return itemLayout.getActionView(actionId);
    }

    @Override
    public void setActionClickListener(int actionId, View.OnClickListener listener) {
        itemLayout.setActionClickListener(actionId, listener);
    }

    /**
     * The tile's area allows a full-bleed image when the image fits it.
     */
    public void setCanFullBleed(boolean canFullBleed) {
        itemLayout.setFullBleedAllowed(canFullBleed);
    }

    /**
     * The image fills the tile.
     */
    public void setIsFullBleed(boolean fullBleed) {
        itemLayout.setImageTop(fullBleed);
    }

    /**
     * A post with many images shows several of them cropped.
     */
    public void setIsGalleryPost(boolean galleryPost) {
        itemLayout.setMultiCrop(galleryPost);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        if (itemLayout != null && itemLayout.getItem() != null) {
            itemLayout.measureItem(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (itemLayout != null && itemLayout.getItem() != null) {
            itemLayout.layoutItem(l, t, r, b);
        }
    }
}
