/*
 * Shows one horizontally scrolling strip of magazine tiles with an optional header and a loading
 * spinner. After inflation the views are bound and a scroll listener is attached; bindRow then
 * rebuilds the strip from a row model, returning old tiles to the caller's RecycleBin and taking
 * new ones from it, and restores the saved scroll offset.
 */
package flipboard.gui.firstrun;

import flipboard.app.R;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import flipboard.gui.CustomHorizontalScrollView;
import flipboard.model.Magazine;
import flipboard.toolbox.RecycleBin;
import flipboard.util.ColorFilterUtil;
import flipboard.util.Load;

public class TopicPickerMagazineRow extends FrameLayout {
    View contentContainer;
    ProgressBar loadingIndicator;
    View magazineRowHeaderContainer;
    TextView magazineRowHeaderText;
    CustomHorizontalScrollView scrollView;
    LinearLayout magazineRowContainer;

    int edgeMargin;
    int tileMargin;

    /**
     * Row model shown now; the scroll listener stores the scroll offset in its width field, and
     * bindRow scrolls back to it.
     */
    PickerList$MagazineRow magazineRow;

    TopicPickerMagazineRow$OnMagazineTileClickListener magazineTileClickListener;

    @TargetApi(21)
    public TopicPickerMagazineRow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public TopicPickerMagazineRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TopicPickerMagazineRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicPickerMagazineRow(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must come first: the next two lines use views that stay null until bound.
        ButterKnife.bind(this);
        loadingIndicator.getIndeterminateDrawable().setColorFilter(ColorFilterUtil.getColorFilterForResource(R.color.gray_dark));
        scrollView.setOnScrollChangedListener(new TopicPickerMagazineRow$1(this));
    }

    private void setLoading(boolean isLoading) {
        if (isLoading) {
            loadingIndicator.setVisibility(VISIBLE);
            contentContainer.setVisibility(GONE);
        } else {
            loadingIndicator.setVisibility(GONE);
            contentContainer.setVisibility(VISIBLE);
        }
    }

    public final void bindRow(PickerList$MagazineRow magazineRow, RecycleBin<String> recycleBin) {
        this.magazineRow = magazineRow;

        // A collapsed row model shows only the spinner, though the tiles below are still rebuilt.
        setLoading(magazineRow.collapsed);

        if (!TextUtils.isEmpty(magazineRow.title)) {
            magazineRowHeaderText.setText(magazineRow.title);
            magazineRowHeaderContainer.setVisibility(VISIBLE);
        } else {
            magazineRowHeaderContainer.setVisibility(GONE);
        }

        // Taking index 0 each time until the container is empty avoids index shifts during
        // removal; each tile goes to the bin under the same key that obtain uses below.
        while (magazineRowContainer.getChildCount() > 0) {
            View child = magazineRowContainer.getChildAt(0);
            magazineRowContainer.removeViewAt(0);
            recycleBin.recycle("recycle_type_magazine_tile", child);
        }
        final int magazineCount = magazineRow.magazines.size();
        for (int i = 0; i < magazineCount; i++) {
            // When the bin returns null, a fresh tile is inflated, taking layout params from the
            // container without being attached to it.
            TopicPickerMagazineTile tile = recycleBin.obtain("recycle_type_magazine_tile", TopicPickerMagazineTile.class);
            if (tile == null) {
                tile = (TopicPickerMagazineTile) LayoutInflater.from(getContext()).inflate(R.layout.topic_picker_magazine_item, magazineRowContainer, false);
            }

            // First and last tiles get the edge margin, the others are spaced by the tile margin
            ViewGroup.MarginLayoutParams tileLayoutParams = ((ViewGroup.MarginLayoutParams) tile.getLayoutParams());
            // Example with three tiles: left margins edgeMargin, tileMargin, tileMargin and right
            // margins 0, 0, edgeMargin; a lone tile gets edgeMargin on both sides.
            tileLayoutParams.leftMargin = i == 0 ? edgeMargin : tileMargin;
            tileLayoutParams.rightMargin = i == magazineCount - 1 ? edgeMargin : 0;

            final Magazine magazine = magazineRow.magazines.get(i);
            boolean floatingHeader = magazineRow.selected;
            tile.magazine = magazine;
            // Clears any image left on a reused tile before this magazine's image loads.
            tile.backgroundImageView.reset();
            if (magazine.image != null) {
                int[] colors = magazine.image.getDominantColors();
                // The first dominant color, or the tile's defaultColor when there is none, serves
                // as the placeholder.
                ColorDrawable placeholder = new ColorDrawable(colors.length > 0 ? colors[0] : tile.defaultColor);
                Load.createLoader(tile.getContext()).placeholder(placeholder).load(magazine.image.getLargestAvailableUrl()).into(tile.backgroundImageView);
                Load.createLoader(tile.getContext()).load(magazine.image.getSmallestAvailableUrl()).into(tile.backgroundImageView);
            }

            // A selected row model shows bare images with no mask background and no title;
            // otherwise the mask gets the tile's translucent color and the title is shown.
            if (floatingHeader) {
                tile.backgroundImageMaskView.setBackgroundResource(0);
                tile.titleView.setText(null);
            } else {
                tile.backgroundImageMaskView.setBackgroundColor(tile.tileBackgroundColor);
                tile.titleView.setText(magazine.title);
            }

            tile.setSelected(magazine.isSelected);
            // A fresh listener per tile replaces whatever listener a reused tile still had.
            tile.setOnClickListener(new TopicPickerMagazineRow$2(this, magazine));
            magazineRowContainer.addView(tile);
        }
        // Keeps the current vertical scroll and only restores the horizontal offset.
        scrollView.scrollTo(magazineRow.width, scrollView.getScrollY());
    }

    public void setOnMagazineTileClickListener(TopicPickerMagazineRow$OnMagazineTileClickListener listener) {
        this.magazineTileClickListener = listener;
    }
}
