/*
 * Profile section view that shows up to four magazine tiles plus an end card in a carousel
 * alongside a cover pager, or an empty-state message in their place. setItem subscribes to the
 * section's sidebar and the subscriber decides between the two states; onMeasure and onLayout then
 * size and place only the children of the state shown, chosen by emptyStateTextView's visibility.
 * The class is also the carousel's view adapter: getView2 builds and reuses tile and end card
 * views through view-tag holders.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.CarouselView;
import flipboard.gui.CarouselView$ViewAdapter;
import flipboard.gui.FLViewGroup;
import flipboard.gui.SyncedViewPager;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.toolbox.Format;

public class ProfileMagazineCarousel extends FLViewGroup implements CarouselView$ViewAdapter, SectionViewHolder {

    /**
     * Package-visible so the end card's click listener can read it when tapped.
     */
    Section section;
    private FeedItem item;
    protected View backgroundContainer;
    protected SyncedViewPager magazineCoverPager;
    protected CarouselView magazineCarouselView;
    protected TextView emptyStateTextView;
    /**
     * Full number of magazines in the chosen group, set by the sidebar subscriber; the end card
     * label shows tileCount minus the four visible tiles.
     */
    int tileCount;
    /**
     * Label strings loaded once in onFinishInflate and used only for the end card.
     */
    private String moreLabelFormat;
    private String singleLabel;

    public ProfileMagazineCarousel(Context context) {
        super(context);
    }

    public ProfileMagazineCarousel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileMagazineCarousel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views must be bound before the adapter is set, since magazineCarouselView is filled by
        // this bind.
        ButterKnife.bind(this);
        magazineCarouselView.setViewAdapter(this);
        moreLabelFormat = getResources().getString(R.string.magazine_carousel_more_format);
        singleLabel = getResources().getString(R.string.magazine_carousel_more_single);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Each child gets exactly the parent's size minus padding; for example a 400-pixel width
        // with 16 pixels of padding on each side gives 368 pixels.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthSpec) - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightSpec) - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        // Gone children are not measured; the visibility tested here is set by the sidebar
        // subscriber.
        if (emptyStateTextView.getVisibility() == GONE) {
            backgroundContainer.measure(childWidthSpec, childHeightSpec);
            magazineCarouselView.measure(childWidthSpec, childHeightSpec);
        } else {
            emptyStateTextView.measure(childWidthSpec, childHeightSpec);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int contentLeft = getPaddingLeft();
        int contentRight = r - l - getPaddingRight();
        int contentTop = getPaddingTop();
        if (emptyStateTextView.getVisibility() == GONE) {
            // Background and carousel start at the same top and span the same width, so they
            // occupy one area.
            layoutChildFromTop(backgroundContainer, contentTop, contentLeft, contentRight, 1);
            layoutChildFromTop(magazineCarouselView, contentTop, contentLeft, contentRight, 1);
        } else {
            layoutChildFromTop(emptyStateTextView, contentTop, contentLeft, contentRight, 1);
        }
    }

    @Override
    public final void setItem(final Section section, final FeedItem item) {
        // A null section is ignored, leaving any earlier section, item and content in place. Each
        // non-null call adds a new sidebar subscription.
        if (section != null) {
            this.section = section;
            this.item = item;
            section.observeSidebar().subscribe(new ProfileMagazineCarousel$1(this, item, section));
        }
    }

    @Override
    public FeedItem getItem() {
        return item;
    }

    @Override
    public final View getActionView(int position) {
        return null;
    }

    @Override
    public final View getView2(Object data, int position, View convertView, ViewGroup parent) {
        FeedItem item = (FeedItem) data;
        int index = position;
        int viewType = getViewTypeForPosition(index);

        switch (viewType) {
            case 1:
                ProfileMagazineCarousel$MagazineCarouselTileEndCardHolder endCardHolder;
                // convertView's tag holds the holder created when that view was first inflated, so
                // reuse skips the inflate and bind.
                if (convertView != null) {
                    endCardHolder = (ProfileMagazineCarousel$MagazineCarouselTileEndCardHolder) convertView.getTag();
                } else {
                    convertView = View.inflate(parent.getContext(), R.layout.profile_magazine_carousel_end_card, null);
                    endCardHolder = new ProfileMagazineCarousel$MagazineCarouselTileEndCardHolder(this, convertView);
                    convertView.setTag(endCardHolder);
                }
                // Four tiles come before the end card, so with 12 magazines the label counts 8;
                // with exactly 5 it counts 1 and the single-item label replaces the format. With
                // four or fewer magazines no position reaches this case.
                int remainingCount = tileCount - 4;
                String remainingLabel = (remainingCount == 1) ? singleLabel : Format.format(moreLabelFormat, remainingCount);
                endCardHolder.moreTextView.setText(remainingLabel);
                break;
            default:
                ProfileMagazineCarousel$MagazineCarouselTileHolder tileHolder;
                if (convertView != null) {
                    tileHolder = (ProfileMagazineCarousel$MagazineCarouselTileHolder) convertView.getTag();
                } else {
                    convertView = View.inflate(parent.getContext(), R.layout.profile_magazine_carousel_tile, null);
                    tileHolder = new ProfileMagazineCarousel$MagazineCarouselTileHolder(this, convertView);
                    convertView.setTag(tileHolder);
                }
                // The tile keeps the item so its click handler opens this magazine.
                tileHolder.feedItem = item;
                tileHolder.titleTextView.setText(item.getTitle());
                tileHolder.descriptionTextView.setText(item.getDescription());
                break;
        }

        return convertView;
    }

    /**
     * The first four positions are magazine tiles; every later position is the end card.
     */
    private static int getViewTypeForPosition(int position) {
        int maxItems = 4;
        return position < maxItems ? 0 : 1;
    }

    @Override
    public final int getItemViewType(int position) {
        return getViewTypeForPosition(position);
    }

    @Override
    public final void setActionClickListener(int position, View.OnClickListener listener) {

    }

    @Override
    public final boolean handleAction(int position) {
        return false;
    }

    /**
     * Returns itself as the view for the section holder interface.
     */
    @Override
    public View getView() {
        return this;
    }

}
