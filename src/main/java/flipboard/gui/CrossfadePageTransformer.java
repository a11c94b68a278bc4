package flipboard.gui;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages stay in place and fade into each other instead of sliding.
 */
public class CrossfadePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Cancels the pager's own sliding, so every page is drawn at the same spot.
        page.setTranslationX(-position * page.getWidth());
        page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
    }
}
