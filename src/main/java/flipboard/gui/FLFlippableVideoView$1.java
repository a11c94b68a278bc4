/*
 * Callback that tells a FlippingContainer to invalidate the views behind it on each flip; the
 * video view passes it while searching its ancestors on attach.
 */
package flipboard.gui;

import flipboard.app.flipping.FlippingContainer;
import flipboard.util.Callback;

class FLFlippableVideoView$1 implements Callback {
    final FLFlippableVideoView view;

    FLFlippableVideoView$1(FLFlippableVideoView view) {
        this.view = view;
    }

    @Override
    public final void onResult(Object object) {
        ((FlippingContainer) object).shouldInvalidateViewsBehindOnFlip = true;
    }
}
