package flipboard.flip;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the pages of a FlipView, like a pager adapter: a page is an object made by
 * instantiateItem, which also adds its view to the container.
 */
public abstract class FlipAdapter {
    /**
     * The page keeps its position.
     */
    public static final int POSITION_UNCHANGED = -1;
    /**
     * The page is gone and its view is destroyed.
     */
    public static final int POSITION_NONE = -2;

    private final List<Runnable> observers = new ArrayList<>();

    public abstract int getCount();

    /**
     * Where the page is after a data change: a position, POSITION_UNCHANGED or POSITION_NONE.
     */
    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, Object object);

    public abstract boolean isViewFromObject(View view, Object object);

    /**
     * Tells the flip view that the pages changed.
     */
    public void notifyDataSetChanged() {
        for (Runnable observer : new ArrayList<>(observers)) {
            observer.run();
        }
    }

    void registerObserver(Runnable observer) {
        observers.add(observer);
    }

    void unregisterObserver(Runnable observer) {
        observers.remove(observer);
    }
}
