package flipboard.gui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that can drive a second pager: with sync enabled, every scroll of this pager moves the
 * linked pager by the same fraction of a page, so pages of different widths stay aligned, and the
 * linked pager settles on the same page.
 */
public class SyncedViewPager extends ViewPager {
    private SyncedViewPager linkedPager;
    private boolean syncEnabled;
    private int scrollState = SCROLL_STATE_IDLE;

    public SyncedViewPager(Context context) {
        super(context);
        init();
    }

    public SyncedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                if (state == SCROLL_STATE_IDLE && syncEnabled && linkedPager != null) {
                    if (linkedPager.isFakeDragging()) {
                        linkedPager.endFakeDrag();
                    }
                    linkedPager.setCurrentItem(getCurrentItem(), false);
                }
            }
        });
    }

    /**
     * The pager this one drives while sync is enabled.
     */
    public void setViewPager(SyncedViewPager pager) {
        linkedPager = pager;
    }

    public void setSyncEnabled(boolean enabled) {
        syncEnabled = enabled;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        SyncedViewPager pager = linkedPager;
        if (!syncEnabled || pager == null || pager.getAdapter() == null || pager.getWidth() == 0) {
            return;
        }
        if (!pager.isFakeDragging() && !pager.beginFakeDrag()) {
            return;
        }
        // Fake dragging runs the linked pager's page transformer as well.
        float target = (position + offset) * (pager.getWidth() + pager.getPageMargin());
        pager.fakeDragBy(pager.getScrollX() - target);
        if (scrollState == SCROLL_STATE_IDLE && pager.isFakeDragging()) {
            pager.endFakeDrag();
            pager.setCurrentItem(getCurrentItem(), false);
        }
    }
}
