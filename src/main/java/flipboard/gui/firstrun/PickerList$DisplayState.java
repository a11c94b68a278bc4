package flipboard.gui.firstrun;

/**
 * Chooses what getVisibleRows returns. HIDE_ALL yields an empty list.
 */
public enum PickerList$DisplayState {
    /**
     * Display the original list.
     */
    ORIGINAL_LIST,
    /**
     * Exclusively display search results.
     */
    SEARCH_RESULTS,
    /**
     * Exclusively display nothing.
     */
    HIDE_ALL
}
