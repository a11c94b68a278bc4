package flipboard.model;

import flipboard.json.JsonSerializable;

import java.util.List;

/**
 * A topic offered in pickers and tags. children are its sub-topics. isSelected is picker state.
 */
public class TopicInfo extends JsonSerializable {
    public String remoteid;
    public String title;
    public String feedType;
    public String service;
    public List<TopicInfo> children;
    public transient boolean isSelected;

    public TopicInfo() {
    }

    public TopicInfo(TocSection section) {
        remoteid = section.remoteid;
        title = section.title;
        feedType = section.feedType;
        service = section.service;
    }

    /**
     * Topics from different sources are the same topic when their remote ids match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TopicInfo)) {
            return false;
        }
        TopicInfo that = (TopicInfo) o;
        return remoteid != null && remoteid.equals(that.remoteid);
    }

    @Override
    public int hashCode() {
        return remoteid != null ? remoteid.hashCode() : 0;
    }
}
