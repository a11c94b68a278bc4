/*
 * Named set of topics kept in insertion order and keyed by remote id, with header texts and a
 * show-all flag. The owning list reads this flag and its default group when it adds the group, to
 * decide which topics to skip.
 */
package flipboard.gui.firstrun;

import android.support.v4.util.ArrayMap;

import flipboard.model.TopicInfo;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class RelatedTopicsPickerList$Group {
    final boolean showAll;
    final RelatedTopicsPickerList owner;
    public final Map<String,TopicInfo> topics;
    final String title;
    final String subtitle;
    final String footer;

    public RelatedTopicsPickerList$Group(RelatedTopicsPickerList owner, String title, String subtitle, String footer, Collection<TopicInfo> topics, boolean showAll) {
        this.owner = owner;
        this.topics = new LinkedHashMap<>();
        this.title = title;
        this.subtitle = subtitle;
        this.footer = footer;
        if (topics != null) {
            for (TopicInfo t: topics) {
                // A repeated remote id replaces the earlier topic but keeps the earlier topic's
                // position.
                this.topics.put(t.remoteid, t);
            }
        }
        this.showAll = showAll;
    }
}
