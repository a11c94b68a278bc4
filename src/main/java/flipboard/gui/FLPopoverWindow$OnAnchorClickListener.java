/*
 * Callback a popover runs after dismissing itself when its anchor is tapped.
 */
package flipboard.gui;

public interface FLPopoverWindow$OnAnchorClickListener {
    void onAnchorClick();
}
