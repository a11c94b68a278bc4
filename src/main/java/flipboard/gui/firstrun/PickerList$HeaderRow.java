package flipboard.gui.firstrun;

/**
 * Appears at the top.
 */
public class PickerList$HeaderRow implements PickerList$ItemRow {

    @Override
    public final int getViewType() {
        // Unique among the row types: topic 0, magazine 1, footer 3.
        return 2;
    }

}
