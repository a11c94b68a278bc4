/*
 * Runs a looping popover hint. A dot on the overlay is moved over the centre of the target view,
 * drops and fades in, then a HintContentView popover is attached to the target and the dot shrinks
 * and pops out before the cycle repeats after 1.5 seconds. anchorX and anchorY hold the dot's
 * laid-out centre, and placement works by translating the dot by its offset to the target centre.
 * The cycle is a chain of animator listeners and stops when cancelAnimation removes the listener.
 * Dismiss records the hint and hides the overlay; try-now or a tap on the anchor also clicks the
 * target first.
 */
package flipboard.gui.hints;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.text.format.DateUtils;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.FLPopoverWindow;
import flipboard.gui.FLPopoverWindow$OnAnchorClickListener;
import flipboard.model.HintState$HintType;
import flipboard.service.HintManager;
import flipboard.toolbox.AndroidUtil;

class HintOverlayView$PopoverHintAnimator extends HintOverlayView$HintAnimator {

        @HintState$HintType final String hintType;
        /**
         * Copied as-is into popover.orientation; the overlay passes 1 or 0.
         */
        final int popoverSide;
        final CharSequence text;
        final HintOverlayView overlay;

        /**
         * Created on the first drop's end and reused by later cycles until cancelAnimation
         * dismisses it.
         */
        FLPopoverWindow popover;
        /**
         * Refreshed by every placePopover; when the selector returns null it stays null and
         * dismissFromTarget does nothing.
         */
        View targetView;

        private int anchorX;
        private int anchorY;
        /**
         * Scratch buffer for the target's x and y relative to the overlay, reused on every
         * placement.
         */
        private int [] location = new int[2];

        HintOverlayView$PopoverHintAnimator(HintOverlayView overlay,
                            @HintState$HintType String hintType,
                            CharSequence text, int popoverSide) {
            this.overlay = overlay;
            this.hintType = hintType;
            this.text = text;
            this.popoverSide = popoverSide;
        }

        @Override
        final void updateAnchor(View anchor) {
            // Centre of the anchor in its parent's coordinates, e.g. left 10 and right 30 give x
            // 20; layout bounds ignore translation, so the dot's own offset never feeds back into
            // the anchor.
            anchorX = anchor.getLeft() + (anchor.getRight() - anchor.getLeft()) / 2; 
            anchorY = anchor.getTop() + (anchor.getBottom() - anchor.getTop()) / 2;
        }

        @Override
        final void startAnimation() {
            // Starts only if a target exists right now; the first drop waits 3 seconds, later
            // cycles 1.5 seconds.
            if (overlay.targetSelector != null &&
                    overlay.targetSelector.findHintTarget(hintType) != null) {
                long delay = 3 * DateUtils.SECOND_IN_MILLIS;
                animateIn(delay);
            }
        }

        @Override
        final void cancelAnimation() {
            // The listener is removed before cancel so the cancelled animation's end callback
            // cannot run the next stage and restart the cycle.
            overlay.dotView.animate().setListener(null).cancel();
            if (popover != null) {
                popover.dismiss();
                popover = null;
            }
            targetView = null;
        }

        @Override
        final void updatePosition() {
            placePopover();
        }

        final void placePopover() {
            // With no selector or no target the offset is zero and the dot stays where the overlay
            // laid it out.
            int dotX = anchorX;
            int dotY = anchorY;
            if (overlay.targetSelector != null) {
                targetView = overlay.targetSelector.findHintTarget(hintType);
                if (targetView != null) {
                    AndroidUtil.getRelativeLocation(targetView, overlay, location);
                    // E.g. a target at (100, 40) sized 60 by 20 has centre (130, 50); with anchor
                    // (20, 20) the dot translates by (110, 30).
                    dotX = location[0] + targetView.getWidth() / 2;
                    dotY = location[1] + targetView.getHeight() / 2;
                }
            }

            overlay.dotView.setTranslationX(dotX - anchorX);
            overlay.dotView.setTranslationY(dotY - anchorY);
            // Full size and fully transparent, so every drop starts from the same state.
            overlay.dotView.setScaleX(1.0f);
            overlay.dotView.setScaleY(1.0f);
            overlay.dotView.setAlpha(0.0f);
        }

