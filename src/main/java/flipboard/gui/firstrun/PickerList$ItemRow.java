package flipboard.gui.firstrun;

// Item rows are magazine, topic, header or footer rows
public interface PickerList$ItemRow {
    /**
     * Each row type returns its own fixed value from 0 to 3.
     */
    int getViewType();
}
