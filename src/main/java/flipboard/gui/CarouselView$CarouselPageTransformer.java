/*
 * Slides each carousel tile against the scroll so that neighbouring tiles move in toward the
 * center, and passes the page position on to the tile.
 */
package flipboard.gui;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 *  Handles the page transformation animations
 */
class CarouselView$CarouselPageTransformer implements ViewPager.PageTransformer {
    final CarouselView carouselView;

    CarouselView$CarouselPageTransformer(CarouselView carouselView) {
        this.carouselView = carouselView;
    }

    @Override
    public final void transformPage(View view, float position) {
        if (view instanceof CarouselView$CarouselTile) {
            // The width difference is scaled with integer math before the float multiply: width
            // 1000 and centerWidth 700 give 300*2/3 = 200, so at position 1 the tile shifts by
            // -200 px and at position -1 by +200 px.
            float translation = (view.getWidth() - this.carouselView.centerWidth) * 2 / 3 * -position;
            view.setTranslationX(translation);

            ((CarouselView$CarouselTile) view).setPagePosition(position);
        }
    }
}