        final void animateIn(final long delay) {
            // drop down and change the opacity a little
            overlay.dotView.animate()
                    .scaleX(0.6f)
                    .scaleY(0.6f)
                    .alpha(0.75f)
                    .setDuration(320L)
                    .setStartDelay(delay)
                    .setListener(new AnimatorListenerAdapter() {
                        // Runs after the 320 ms drop: builds the popover once if needed, then the
                        // dot waits a further 320 ms and shrinks over 150 ms.
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // popover appears right after the drop animation
                            if (popover == null) {
                                // Only the first cycle reaches this; later cycles reuse the
                                // popover and go straight to the shrink.
                                HintContentView hintContent = new HintContentView(overlay.getContext());
                                hintContent.setDirectionsText(text);
                                hintContent.setOnDismissClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Dismiss marks the hint as shown without clicking the
                                        // target.
                                        HintManager.getInstance().recordHint(hintType);
                                        overlay.hide();
                                    }
                                });
                                hintContent.setOnTryNowClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dismissFromTarget();
                                    }
                                });
                                // Anchored to whatever targetView the latest placePopover found.
                                popover = new FLPopoverWindow(
                                        overlay.getContext(),
                                        // anchor view
                                        targetView,
                                        // the content of what goes in the popover
                                        hintContent
                                );
                                popover.orientation = popoverSide;
                                popover.setTriangleSize(
                                        overlay.getResources().getDimensionPixelSize(R.dimen.sidebar_hint_triangle_width),
                                        overlay.getResources().getDimensionPixelSize(R.dimen.sidebar_hint_triangle_height)
                                );
                                int popoverColor = hintContent.getBackgroundColor();
                                // Every argument gets the content's background colour, so the
                                // triangle matches the popover body.
                                popover.setTriangleOffsets(popoverColor, popoverColor, popoverColor);
                                popover.setOutsideTouchable(false);
                                popover.anchorClickListener = new FLPopoverWindow$OnAnchorClickListener() {
                                    @Override
                                    public void onAnchorClick() {
                                        dismissFromTarget();
                                    }
                                };
                                popover.show();
                            }

                            // ...the drop shrinks
                            overlay.dotView.animate()
                                    .scaleX(0.4f)
                                    .scaleY(0.4f)
                                    .setDuration(150L)
                                    .setStartDelay(320L)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            // ...and explodes / pops (0.4 -> 1.0) while fading out
                                            overlay.dotView.animate()
                                                    .scaleX(1.0f)
                                                    .scaleY(1.0f)
                                                    .alpha(0.0f)
                                                    .setDuration(380L)
                                                    .setStartDelay(0L)
                                                    .setListener(new AnimatorListenerAdapter() {
                                                        // The pop has ended, so the dot is reset over the
                                                        // target, re-resolving it in case it moved.
                                                        @Override
                                                        public void onAnimationEnd(Animator animation) {
                                                            // then move in some time later (1.5 seconds later)
                                                            placePopover();
                                                            // Restarts the chain with a 1.5 second delay; this
                                                            // repeats until cancelAnimation clears the listener.
                                                            animateIn(1_500L);
                                                        }
                                                    });
                                        }
                                    });
                        }
                    });
        }

        final void dismissFromTarget() {
            // click the target, record that the hint has been shown
            if (targetView != null) {
                // Runs the target's own click handling, then records the hint; hide cancels the
                // cycle and dismisses the popover.
                targetView.performClick();
                HintManager.getInstance().recordHint(hintType);
                overlay.hide();
            }
        }
}
