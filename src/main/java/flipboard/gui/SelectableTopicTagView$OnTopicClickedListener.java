/*
 * Callback receiving the topic whose selection a tag view just toggled.
 */
package flipboard.gui;

import flipboard.model.TopicInfo;

public interface SelectableTopicTagView$OnTopicClickedListener {
    void onTopicClicked(TopicInfo topicInfo);
}
