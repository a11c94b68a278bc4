/*
 * Each pre-draw pass posts main-thread work that clears the TileFlip's animating flag and
 * unregisters this listener, so it normally acts once. Returning true always lets the draw
 * proceed.
 */
package flipboard.app.flipping;

import android.view.View;
import android.view.ViewTreeObserver;

import flipboard.toolbox.AndroidUtil;

public class FlipTransitionViews$7 implements ViewTreeObserver.OnPreDrawListener {
    final FlipTransitionViews owner;
    final TileFlip flip;
    final View view;

    public FlipTransitionViews$7(final FlipTransitionViews owner, final TileFlip flip, final View view) {
        this.owner = owner;
        this.flip = flip;
        this.view = view;
    }

    @Override
    public boolean onPreDraw() {
        // The listener is captured here so the inner Runnable removes this listener, not itself.
        final ViewTreeObserver.OnPreDrawListener listener = this;
        AndroidUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                flip.animating = false;
                view.getViewTreeObserver().removeOnPreDrawListener(listener);
            }
        });
        return true;
    }
}
