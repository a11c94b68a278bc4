/*
 * Adapter that turns the picker list's visible rows into topic, magazine and header row views and
 * appends a fixed-height spacer footer. Every query reads pickerCloud.pickerList, so it depends on
 * setupPicker having created that list. All topic tag clicks go through one shared listener that
 * edits the PickerList selection collections. Binding near the end of the list, or binding the
 * footer, posts loadTopicRows to grow the list.
 */
package flipboard.gui.firstrun;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.R;
import flipboard.gui.recyclerutil.FooterRecyclerViewAdapter;
import flipboard.model.Magazine;
import flipboard.model.TopicInfo;

import java.util.List;

public class TopicMagazinePickerCloud$TopicPickerListAdapter extends FooterRecyclerViewAdapter<RecyclerView.ViewHolder> {
    /**
     * Owner cloud: gives access to pickerList, the shown-id sets, itemSpacing and the selection
     * listener.
     */
    final TopicMagazinePickerCloud pickerCloud;
    /**
     * Shared by every tag view of every topic row. It reads the TopicInfo from the view tag, so it
     * relies on onBindContentViewHolder having set that tag first.
     */
    View.OnClickListener tagClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            TopicInfo info = (TopicInfo) view.getTag();
            PickerList pickerList = pickerCloud.pickerList;
            boolean isSelectedTag;
            // Selection is keyed by remoteid. Deselecting removes the topic from topicsByRemoteId
            // and topicQueue; selecting puts it in the map and appends it to the queue with offer.
            if (pickerList.topicsByRemoteId.containsKey(info.remoteid)) {
                pickerList.topicsByRemoteId.remove(info.remoteid);
                // searchResults only collects topics toggled while search results are shown;
                // exitSearchMode later turns that list into rows.
                if (pickerList.displayState == PickerList$DisplayState.SEARCH_RESULTS) {
                    pickerList.searchResults.remove(info);
                }
                pickerList.topicQueue.remove(info);
                isSelectedTag = false;
            }
            else {
                pickerList.topicsByRemoteId.put(info.remoteid, info);
                if (pickerList.displayState == PickerList$DisplayState.SEARCH_RESULTS) {
                    pickerList.searchResults.add(info);
                }
                pickerList.topicQueue.offer(info);
                isSelectedTag = true;
            }
            // Later bindings read this flag to draw the tag as selected, so it must change
            // together with the map.
            info.isSelected = isSelectedTag;
            if (pickerCloud.selectedTopicsListener != null) {
                pickerCloud.selectedTopicsListener.onSelectionChanged();
            }
            // Updates the tapped view directly instead of rebinding the row.
            view.setSelected(info.isSelected);
        }
    };

    TopicMagazinePickerCloud$TopicPickerListAdapter(TopicMagazinePickerCloud cloud) {
        pickerCloud = cloud;
    }

    @Override
    public final int getContentItemViewType(int position) {
        // View types come from the row objects; onCreateContentViewHolder maps 0 to topic rows, 1
        // to magazine rows and 2 to the header.
        return pickerCloud.pickerList.getVisibleRows().get(position).getViewType();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Any other type leaves viewHolder null, and null is returned.
        switch (viewType) {
            case 0:
                View topicRowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_picker_topic_row, parent, false);
                viewHolder = new TopicMagazinePickerCloud$TopicRowViewHolder(pickerCloud, topicRowView, tagClickListener);
                break;
            case 1:
                TopicPickerMagazineRow magazineRow = (TopicPickerMagazineRow)LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_picker_magazine_row, parent, false);
                viewHolder = new TopicMagazinePickerCloud$MagazineRowViewHolder(pickerCloud,magazineRow);
                break;
            case 2:
                View headerRowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_picker_header_row, parent, false);
                viewHolder = new TopicMagazinePickerCloud$HeaderRowViewHolder(pickerCloud, headerRowView);
                break;
        }
        return viewHolder;
    }

    @Override
    public final void onBindContentViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PickerList$TopicRow topicRow;
        int rowType = getContentItemViewType(position);
        if (rowType == 0) {
            TopicMagazinePickerCloud$TopicRowViewHolder topicRowHolder = (TopicMagazinePickerCloud$TopicRowViewHolder) holder;
            topicRow = (PickerList$TopicRow)pickerCloud.pickerList.getVisibleRows().get(position);
            // Holders are reused, so all four tags are hidden first. A row with two topics then
            // shows only tags one and two, with no leftovers from an earlier row.
            topicRowHolder.firstTagView.setVisibility(View.GONE);
            topicRowHolder.secondTagView.setVisibility(View.GONE);
            topicRowHolder.thirdTagView.setVisibility(View.GONE);
            topicRowHolder.fourthTagView.setVisibility(View.GONE);

            List<TopicInfo> viewableTags = topicRow.topics;

            int topicRowSize = viewableTags.size();
            // Topics past the fourth have no tag view and are not shown, yet their ids still go
            // into shownTopicIds.
            for (int i = 0; i < topicRowSize; i++) {
                TopicInfo topic = viewableTags.get(i);
                topicRowHolder.pickerCloud.shownTopicIds.add(topic.remoteid);
                if (i == 0) {
                    // The tag stores the TopicInfo that tagClickListener reads back on a click.
                    topicRowHolder.firstTagView.setTag(topic);
                    topicRowHolder.firstTagView.setTopic(topic.title);
                    topicRowHolder.firstTagView.setSelected(topic.isSelected);
                    topicRowHolder.firstTagView.setVisibility(View.VISIBLE);
                    topicRowHolder.expandTouchArea(topicRowHolder.firstTagView, topicRowHolder.pickerCloud.itemSpacing);
                } else if (i == 1) {
                    topicRowHolder.secondTagView.setTag(topic);
                    topicRowHolder.secondTagView.setTopic(topic.title);
                    topicRowHolder.secondTagView.setSelected(topic.isSelected);
                    topicRowHolder.secondTagView.setVisibility(View.VISIBLE);
                    topicRowHolder.expandTouchArea(topicRowHolder.secondTagView, topicRowHolder.pickerCloud.itemSpacing);
                } else if (i == 2) {
                    topicRowHolder.thirdTagView.setTag(topic);
                    topicRowHolder.thirdTagView.setTopic(topic.title);
                    topicRowHolder.thirdTagView.setSelected(topic.isSelected);
                    topicRowHolder.thirdTagView.setVisibility(View.VISIBLE);
                    topicRowHolder.expandTouchArea(topicRowHolder.thirdTagView, topicRowHolder.pickerCloud.itemSpacing);
                } else if (i == 3) {
                    topicRowHolder.fourthTagView.setTag(topic);
                    topicRowHolder.fourthTagView.setTopic(topic.title);
                    topicRowHolder.fourthTagView.setSelected(topic.isSelected);
                    topicRowHolder.fourthTagView.setVisibility(View.VISIBLE);
                    topicRowHolder.expandTouchArea(topicRowHolder.fourthTagView, topicRowHolder.pickerCloud.itemSpacing);
                }
            }
        } else if (rowType == 1) {
            TopicMagazinePickerCloud$MagazineRowViewHolder magazineRowHolder = (TopicMagazinePickerCloud$MagazineRowViewHolder) holder;
            PickerList$MagazineRow magazineRow = (PickerList$MagazineRow)pickerCloud.pickerList.getVisibleRows().get(position);
            // Every magazine id in the row counts as shown once the row is bound.
            for (Magazine magazine : magazineRow.magazines) {
                magazineRowHolder.pickerCloud.shownMagazineIds.add(magazine.remoteid);
            }
            // The cloud's single RecycleBin is passed to every magazine row.
            magazineRowHolder.magazineRow.bindRow(magazineRow, magazineRowHolder.pickerCloud.recycledTopicIds);
        }
        // Load more rows when the list is close to its end.
        if ((position == getItemCount() - 5) || (position == getItemCount() - 1)) {
            // With getItemCount() of 40, binding position 35 or 39 triggers this. The load is
            // posted so that it runs after the current bind pass instead of inside it.
            pickerCloud.post(new Runnable() {
                public void run() {
                    pickerCloud.pickerList.loadTopicRows();
                }
            });
        }
    }

    @Override
    public final int getContentItemCount() {
        return pickerCloud.pickerList.getVisibleRows().size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        View footerView = new View(parent.getContext());
        // Full width with a fixed height from a dimension resource.
        footerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, parent.getResources().getDimensionPixelSize(R.dimen.picker_bottom_bar_height)));
        // Anonymous subclass because RecyclerView.ViewHolder is abstract; the footer needs no
        // bound fields.
        return new RecyclerView.ViewHolder(footerView) {};
    }

    @Override
    public final void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
        super.onBindFooterViewHolder(holder);
        // The footer is bound when it comes into view, and that also schedules loading more rows.
        pickerCloud.post(new Runnable() {
            public void run() {
                pickerCloud.pickerList.loadTopicRows();
            }
        });
    }
}
