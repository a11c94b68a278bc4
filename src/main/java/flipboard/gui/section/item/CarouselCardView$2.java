/*
 * One auto-scroll step: it moves to the next page with animation and reposts itself every 5000 ms
 * until stopAutoScroll removes it.
 */
package flipboard.gui.section.item;

class CarouselCardView$2 implements Runnable {
    final CarouselCardView carousel;

    CarouselCardView$2(final CarouselCardView carousel) {
        super();
        this.carousel = carousel;
    }

    @Override
    public void run() {
        carousel.currentPage++;
        carousel.setCurrentItem(carousel.currentPage, true);
        carousel.postDelayed(carousel.autoScrollRunnable, 5000);
    }
}
