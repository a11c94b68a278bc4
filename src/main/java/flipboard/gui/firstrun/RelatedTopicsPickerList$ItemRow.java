/*
 * Row contract; the row types here report view types 0, 1 and 2.
 */
package flipboard.gui.firstrun;

public interface RelatedTopicsPickerList$ItemRow {
    int getViewType();
}
