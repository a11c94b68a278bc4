/*
 * Row of view type 1 carrying a list of magazines with a title and width, plus selected and
 * collapsed flags.
 */
package flipboard.gui.firstrun;

import flipboard.model.Magazine;

import java.util.ArrayList;
import java.util.List;

public class PickerList$MagazineRow implements PickerList$ItemRow {
    public List<Magazine> magazines = new ArrayList<>();
    int width;
    public boolean selected;
    public String title;
    boolean collapsed;

    @Override
    public final int getViewType() {
        return 1;
    }
}
