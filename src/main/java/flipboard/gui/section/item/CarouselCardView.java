/*
 * Horizontal carousel of config sections that loops by padding the list with copies of its last
 * and first entries, which CarouselCardView$1 jumps off. In TV mode it pages itself on a timer.
 * Auto-scroll runs through one self-reposting runnable. Touching or detaching stops it, and
 * lifting the finger restarts it.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import flipboard.app.FlipboardApplication;
import flipboard.gui.CarouselCardPagerAdapter;
import flipboard.model.ConfigSection;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CarouselCardView extends ViewPager {
    /**
     * Starts on 1, the first real page, because page 0 holds the copy of the last section.
     */
    int currentPage = 1;
    Runnable autoScrollRunnable = new CarouselCardView$2(this);
    /**
     * Adapter count after padding, so two more than the number of sections. It is zero until
     * setCardSections runs.
     */
    int pageCount;

    public CarouselCardView(Context context) {
        super(context);
        addOnPageChangeListener(new CarouselCardView$1(this));

        try {
            // Replaces the pager's scroller field mScroller with a slower scroller. The static field
            // sInterpolator is read as its interpolator. If either field is missing, the error is
            // printed and the default scroller stays.
            Field fScroller = ViewPager.class.getDeclaredField("mScroller");
            fScroller.setAccessible(true);
            Field fInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
            fInterpolator.setAccessible(true);
            CarouselCardView$CarouselCardPagerScroller scroller = new CarouselCardView$CarouselCardPagerScroller(getContext(), (Interpolator) fInterpolator.get(null));
            scroller.speedScale = 3.0;
            fScroller.set(this, scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void setCardSections(List<ConfigSection> sections) {
        // Pad both ends with duplicates for wrapping
        List<ConfigSection> pagedSections = new ArrayList<ConfigSection>(sections.size() + 2);
        pagedSections.addAll(sections);
        // sections must be non-empty, because its first and last entries are copied. A single
        // section X gives X, X, X.
        pagedSections.add(sections.get(0));
        pagedSections.add(0, sections.get(sections.size() - 1));

        setAdapter(new CarouselCardPagerAdapter(getContext(), pagedSections));
        pageCount = getAdapter().getCount();
    }

    public final void startAutoScroll(long delay) {
        // Removing any pending step first keeps at most one auto-scroll runnable queued.
        stopAutoScroll();
        // Before setCardSections there are no pages, so nothing is scheduled.
        if (pageCount > 0) {
            setCurrentItem(currentPage);
            postDelayed(autoScrollRunnable, delay);
        }
    }

    public final void stopAutoScroll() {
        removeCallbacks(autoScrollRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (FlipboardApplication.instance.tvMode) {
            startAutoScroll(2000);
        }
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        stopAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Stop auto-scrolling as soon as the user starts touching, restart when they are done.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                stopAutoScroll();
                break;
            // Release or cancel restarts auto-scroll after 5000 ms, even outside TV mode.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAutoScroll(5000);
        }
        return super.onTouchEvent(ev);
    }
}
