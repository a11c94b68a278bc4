/*
 * Full-size overlay that shows at most one hint at a time. show chooses the hint: the item-flip
 * hint when HintManager asks for it, otherwise the NYT sections hint for a section whose remote id
 * starts with nytimes if that hint has not been shown. setHintType turns the type into a
 * PopoverHintAnimator, and show then posts anchor update, positioning and start once the view is
 * visible. Every layout re-anchors and repositions the dot, and hide cancels the animation and
 * sets the view GONE.
 */
package flipboard.gui.hints;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.FLViewGroup;
import flipboard.model.HintState$HintType;
import flipboard.service.FlipboardManager;
import flipboard.service.HintManager;
import flipboard.service.Section;

public class HintOverlayView extends FLViewGroup {

    /**
     * Set by show and read by the animator to find targets, so show must run before
     * startAnimation.
     */
    HintOverlayView$HintTargetSelector targetSelector;

    View dotView;

    HintOverlayView$HintAnimator animator;
    /**
     * Written on each layout with the inner top and bottom edges.
     */
    int contentTop;
    int contentBottom;

    @HintState$HintType private String hintType;

    public HintOverlayView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.hint_overlay, this);
        ButterKnife.bind(this);
        // Begins with no hint type and no animator.
        setHintType(null);
    }

    /**
     * Passing the current type keeps the existing animator; a type outside the switch is stored
     * but leaves animator null.
     */
    public void setHintType(@HintState$HintType String hintType) {
        HintOverlayView$HintAnimator newAnimator = null;
        // Null clears both the type and the animator.
        if (hintType == null) {
            this.hintType = null;
            this.animator = null;
        } else if (!hintType.equals(this.hintType)) {
            switch (hintType) {
                case "hint_item_flips": {
                    String text = getContext().getString(R.string.item_flip_hint_text);
                    newAnimator = new HintOverlayView$PopoverHintAnimator(
                            this, hintType, text,
                            1);
                    break;
                }
                case "hint_nyt_sections": {
                    String text = FlipboardManager.instance.getString("Hint-nyt");
                    newAnimator = new HintOverlayView$PopoverHintAnimator(
                            this, hintType, text,
                            0);
                    break;
                }
            }

            this.hintType = hintType;
            this.animator = newAnimator;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredMeasuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        // Takes the full offered size whatever the spec mode.
        int desiredMeasuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);

        measureChildView(dotView, widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(desiredMeasuredWidth, desiredMeasuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = right - left - getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = bottom - top - getPaddingBottom();
        // The dot sits at the top-left inside the padding; its centre there is the anchor the
        // animator offsets from.
        layoutChildFromTop(dotView, paddingTop, paddingLeft, paddingRight, Gravity.LEFT);

        // Without an animator there is no hint, so layout only places the dot.
        if (this.animator != null) {
            // reposition the hint after layout
            contentTop = paddingTop;
            contentBottom = paddingBottom;
            animator.updateAnchor(dotView);
            animator.updatePosition();
        }
    }

    public final void show(HintOverlayView$HintTargetSelector targetSelector, Section section) {
        this.targetSelector = targetSelector;

        // updating hint
        HintManager hintManager = HintManager.getInstance();
        // The item-flip hint takes priority over the NYT sections hint.
        if (hintManager.shouldShowFlipHint()) {
            setHintType("hint_item_flips");
        } else {
            String hint = null;
            // When a section is given, its tocSection and remoteid must be non-null.
            if (section != null && section.tocSection.remoteid.startsWith("nytimes") &&
                    !hintManager.hintState.isHintAlreadyShown("hint_nyt_sections")) {
                hint = "hint_nyt_sections";
            }
            setHintType(hint);
        }

        if (animator != null) {
            setVisibility(View.VISIBLE);
            // Posted so the anchor, position and start run on a later main-thread pass than the
            // visibility change.
            post(new Runnable() {
                @Override
                public void run() {
                    animator.updateAnchor(dotView);
                    animator.updatePosition();
                    animator.startAnimation();
                }
            });
        }
    }

    public final void hide() {
        if (animator != null) {
            animator.cancelAnimation();
            // After cancelling, updatePosition puts the dot back over the target, fully
            // transparent and at full size.
            animator.updatePosition();
        }
        setVisibility(View.GONE);
    }
}
