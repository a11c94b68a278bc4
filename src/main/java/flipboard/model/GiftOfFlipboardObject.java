/*
 * JSON model holding the originating section's identity (GiftData) and a list of TocSection
 * entries. It can filter that list down to topics, wrapped as TopicInfo.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

import java.util.LinkedList;
import java.util.List;

public class GiftOfFlipboardObject extends JsonSerializable {
    public GiftData original;
    public List<TocSection> tocSections;

    public List<TopicInfo> getTopicsFromTocSections() {
        List<TopicInfo> result = new LinkedList<TopicInfo>();
        // tocSections must be non-null here; only entries whose feedType is exactly "topic" are
        // kept, in list order.
        for (TocSection tocSection : tocSections) {
            if ("topic".equals(tocSection.feedType)) {
                result.add(new TopicInfo(tocSection));
            }
        }
        return result;
    }

    public static class GiftData extends JsonSerializable {
        public String remoteid;
        public String type;
        public String service;
        public String sectionTitle;
    }
}
