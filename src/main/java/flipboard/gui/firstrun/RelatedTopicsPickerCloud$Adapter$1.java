/*
 * Toggles a topic's selection when one of its tag views is clicked. It reads the TopicInfo stored
 * as the view's tag. It then adds or removes that topic in the picker list's topicsById map, keyed
 * by remoteid. The visible topics list gets the same change, but only in search-results mode.
 * Finally it flips isSelected, notifies the cloud's listener if one is set, and updates the view's
 * selected state.
 */
package flipboard.gui.firstrun;

import android.view.View;

import flipboard.model.TopicInfo;

class RelatedTopicsPickerCloud$Adapter$1 implements View.OnClickListener {
    final RelatedTopicsPickerCloud$Adapter adapter;

    RelatedTopicsPickerCloud$Adapter$1(RelatedTopicsPickerCloud$Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The tag is the TopicInfo the adapter stored on this view when it bound the row.
        TopicInfo tagInfo = (TopicInfo) v.getTag();
        RelatedTopicsPickerList topicPickerList = this.adapter.cloud.pickerList;
        if (topicPickerList.topicsById.containsKey(tagInfo.remoteid)) {
            topicPickerList.topicsById.remove(tagInfo.remoteid);
            if (topicPickerList.displayState == RelatedTopicsPickerList$DisplayState.SEARCH_RESULTS) {
                topicPickerList.topics.remove(tagInfo);
            }
            tagInfo.isSelected = false;
        } else {
            topicPickerList.topicsById.put(tagInfo.remoteid, tagInfo);
            if (topicPickerList.displayState == RelatedTopicsPickerList$DisplayState.SEARCH_RESULTS) {
                topicPickerList.topics.add(tagInfo);
            }
            tagInfo.isSelected = true;
        }
        if (this.adapter.cloud.selectedTopicsListener != null) {
            RelatedTopicsPickerCloud$OnSelectedTopicsChangedListener listener = this.adapter.cloud.selectedTopicsListener;
            RelatedTopicsPickerList topicPickerList2 = this.adapter.cloud.pickerList;
            listener.onSelectedTopicsChanged();
        }
        // Runs after both branches, so the view matches the flag that was just flipped.
        v.setSelected(tagInfo.isSelected);
    }
}
