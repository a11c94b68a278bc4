/*
 * Scroller whose every startScroll lasts speedScale times the requested duration. CarouselCardView
 * sets 3.0, so a 200 ms page change takes 600 ms.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class CarouselCardView$CarouselCardPagerScroller extends Scroller {
    double speedScale = 1.0;

    public CarouselCardView$CarouselCardPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, (int) (duration * speedScale));
    }
}
