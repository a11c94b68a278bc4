package flipboard.gui.firstrun;

/**
 * Appears at the bottom.
 */
public class PickerList$FooterRow implements PickerList$ItemRow {

    @Override
    public final int getViewType() {
        // Unique among the row types: topic 0, magazine 1, header 2.
        return 3;
    }

}
