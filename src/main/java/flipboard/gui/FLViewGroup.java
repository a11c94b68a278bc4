package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's hand-laid-out views. Children get margin layout params, and the static helpers
 * measure and place one child at a time. A null or GONE child takes no space: the helpers skip it
 * and count it as 0.
 */
public abstract class FLViewGroup extends ViewGroup {

    public FLViewGroup(Context context) {
        super(context);
    }

    public FLViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FLViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    /**
     * Measures the child against this view's specs, less this view's padding and the child's
     * margins.
     */
    protected void measureChildView(View child, int widthMeasureSpec, int heightMeasureSpec) {
        if (child == null || child.getVisibility() == GONE) {
            return;
        }
        // A view inflated without a parent has no params yet.
        if (child.getLayoutParams() == null) {
            child.setLayoutParams(generateDefaultLayoutParams());
        }
        if (child.getLayoutParams() instanceof MarginLayoutParams) {
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        } else {
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Places the child with its top margin below top, between left and right by the horizontal
     * part of gravity. Returns the height it takes, margins included.
     */
    public static int layoutChildFromTop(View child, int top, int left, int right, int gravity) {
        if (child == null || child.getVisibility() == GONE) {
            return 0;
        }
        int width = child.getMeasuredWidth();
        int height = child.getMeasuredHeight();
        int childLeft = horizontalPosition(child, width, left, right, gravity);
        int childTop = top + topMargin(child);
        child.layout(childLeft, childTop, childLeft + width, childTop + height);
        return height + topMargin(child) + bottomMargin(child);
    }

    /**
     * Places the child with its bottom margin above bottom, between left and right by the
     * horizontal part of gravity. Returns the height it takes, margins included.
     */
    public static int layoutChildFromBottom(View child, int bottom, int left, int right, int gravity) {
        if (child == null || child.getVisibility() == GONE) {
            return 0;
        }
        int width = child.getMeasuredWidth();
        int height = child.getMeasuredHeight();
        int childLeft = horizontalPosition(child, width, left, right, gravity);
        int childBottom = bottom - bottomMargin(child);
        child.layout(childLeft, childBottom - height, childLeft + width, childBottom);
        return height + topMargin(child) + bottomMargin(child);
    }

    /**
     * Places the child with its left margin right of left, between top and bottom by the vertical
     * part of gravity. Returns the width it takes, margins included.
     */
    public static int layoutChildFromLeft(View child, int left, int top, int bottom, int gravity) {
        if (child == null || child.getVisibility() == GONE) {
            return 0;
        }
        int width = child.getMeasuredWidth();
        int height = child.getMeasuredHeight();
        int childLeft = left + leftMargin(child);
        int childTop;
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.CENTER_VERTICAL:
                childTop = top + topMargin(child) + (bottom - top - height - topMargin(child) - bottomMargin(child)) / 2;
                break;
            case Gravity.BOTTOM:
                childTop = bottom - bottomMargin(child) - height;
                break;
            default:
                childTop = top + topMargin(child);
                break;
        }
        child.layout(childLeft, childTop, childLeft + width, childTop + height);
        return width + leftMargin(child) + rightMargin(child);
    }

    public static int getMeasuredWidthWithMargins(View child) {
        if (child == null || child.getVisibility() == GONE) {
            return 0;
        }
        return child.getMeasuredWidth() + leftMargin(child) + rightMargin(child);
    }

    public static int getMeasuredHeightWithMargins(View child) {
        if (child == null || child.getVisibility() == GONE) {
            return 0;
        }
        return child.getMeasuredHeight() + topMargin(child) + bottomMargin(child);
    }

    /**
     * The heights of the children stacked, margins included.
     */
    public static int getChildrenHeight(View... children) {
        int height = 0;
        for (View child : children) {
            height += getMeasuredHeightWithMargins(child);
        }
        return height;
    }

    private static int horizontalPosition(View child, int width, int left, int right, int gravity) {
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                return left + leftMargin(child) + (right - left - width - leftMargin(child) - rightMargin(child)) / 2;
            case Gravity.RIGHT:
                return right - rightMargin(child) - width;
            default:
                return left + leftMargin(child);
        }
    }

    private static int leftMargin(View child) {
        LayoutParams params = child.getLayoutParams();
        return params instanceof MarginLayoutParams ? ((MarginLayoutParams) params).leftMargin : 0;
    }

    private static int topMargin(View child) {
        LayoutParams params = child.getLayoutParams();
        return params instanceof MarginLayoutParams ? ((MarginLayoutParams) params).topMargin : 0;
    }

    private static int rightMargin(View child) {
        LayoutParams params = child.getLayoutParams();
        return params instanceof MarginLayoutParams ? ((MarginLayoutParams) params).rightMargin : 0;
    }

    private static int bottomMargin(View child) {
        LayoutParams params = child.getLayoutParams();
        return params instanceof MarginLayoutParams ? ((MarginLayoutParams) params).bottomMargin : 0;
    }
}
