package flipboard.gui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.animation.LinearInterpolator;

/**
 * One sweep of the pan: moves the zoomed image to the side it is not on, then starts the next
 * sweep. A cancelled sweep ends the pan.
 */
public class PanningImageView$1 implements Runnable {
    final PanningImageView view;

    public PanningImageView$1(PanningImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.getWidth() == 0) {
            // Not laid out yet: try again after the layout.
            view.post(this);
            return;
        }
        view.panning = true;
        // The zoom leaves this much room on each side.
        float range = view.getWidth() * (PanningImageView.PAN_SCALE - 1) / 2;
        float target = view.contentView.getTranslationX() > 0 ? -range : range;
        view.contentView.animate()
                .scaleX(PanningImageView.PAN_SCALE)
                .scaleY(PanningImageView.PAN_SCALE)
                .translationX(target)
                .setDuration(PanningImageView.PAN_DURATION_MILLIS)
                .setInterpolator(new LinearInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    private boolean cancelled;

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        cancelled = true;
                        view.panning = false;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!cancelled) {
                            view.post(PanningImageView$1.this);
                        }
                    }
                });
    }
}
