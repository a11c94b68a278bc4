/*
 * Keeps the looping carousel on a real page. Once a scroll settles on the copy at either end, it
 * jumps without animation to the matching real page and records that page in currentPage.
 */
package flipboard.gui.section.item;

import android.support.v4.view.ViewPager;

class CarouselCardView$1 implements ViewPager.OnPageChangeListener {
    final CarouselCardView carousel;

    CarouselCardView$1(final CarouselCardView carousel) {
        super();
        this.carousel = carousel;
    }

    @Override
    public void onPageSelected(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
            // When idle, check if we need to correct positioning
            int pageToSelect = -1;
            int currentItem = carousel.getCurrentItem();
            int count = carousel.pageCount - 2;
            // Example: sections A, B, C are paged as C, A, B, C, A, so pageCount is 5 and count is
            // 3. Settling on page 0 jumps to 3, and settling on page 4 jumps to 1.
            if (currentItem == 0) {
                pageToSelect = count;
            } else if (currentItem > count) {
                pageToSelect = 1;
            }
            if (pageToSelect != -1) {
                carousel.setCurrentItem(pageToSelect, false);
                carousel.currentPage = pageToSelect;
            } else {
                carousel.currentPage = carousel.getCurrentItem();
            }
        }
    }
}
