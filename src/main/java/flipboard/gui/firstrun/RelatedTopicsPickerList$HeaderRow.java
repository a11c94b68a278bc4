/*
 * Row placed at position 0 of the list, view type 2.
 */
package flipboard.gui.firstrun;

public class RelatedTopicsPickerList$HeaderRow implements RelatedTopicsPickerList$ItemRow {

    @Override
    public final int getViewType() {
        return 2;
    }
}
