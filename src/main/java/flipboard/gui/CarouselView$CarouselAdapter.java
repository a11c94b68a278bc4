/*
 * Pager adapter over a plain item list that CarouselView fills. Each page is built by the view
 * adapter set on it, which gets a pooled tile of the same view type to reuse. CarouselTile pages
 * are sized to the carousel's current center width and height. Destroyed pages are removed from
 * the container and returned to the pool under their view type.
 */
package flipboard.gui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import flipboard.toolbox.RecycleBin;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter whose tiles are supplied by a ViewAdapter.
 */
class CarouselView$CarouselAdapter extends PagerAdapter {
    final CarouselView carouselView;
    final List items = new ArrayList();
    CarouselView$ViewAdapter viewAdapter;
    /**
     * Pool of detached tiles, keyed by the view adapter's integer view type.
     */
    private final RecycleBin<Integer> tileRecycler = new RecycleBin<>(10, 3);

    CarouselView$CarouselAdapter(CarouselView carouselView) {
        this.carouselView = carouselView;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        Object t = getItem(position);
        // The third argument is whatever the pool holds for this position's view type; the view
        // adapter decides whether to reuse it.
        View v = viewAdapter.getView2(t, position,
                tileRecycler.obtain(viewAdapter.getItemViewType(position), View.class),
                container);
        // The size comes from the last onMeasure of the carousel, so tiles built before the first
        // measure get its initial values.
        if (v instanceof CarouselView$CarouselTile) {
            ((CarouselView$CarouselTile)v).setTileSize(this.carouselView.centerWidth, this.carouselView.centerHeight);
        }
        container.addView(v);
        return v;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
        if (position < getCount()) getItem(position);
        // The view type is asked for the destroyed position, so getItemViewType must still answer
        // for a position that items no longer holds.
        tileRecycler.recycle(viewAdapter.getItemViewType(position), object);
    }

    final Object getItem(int position) {
        return items.get(position);
    }
}
