/*
 * Moves a view to endRect in two cooperating ways. cancelExisting lays the view out at its final
 * bounds at once and plays a TranslateAnimation from the old offset, while the frame thread's
 * applyProgress invalidates the parent over the area the view passes through, widened by padding.
 * For FLAnimation$Scaleable views the invalidated area also grows with the view's scale.
 */
package flipboard.util;

import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import flipboard.service.FlipboardManager;

public class FLAnimation$Move extends FLAnimation {
    final View view;
    final Rect padding;
    final Runnable endAction;
    final Rect endRect;
    final Rect startRect;
    final int startWidth;
    final int startHeight;

    public FLAnimation$Move(View view, int duration, Rect endRect, Rect padding, Runnable endAction) {
        super(view, duration);
        this.view = view;
        // A null padding means no extra margin and is replaced by the shared empty rect.
        if (padding == null) {
            padding = emptyRect;
        }
        this.padding = padding;
        this.endAction = endAction;
        this.endRect = endRect;
        this.startRect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        int width = 0;
        int height = 0;
        // startWidth and startHeight stay 0 for views that are not scaleable; applyProgress uses
        // startWidth > 0 as the scaleable test.
        if (view instanceof FLAnimation$Scaleable) {
            width = this.startRect.right - this.startRect.left;
            height = this.startRect.bottom - this.startRect.top;
        }
        this.startWidth = width;
        this.startHeight = height;
        // Must come last: start() calls cancelExisting, which reads view, endRect, startRect and
        // duration.
        start();
    }

    @Override
    protected final void cancelExisting() {
        super.cancelExisting();
        this.view.layout(this.endRect.left, this.endRect.top, this.endRect.right, this.endRect.bottom);
        // Slides from the old position's offset relative to the new layout back to zero. Example:
        // start left 100 and end left 40 give fromX 60.
        Animation anim = new TranslateAnimation((float) (this.startRect.left - this.endRect.left), 0.0f, (float) (this.startRect.top - this.endRect.top), 0.0f);
        anim.setDuration((long) this.duration);
        this.view.startAnimation(anim);
        // Posted after the same duration, so the cleanup follows the end of the translate.
        FlipboardManager.instance.postDelayed((long) this.duration, new FLAnimation$Move$1(this, anim));
    }

    @Override
    protected final void applyProgress(float progress) {
        // Linear interpolation. Example: start 100, end 40 and progress 0.5 give 70.
        int currentLeft = this.startRect.left + ((int) (((float) (this.endRect.left - this.startRect.left)) * progress));
        int currentTop = this.startRect.top + ((int) (((float) (this.endRect.top - this.startRect.top)) * progress));
        View parent = (View) this.view.getParent();
        if (parent != null) {
            if (this.startWidth > 0) {
                float scale = ((FLAnimation$Scaleable) this.view).getScale();
                if (scale > 1.0f) {
                    // Example: startWidth 200 at scale 1.5 gives sw 300, rounded by adding 0.5;
                    // the rectangle is widened by sw on both sides.
                    int sw = (int) ((((float) this.startWidth) * scale) + 0.5f);
                    int sh = (int) ((((float) this.startHeight) * scale) + 0.5f);
                    parent.invalidate((currentLeft - this.padding.left) - sw, (currentTop - this.padding.top) - sh, (currentLeft + this.startWidth) + this.padding.right + sw, (currentTop + this.startHeight) + (this.padding.bottom + sh));
                    return;
                }
            }
            // Without scaling, the view's current size and the padding bound the dirty area.
            parent.invalidate(currentLeft - this.padding.left, currentTop - this.padding.top, (currentLeft + this.view.getWidth()) + this.padding.right, (this.view.getHeight() + currentTop) + this.padding.bottom);
        }
    }
}
