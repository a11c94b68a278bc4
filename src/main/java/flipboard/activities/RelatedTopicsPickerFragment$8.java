package flipboard.activities;

import flipboard.gui.firstrun.RelatedTopicsPickerCloud;
import flipboard.gui.firstrun.RelatedTopicsPickerList;
import flipboard.gui.firstrun.RelatedTopicsPickerList$DisplayState;
import flipboard.gui.firstrun.RelatedTopicsPickerList$TopicRow;
import flipboard.model.TopicInfo;

import java.util.ArrayList;
import java.util.List;

class RelatedTopicsPickerFragment$8
  implements Runnable
{
  final RelatedTopicsPickerFragment fragment;
  final List<TopicInfo> topics;

  RelatedTopicsPickerFragment$8(RelatedTopicsPickerFragment fragment, List<TopicInfo> topics)
  {
    this.fragment = fragment;
    this.topics = topics;
  }
  
  @Override
  public void run()
  {
    RelatedTopicsPickerCloud cloud = fragment.cloud;
    List<TopicInfo> results = this.topics;
    RelatedTopicsPickerList pickerList = cloud.pickerList;
    // This is a copy because the row loop below empties it, which leaves the list passed in
    // intact.
    List<TopicInfo> remaining = new ArrayList<>(results);
    // mark results that are already selected
    for (TopicInfo topicInfo : remaining)
    {
      // The lookup is by remoteid, so a result matching a topic already in topicsById shows as
      // selected.
      if (pickerList.topicsById.containsKey(topicInfo.remoteid)) {
        topicInfo.isSelected = true;
      }
    }
    pickerList.searchRows.clear();
    while (!remaining.isEmpty())
    {
      RelatedTopicsPickerList$TopicRow row = new RelatedTopicsPickerList$TopicRow();
      // fillRow must take at least one topic out of remaining on each call, or this loop never
      // ends.
      pickerList.fillRow(row, remaining);
      pickerList.searchRows.add(row);
    }
    pickerList.setDisplayState(RelatedTopicsPickerList$DisplayState.SEARCH_RESULTS);
  }
}
