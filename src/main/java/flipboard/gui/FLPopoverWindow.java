/*
 * Shows a popover that covers the whole window and points at an anchor view;
 * FLPopoverWindow$RootView does the drawing, sizing and touch handling. show registers the popover
 * with the hosting FlipboardActivity for back presses, and with AppStateHelper so that sending the
 * app to the background dismisses it. The app-state observer is removed in the dismiss listener,
 * and the back-press listener in dismiss. Triangle sizes and offsets are fields that the root view
 * reads when it is built and when it measures.
 */
package flipboard.gui;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.AppStateHelper;
import flipboard.toolbox.AppStateHelper$Message;
import flipboard.toolbox.Observer;
import flipboard.util.FlipboardUtil;

public class FLPopoverWindow extends PopupWindow implements FlipboardActivity.OnBackPressedListener {
    FLPopoverWindow$RootView rootView;
    View anchor;
    /** 0 places the popover above or below the anchor, any other value beside it */
    public int orientation = 0;
    /**
     * Default pointer size, passed to the triangle when the root view is built; setTriangleSize
     * changes both these fields and the live triangle.
     */
    int triangleWidth = 40;
    int triangleHeight = 20;
    public View contentView;

    /**
     * Offsets given to the triangle when the content sits above (topOffset) or below
     * (bottomOffset) the anchor; sideOffset serves the side orientation.
     */
    int topOffset;
    int bottomOffset;

    public FLPopoverWindow(Context context, View anchor) {
        this(context, anchor, View.inflate(context, R.layout.popover_default_content, null));
    }

    public FLPopoverWindow(Context context, View anchor, View content) {
        super(context);
        setAnimationStyle(R.style.PopoverAnimation);
        this.anchor = anchor;
        rootView = new FLPopoverWindow$RootView(this, context, content);
        // Reads back the content view that the root view stored in this popover's contentView.
        contentView = rootView.popover.contentView;
        setBackgroundDrawable(ResourcesCompat.getDrawable(anchor.getResources(), R.drawable.popover_background, null));
        // MATCH_PARENT in both directions makes the root view cover the window, which its
        // outside-touch handling and layout assume.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(rootView);
        setOutsideTouchable(true);
    }

    public final void setTriangleOffsets(int top, int bottom, int left) {
        topOffset = top;
        bottomOffset = bottom;
        sideOffset = left;
    }

    public final void setTriangleSize(int width, int height) {
        triangleWidth = width;
        triangleHeight = height;
        rootView.triangle.setSize(triangleWidth, triangleHeight);
    }

    public FLPopoverWindow$OnAnchorClickListener anchorClickListener;
    int sideOffset;

    public final void show() {
        FlipboardUtil.logEvent("FLPopoverWindow:show");
        // Shown at the window origin with gravity 0; the root view places the content relative to
        // the anchor itself.
        showAtLocation(anchor, 0, 0, 0);
        setFocusable(true);
        final Context activityContext = AndroidUtil.findActivity(anchor.getContext());
        if (activityContext instanceof FlipboardActivity) {
            ((FlipboardActivity) activityContext).addOnBackPressedListener(this);
        }
        final Observer observer = new Observer() {
            @Override
            public final void onNotify(Object sender, Object message, Object extra) {
                if ((AppStateHelper$Message) message == AppStateHelper$Message.BACKGROUNDED) {
                    FLPopoverWindow.this.dismiss();
                }
            }
        };
        AppStateHelper.getInstance().addObserver(observer);
        // Replaces any dismiss listener set earlier, so the observer is removed on every
        // dismissal, whichever path caused it.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                AppStateHelper.getInstance().removeObserver(observer);
            }
        });
    }

    @Override
    public void dismiss() {
        // Every dismissal except the back-press path also removes the back-press listener.
        dismissAndUnregister(true);
    }

    private void dismissAndUnregister(boolean shouldUnregister) {
        FlipboardUtil.logEvent("FLPopoverWindow:dismiss");
        setFocusable(false);
        super.dismiss();
        if (shouldUnregister) {
            Context activityContext = AndroidUtil.findActivity(anchor.getContext());
            if (activityContext instanceof FlipboardActivity) {
                ((FlipboardActivity) activityContext).removeOnBackPressedListener(this);
            }
        }
    }

    @Override
    public String toString() {
        String name = getClass().getName();
        // Returns the part of the class name after the last character with code 46, or the whole
        // name when there is none, because lastIndexOf then gives -1.
        return name.substring(name.lastIndexOf(46) + 1);
    }

    @Override
    public final boolean handleBackPress() {
        boolean isShowing = isShowing();
        if (isShowing) {
            // Dismisses without removing the back-press listener; the result is true only when a
            // showing popover was closed.
            dismissAndUnregister(false);
        }
        return isShowing;
    }


}
