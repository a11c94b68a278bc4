package flipboard.gui;

/**
 * Told when the back key closes the soft keyboard of an FLSearchEditText.
 */
public interface FLSearchEditText$OnKeyBoardCloseListener {
    void onKeyBoardClose();
}
