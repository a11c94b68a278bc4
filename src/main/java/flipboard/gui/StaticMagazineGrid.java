/*
 * Fills a non-scrolling grid with one tile per magazine, up to columns × maxRows cells. When
 * showMore is set and the list overflows, the last cell is a tile counting the rest. setMagazines
 * rebuilds every child, onMeasure sizes equal-width cells row by row, and onLayout places them in
 * the same row-major order. Each magazine tile carries its Magazine as its tag. onClick opens it
 * from there, and onMeasure uses the tag to tell a magazine tile from the "more" tile.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.model.Magazine;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.Format;
import flipboard.util.ActivityUtil;
import flipboard.util.Load;

import java.util.List;

/**
 * A grid of magazine tiles that does not scroll: as many rows as the magazines need, at most
 * maxRows. With showMore, magazines that don't fit are counted on a last tile that calls
 * onMoreClickListener. A tap on a magazine opens it.
 */
public class StaticMagazineGrid extends FLViewGroup implements View.OnClickListener {
    public boolean showMore;
    public View.OnClickListener onMoreClickListener;
    private final int spacing;
    private final int columns;
    private int maxRows = Integer.MAX_VALUE;

    public StaticMagazineGrid(Context context) {
        this(context, null);
    }

    public StaticMagazineGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = AndroidUtil.dpToPx(context, 8);
        // A column per 160dp of screen width, at least three.
        float widthDp = getResources().getDisplayMetrics().widthPixels / getResources().getDisplayMetrics().density;
        // For example, a 1080px screen at density 3 is 360dp, which gives 2 columns and then the
        // minimum of 3; 800dp gives 5.
        columns = Math.max(3, (int) (widthDp / 160));
    }

    /**
     * This takes effect on the next setMagazines, because the tiles are only built there.
     */
    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
    }

    public void setMagazines(List<Magazine> magazines) {
        removeAllViews();
        // Without a row limit, capacity stays unlimited, so the overflow test below is never true.
        int capacity = maxRows == Integer.MAX_VALUE ? Integer.MAX_VALUE : columns * maxRows;
        int shown = Math.min(magazines.size(), capacity);
        // For example, with 3 columns and 2 rows the capacity is 6. Ten magazines with showMore
        // give 5 tiles plus a "more" tile counting 5. Without showMore, 6 are shown and the other
        // 4 are not counted anywhere.
        boolean addMore = showMore && magazines.size() > capacity;
        if (addMore) {
            // The last cell becomes the "more" tile.
            shown = capacity - 1;
        }
        for (int i = 0; i < shown; i++) {
            addView(createTile(magazines.get(i)));
        }
        if (addMore) {
            addView(createMoreTile(magazines.size() - shown));
        }
    }

    private View createTile(Magazine magazine) {
        // The tile layout is expected to hold a magazine_title text view and a magazine_image
        // FLMediaView.
        View tile = View.inflate(getContext(), R.layout.magazine_display_tile, null);
        ((TextView) tile.findViewById(R.id.magazine_title)).setText(magazine.title);
        FLMediaView imageView = (FLMediaView) tile.findViewById(R.id.magazine_image);
        // A loaded Image is preferred; the URL is used only when no Image is set. With neither,
        // the image view stays as inflated.
        if (magazine.image != null) {
            Load.createLoader(getContext()).load(magazine.image).into(imageView);
        } else if (magazine.imageURL != null) {
            Load.createLoader(getContext()).load(magazine.imageURL).into(imageView);
        }
        // onClick reads the magazine back from this tag.
        tile.setTag(magazine);
        tile.setOnClickListener(this);
        return tile;
    }

    private View createMoreTile(int hiddenCount) {
        FLTextView more = new FLTextView(getContext());
        more.setGravity(Gravity.CENTER);
        more.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        more.setTextColor(getResources().getColor(R.color.text_secondary));
        more.setBackgroundColor(getResources().getColor(R.color.gray_divider));
        // A single hidden magazine gets its own wording; otherwise the count is filled into the
        // format string.
        more.setText(hiddenCount == 1 ? getResources().getString(R.string.magazine_carousel_more_single)
                : Format.format(getResources().getString(R.string.magazine_carousel_more_format), hiddenCount));
        more.setOnClickListener(onMoreClickListener);
        return more;
    }

    @Override
    public void onClick(View v) {
        ActivityUtil.openMagazine(getContext(), (Magazine) v.getTag(), "related_magazines");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, 1000px across 3 columns with 24px spacing gives (1000-48)/3 = 317px per
        // cell. The max() keeps a too-narrow width from going negative.
        int cellWidth = Math.max(0, (width - getPaddingLeft() - getPaddingRight() - (columns - 1) * spacing) / columns);
        int cellWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(cellWidthSpec, unspecified);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            // A row closes at its last column or at the last child, and then adds its tallest
            // tile. Spacing goes only between rows, so 2 rows of 200px with 24px spacing come to
            // 424px.
            if (i % columns == columns - 1 || i == getChildCount() - 1) {
                height += (height > 0 ? spacing : 0) + rowHeight;
                rowHeight = 0;
            }
        }
        // The "more" tile takes the height of the magazine tiles in its row.
        View last = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
        // The "more" tile is the one child without a Magazine tag. It is measured again to the
        // exact height of the tile just before it.
        if (last != null && !(last.getTag() instanceof Magazine) && getChildCount() > 1) {
            last.measure(cellWidthSpec, MeasureSpec.makeMeasureSpec(getChildAt(getChildCount() - 2).getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int column = i % columns;
            // Every child was measured to the same cell width, so the column alone decides the
            // left edge.
            int left = getPaddingLeft() + column * (child.getMeasuredWidth() + spacing);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            // The next row starts below the tallest tile of this one, plus the spacing.
            if (column == columns - 1) {
                top += rowHeight + spacing;
                rowHeight = 0;
            }
        }
    }
}
