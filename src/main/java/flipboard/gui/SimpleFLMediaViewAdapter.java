/*
 * Builds one full-size FLMediaView per position in a ViewPager. It loads whatever image the
 * subclass's getImage2 returns for that item. The view itself is the page's key: isViewFromObject
 * compares by identity, and destroyItem removes that same view.
 */
package flipboard.gui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import flipboard.model.Image;
import flipboard.util.Load;

import java.util.List;

/**
 * Pager adapter with one FLMediaView per item, showing the image the subclass picks for it.
 */
public abstract class SimpleFLMediaViewAdapter extends PagerAdapter {
    /**
     * Pages are read from this list directly by position, so the count and contents follow it.
     */
    private final List items;

    public SimpleFLMediaViewAdapter(List items) {
        this.items = items;
    }

    /**
     * The image shown for the item, or null for none.
     */
    public abstract Image getImage2(Object item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FLMediaView mediaView = new FLMediaView(container.getContext());
        Image image = getImage2(items.get(position));
        // When there is no image, the page is still added but stays blank.
        if (image != null) {
            Load.createLoader(container.getContext()).load(image).into(mediaView);
        }
        container.addView(mediaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Returning the view makes it the key that the pager passes back to destroyItem and
        // isViewFromObject.
        return mediaView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
