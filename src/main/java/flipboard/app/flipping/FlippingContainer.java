package flipboard.app.flipping;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * One page slot of a flip view. It holds a FlippableChild, or builds it on demand through a
 * ChildGenerator, and tracks whether the screenshot of its page is out of date.
 */
public class FlippingContainer extends FrameLayout {
    public FlippableChild flippableChild;
    private ChildGenerator childGenerator;
    /**
     * Position in the flip view.
     */
    public int index;
    /**
     * True for the container shown as the current page.
     */
    public boolean visible;
    /**
     * Set once the child exists and has been laid out.
     */
    public boolean loaded;
    /**
     * The child was redrawn since its screenshot was taken.
     */
    public boolean needsRedraw;
    public long redrawRequestTime;
    /**
     * The owner changed the content; the screenshot must be taken again.
     */
    public boolean needsRefresh;
    public long refreshRequestTime;
    /**
     * Keeps a screenshot even when flips are not allowed.
     */
    public boolean forceTexture;
    public boolean contentReady;
    public boolean contentChanged;
    public long readyTime;
    public long changeTime;
    /**
     * Content that redraws by itself (an animated image); its redraws do not outdate the
     * screenshot.
     */
    public boolean hasAnimatedContent;
    /**
     * Content drawn outside the normal view drawing (video); it is captured again whenever a
     * flip starts from this page.
     */
    public boolean shouldInvalidateViewsBehindOnFlip;

    public interface ChildGenerator {
        FlippableChild createChild();
    }

    public FlippingContainer(Context context, FlippableChild child, ChildGenerator childGenerator, int index) {
        super(context);
        this.index = index;
        this.childGenerator = childGenerator;
        if (child != null) {
            setChild(child);
        }
    }

    private void setChild(FlippableChild child) {
        flippableChild = child;
        View view = child.getView();
        if (view.getParent() == null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        markNeedsRedraw();
    }

    /**
     * Builds the child through the generator if it was not built yet. The generator is used once.
     */
    public void ensureChild() {
        if (flippableChild == null && childGenerator != null) {
            ChildGenerator generator = childGenerator;
            childGenerator = null;
            FlippableChild child = generator.createChild();
            if (child != null) {
                setChild(child);
            }
        }
    }

    /**
     * The page view, or null while the child is not built.
     */
    public View getChild() {
        return flippableChild != null ? flippableChild.getView() : null;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (visible) {
            ensureChild();
        }
        setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (flippableChild != null && right > left && bottom > top) {
            loaded = true;
        }
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        markNeedsRedraw();
    }

    @Override
    public void onDescendantInvalidated(View child, View target) {
        super.onDescendantInvalidated(child, target);
        if (!hasAnimatedContent) {
            markNeedsRedraw();
        }
    }

    private void markNeedsRedraw() {
        if (!needsRedraw) {
            needsRedraw = true;
            redrawRequestTime = System.currentTimeMillis();
            ViewParent parent = getParent();
            if (parent instanceof FlipTransitionViews) {
                ((FlipTransitionViews) parent).postTextureCheck();
            }
        }
    }
}
