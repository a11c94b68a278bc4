/*
 * Row of view type 0; PickerList.fillTopicRow adds up to four topics and sums their measured
 * widths into width.
 */
package flipboard.gui.firstrun;

import flipboard.model.TopicInfo;

import java.util.ArrayList;
import java.util.List;

public class PickerList$TopicRow implements PickerList$ItemRow {
    final List<TopicInfo> topics = new ArrayList<>(4);
    int width = 0;

    @Override
    public final int getViewType() {
        return 0;
    }
}
