package flipboard.gui.firstrun;

import flipboard.model.TopicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One packed row of topics. View type 1, filled by fillRow.
 */
public class RelatedTopicsPickerList$TopicRow implements RelatedTopicsPickerList$ItemRow {
    /**
     * No more than 4 topics.
     */
    final List<TopicInfo> topics = new ArrayList<>(4);
    /**
     * Sum of the measured widths of the topics in this row.
     */
    int usedWidth = 0;

    @Override
    public final int getViewType() {
        return 1;
    }
}
