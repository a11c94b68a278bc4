/*
 * Hosts a SyncedViewPager, plus an optional PagerIndicatorStrip, and derives the center tile size
 * from its measured height and two scale attributes. setViewAdapter must be called before
 * setItems, which copies the items into the shared CarouselView$CarouselAdapter and reports
 * position 0 as selected. Scrolling moves the indicator's selected index, page selection passes
 * the item to the listener, and page visibility changes suspend or resume input on the hosting
 * activity.
 */
package flipboard.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.app.flipping.FLViewIntf;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.JavaUtil;

import java.util.List;

/**
 * A View that displays its items centered in a paged carousel.
 *
 */
public class CarouselView extends FLViewGroup implements ViewPager.OnPageChangeListener, FLViewIntf {
    /**
     * The height of the largest tile.
     */
    int centerHeight;
    /**
     * The width of the largest tile.
     */
    int centerWidth;

    private SyncedViewPager viewPager;
    private PagerIndicatorStrip indicatorStrip;
    private final CarouselView$CarouselAdapter carouselAdapter = new CarouselView$CarouselAdapter(this);
    private CarouselView$OnPageSelectedListener pageSelectedListener;
    private FlipboardActivity activity;
    /**
     * Starts at Integer.MIN_VALUE so that the first visibility change cannot count as following a
     * state of 0.
     */
    private int scrollState = Integer.MIN_VALUE;
    /**
     * Both scales are clamped to 0..1: rightScale sets the center height as a fraction of the tile
     * height, and leftScale sets the center width as a fraction of that center height.
     */
    private float leftScale;
    private float rightScale;

    public CarouselView(Context context) {
        super(context);
        init(context, null);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CarouselView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The cast requires a FlipboardActivity context; any other context throws
        // ClassCastException here.
        activity = (FlipboardActivity) context;
        int pageMargin = AndroidUtil.dpToPx(context, 0);
        boolean showIndicators = false;
        float left = 1;
        float right = 1;
        if (attrs != null) {
            // attributes: left scale, right scale, page margin, indicator enabled
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CarouselView);
            // A missing attribute gives 1, which means no scaling; out-of-range values are
            // clamped, so 1.5 becomes 1 and -0.2 becomes 0.
            left = JavaUtil.clamp(a.getFloat(0, 1f), 0f, 1f);
            right = JavaUtil.clamp(a.getFloat(1, 1f), 0f, 1f);
            pageMargin = a.getDimensionPixelSize(2, pageMargin);
            showIndicators = a.getBoolean(3, false);
            a.recycle();
        }
        leftScale = left;
        rightScale = right;

        setPadding(0, 0, 0, 0);

        // The pager is created in code and added first; the indicator strip, when enabled, is
        // added after it.
        viewPager = new SyncedViewPager(context);
        viewPager.setPageMargin(pageMargin);
        viewPager.setOverScrollMode(OVER_SCROLL_NEVER);
        viewPager.setOnPageChangeListener(this);
        addView(viewPager);

        if (showIndicators) {
            indicatorStrip = new PagerIndicatorStrip(context);
            indicatorStrip.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            addView(indicatorStrip);
        }

        // The transformer reads centerWidth from this view on each call, and true asks the
        // ViewPager to draw pages in reverse order.
        viewPager.setPageTransformer(true, new CarouselView$CarouselPageTransformer(this));
    }

    /**
     * Links the given pager to the carousel so that both scroll in sync.
     */
    public final void linkViewPager(SyncedViewPager viewPager) {
        // Sync is enabled only on this carousel's pager and disabled on the given one, so the
        // carousel is the side that leads and the given pager follows it.
        this.viewPager.setViewPager(viewPager);
        this.viewPager.setSyncEnabled(true);
        viewPager.setSyncEnabled(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        int tileHeight = maxHeight;
        if (indicatorStrip != null) {
            measureChildWithMargins(indicatorStrip, widthMeasureSpec, 0, heightMeasureSpec, 0);
            // For example, a height of 600 with a strip measured at 30 leaves a tileHeight of 540.
            tileHeight -= 2 * indicatorStrip.getMeasuredHeight(); // Add padding to make this more symmetric
        }
        // Continuing the example, rightScale 0.8 gives centerHeight 432 and leftScale 0.75 gives
        // centerWidth 324, with the int casts truncating.
        centerHeight = (int)(tileHeight * rightScale);
        centerWidth = (int)(centerHeight * leftScale);
        // The pager gets the full width and the full height, not tileHeight; the smaller tile size
        // reaches the tiles through the adapter.
        viewPager.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = layoutChildFromTop(indicatorStrip, 0, 0, r - l, Gravity.CENTER);
        // Centers the pager in what is left after counting the strip's returned top twice, as
        // onMeasure does: a height of 600, top 30 and pager 600 give (600-60-600)/2 = -30, so the
        // pager starts at 0.
        top += ((b - t) - top * 2 - viewPager.getMeasuredHeight()) / 2;
        layoutChildFromTop(viewPager, top, 0, r - l, Gravity.CENTER);
    }

    public void setViewAdapter(CarouselView$ViewAdapter viewAdapter) {
        carouselAdapter.viewAdapter = viewAdapter;
        // Setting viewAdapter here is what allows setItems, which throws while it is null.
        viewPager.setAdapter(carouselAdapter);
        // Keeps two pages alive on each side of the current one, so the neighbours the transformer
        // slides already exist.
        viewPager.setOffscreenPageLimit(2);
    }

    public void setItems(List items) {
        if (carouselAdapter.viewAdapter == null) {
            throw new IllegalStateException("ViewAdapter not found! Must call setViewAdapter() first.");
        }
        // The elements are copied in, so later changes to the caller's list do not reach the
        // adapter until setItems is called again.
        carouselAdapter.items.clear();
        carouselAdapter.items.addAll(items);
        carouselAdapter.notifyDataSetChanged();
        if (indicatorStrip != null) {
            indicatorStrip.setIndicatorCount(carouselAdapter.getCount());
            indicatorStrip.setSelectedIndex(0);
        }
        // With an empty list, the count guard in onPageSelected makes this call do nothing.
        onPageSelected(0);
    }

    public void setOnPageSelectedListener(CarouselView$OnPageSelectedListener onPageSelectedListener) {
        this.pageSelectedListener = onPageSelectedListener;
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
        if (indicatorStrip != null) {
            // Rounds to the nearer page: position 2 with offset 0.6 gives 3.1, which becomes 3,
            // while offset 0.4 gives 2.9, which becomes 2.
            indicatorStrip.setSelectedIndex((int) (position + offset + 0.5f));
        }
    }

    @Override
    public final void onPageSelected(int position) {
        // Without the count check, getItem would throw on an empty list when setItems reports
        // position 0.
        if (pageSelectedListener != null && carouselAdapter.getCount() > 0) {
            Object item = carouselAdapter.getItem(position);
            pageSelectedListener.onPageSelected(position, item);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageVisibilityChanged(boolean begin, int state) {
        // Input is suspended on state 0 and resumed only when a non-zero state follows a 0, so
        // repeated non-zero states do not resume it again; scrollState keeps the previous state
        // for this test.
        if (state == 0) {
            activity.suspendInput();
        } else if (scrollState == 0) {
            activity.resumeInput();
        }
        scrollState = state;
    }
}
