/*
 * Supplies the cloud's RecyclerView with rows from the picker list's visible rows, plus a footer
 * spacer through FooterRecyclerViewAdapter. The item count, the view type and the bound data all
 * come from pickerList.getVisibleRows() by position, so that list must stay the same between the
 * count, the type lookup and the bind. Topic rows hold up to four tag views that share one click
 * listener, which toggles selection on the picker list. Binding a topic row also records each
 * shown topic id in the cloud's shownTopicIds set.
 */
package flipboard.gui.firstrun;

import android.support.v7.widget.RecyclerView.LayoutParams;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import flipboard.app.R;
import flipboard.gui.recyclerutil.FooterRecyclerViewAdapter;
import flipboard.model.TopicInfo;
import flipboard.util.Load;

public class RelatedTopicsPickerCloud$Adapter extends FooterRecyclerViewAdapter<ViewHolder> {
    /**
     * One listener instance, created with the adapter, is handed to every topic row holder, so all
     * tag views toggle selection the same way.
     */
    View.OnClickListener clickListener;
    /**
     * The owning view; it supplies pickerList, shownTopicIds, itemSpacing and the selection
     * listener.
     */
    final RelatedTopicsPickerCloud cloud;

    RelatedTopicsPickerCloud$Adapter(RelatedTopicsPickerCloud cloud) {
        super();
        this.clickListener = new RelatedTopicsPickerCloud$Adapter$1(this);
        this.cloud = cloud;
    }

    @Override
    public final int getContentItemViewType(int position) {
        // The row object chooses its own type, so the 0, 1 and 2 handled below are whatever the
        // row classes return.
        return this.cloud.pickerList.getVisibleRows().get(position).getViewType();
    }

    // View types: 0 = category header, 1 = topic row, 2 = list header
    @Override
    public final ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        if (viewType == 0) {
            holder = new RelatedTopicsPickerCloud$CategoryHeaderRowViewHolder(this.cloud, LayoutInflater.from(parent.getContext()).inflate(R.layout.related_topics_picker_list_category_header_item, parent, false));
        } else if (viewType == 1) {
            holder = new RelatedTopicsPickerCloud$TopicRowViewHolder(this.cloud, LayoutInflater.from(parent.getContext()).inflate(R.layout.related_topics_picker_cloud_item, parent, false), this.clickListener);
        } else if (viewType == 2) {
            holder = new RelatedTopicsPickerCloud$HeaderRowViewHolder(this.cloud, LayoutInflater.from(parent.getContext()).inflate(R.layout.related_topics_picker_list_header_item, parent, false));
        }
        // Any other view type falls through and returns holder as null.
        return holder;
    }

    @Override
    public final void onBindContentViewHolder(ViewHolder holder, int position) {
        // The type is recomputed from position so the holder cast and the row cast below agree
        // with the layout that created this holder.
        int viewType = getContentItemViewType(position);
        if (viewType == 0) {
            RelatedTopicsPickerCloud$CategoryHeaderRowViewHolder categoryHeaderRowViewHolder = (RelatedTopicsPickerCloud$CategoryHeaderRowViewHolder) holder;
            RelatedTopicsPickerList$CategoryHeaderRow headerRow = (RelatedTopicsPickerList$CategoryHeaderRow) this.cloud.pickerList.getVisibleRows().get(position);
            // Rows with showAll use a bundled drawable, cropped to fill; other rows load the image
            // named by headerRow.footer through the app loader.
            if (headerRow.showAll) {
                categoryHeaderRowViewHolder.backgroundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                categoryHeaderRowViewHolder.backgroundImageView.setImageResource(R.drawable.question_marks);
            } else {
                Load.createLoader(categoryHeaderRowViewHolder.itemView.getContext()).prepare().load(headerRow.footer).into(categoryHeaderRowViewHolder.backgroundImageView);
            }
            categoryHeaderRowViewHolder.titleView.setText(headerRow.title);
        } else if (viewType == 1) {
            RelatedTopicsPickerCloud$TopicRowViewHolder topicHolder = (RelatedTopicsPickerCloud$TopicRowViewHolder) holder;
            RelatedTopicsPickerList$TopicRow topicRow = (RelatedTopicsPickerList$TopicRow) this.cloud.pickerList.getVisibleRows().get(position);
            // All four tag views are hidden first because holders are recycled. Without this, a
            // short row would keep tags from an earlier row. For example, a row of two topics
            // shows views 1 and 2 and leaves 3 and 4 gone.
            topicHolder.topicTextView1.setVisibility(View.GONE);
            topicHolder.topicTextView2.setVisibility(View.GONE);
            topicHolder.topicTextView3.setVisibility(View.GONE);
            topicHolder.topicTextView4.setVisibility(View.GONE);
            int i = 0;
            int n = topicRow.topics.size();
            while (i < n) {
                TopicInfo topic = topicRow.topics.get(i);
                // Runs on every bind, but the set ignores duplicates, so scrolling the same row
                // back into view does not raise the count.
                topicHolder.cloud.shownTopicIds.add(topic.remoteid);
                if (i == 0) {
                    topicHolder.topicTextView1.setTag(topic);
                    topicHolder.topicTextView1.setTopic(topic.title);
                    topicHolder.topicTextView1.setSelected(topic.isSelected);
                    topicHolder.topicTextView1.setVisibility(View.VISIBLE);
                    // The expansion is posted to the parent, so it is applied after layout.
                    topicHolder.expandTouchArea(topicHolder.topicTextView1, topicHolder.cloud.itemSpacing);
                } else if (i == 1) {
                    topicHolder.topicTextView2.setTag(topic);
                    topicHolder.topicTextView2.setTopic(topic.title);
                    topicHolder.topicTextView2.setSelected(topic.isSelected);
                    topicHolder.topicTextView2.setVisibility(View.VISIBLE);
                    topicHolder.expandTouchArea(topicHolder.topicTextView2, topicHolder.cloud.itemSpacing);
                } else if (i == 2) {
                    topicHolder.topicTextView3.setTag(topic);
                    topicHolder.topicTextView3.setTopic(topic.title);
                    topicHolder.topicTextView3.setSelected(topic.isSelected);
                    topicHolder.topicTextView3.setVisibility(View.VISIBLE);
                    topicHolder.expandTouchArea(topicHolder.topicTextView3, topicHolder.cloud.itemSpacing);
                } else if (i == 3) {
                    topicHolder.topicTextView4.setTag(topic);
                    topicHolder.topicTextView4.setTopic(topic.title);
                    topicHolder.topicTextView4.setSelected(topic.isSelected);
                    topicHolder.topicTextView4.setVisibility(View.VISIBLE);
                    topicHolder.expandTouchArea(topicHolder.topicTextView4, topicHolder.cloud.itemSpacing);
                }
                i++;
            }
        }
    }

    @Override
    public final int getContentItemCount() {
        // The footer is added by the base class, so this counts content rows only.
        return this.cloud.pickerList.getVisibleRows().size();
    }

    @Override
    public final ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        // The footer is an empty spacer: full width and column_footer_height tall, so the last row
        // can scroll clear of the bottom edge.
        View view = new View(parent.getContext());
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, parent.getResources().getDimensionPixelSize(R.dimen.column_footer_height)));
        return new RelatedTopicsPickerCloud$Adapter$2(this, view);
    }
}
