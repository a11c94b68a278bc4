package flipboard.model;

import flipboard.json.JsonSerializable;
import flipboard.util.Log;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Topics of the first-launch topic picker: three tranches shown in order, and a hierarchy of
 * parent topics with their children.
 */
public class FirstLaunchTopicInfo extends JsonSerializable {
    public List<TopicInfo> alwaysFirstTrancheTopics;
    public List<TopicInfo> secondTrancheTopics;
    public List<TopicInfo> thirdTrancheTopics;
    public List<TopicInfo> topicHierarchy;

    /**
     * Logs every topic that appears more than once across the tranches. Changes nothing.
     */
    public void checkDuplicates() {
        Set<String> seen = new HashSet<>();
        checkDuplicates(alwaysFirstTrancheTopics, seen);
        checkDuplicates(secondTrancheTopics, seen);
        checkDuplicates(thirdTrancheTopics, seen);
    }

    private static void checkDuplicates(List<TopicInfo> topics, Set<String> seen) {
        if (topics != null) {
            for (TopicInfo topic : topics) {
                if (!seen.add(topic.remoteid)) {
                    Log.mainLog.warn("duplicate topic in first launch topics: %s", topic.remoteid);
                }
            }
        }
    }

    /**
     * Removes the given topics, matched by remoteid, from the tranches and the hierarchy. Null
     * removes nothing.
     */
    public void removeTopics(List<TopicInfo> topics) {
        if (topics == null || topics.isEmpty()) {
            return;
        }
        Set<String> ids = new HashSet<>();
        for (TopicInfo topic : topics) {
            ids.add(topic.remoteid);
        }
        removeTopics(alwaysFirstTrancheTopics, ids);
        removeTopics(secondTrancheTopics, ids);
        removeTopics(thirdTrancheTopics, ids);
        removeTopics(topicHierarchy, ids);
        if (topicHierarchy != null) {
            for (TopicInfo parent : topicHierarchy) {
                removeTopics(parent.children, ids);
            }
        }
    }

    private static void removeTopics(List<TopicInfo> list, Set<String> ids) {
        if (list != null) {
            for (Iterator<TopicInfo> iterator = list.iterator(); iterator.hasNext(); ) {
                if (ids.contains(iterator.next().remoteid)) {
                    iterator.remove();
                }
            }
        }
    }
}
