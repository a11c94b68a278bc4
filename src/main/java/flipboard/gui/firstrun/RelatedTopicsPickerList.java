/*
 * Builds the rows that a RecyclerView adapter shows for a topic picker: an optional header row,
 * then, for each group, a category header and topic rows packed to the available width. Groups
 * enter through addCategory, which filters them, packs them with fillRow and sends the matching
 * insert notifications to the adapter. A second list of search rows and the display state decide
 * which list getVisibleRows returns. Each title's width is measured once with a detached view and
 * then cached.
 */
package flipboard.gui.firstrun;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLViewGroup;
import flipboard.model.FirstRunSection;
import flipboard.model.TopicInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RelatedTopicsPickerList {
    private RecyclerView.Adapter adapter;
    public Set<FirstRunSection> firstRunSections;
    public final List<RelatedTopicsPickerList$Group> groups = new ArrayList<>();
    public final Map<String, TopicInfo> topicsById = new HashMap<>();
    public final List<RelatedTopicsPickerList$ItemRow> rows = new ArrayList<>();
    /**
     * Measured width, margins included, keyed by topic title and shared by all rows, so each
     * distinct title is measured only once.
     */
    private final Map<String, Integer> textWidthCache = new HashMap<>();
    private int maxRowWidth;
    public final List<TopicInfo> topics = new ArrayList<>();
    public final List<RelatedTopicsPickerList$ItemRow> searchRows = new ArrayList<>();
    public final Set<String> selectedIds = new HashSet<>();
    RelatedTopicsPickerList$DisplayState displayState = RelatedTopicsPickerList$DisplayState.ORIGINAL_LIST;
    private TextView measureView;
    private boolean hasHeader = false;

    /**
     * The default group. Groups that don't show all skip topics already in it.
     */
    public final RelatedTopicsPickerList$Group defaultGroup;

    public RelatedTopicsPickerList(RecyclerView.Adapter adapter, int maxWidth) {
        this.adapter = adapter;

        // initialize text width measurer
        LayoutInflater li = LayoutInflater.from(FlipboardApplication.instance);
        // The area layout is inflated only to read its padding and to give the measuring view its
        // layout params; neither view is attached.
        ViewGroup v = (ViewGroup) li.inflate(R.layout.related_topics_area_of_interest, null);
        measureView = (TextView) li.inflate(R.layout.related_topics_topic, v, false);
        // Topics must fit inside the area's horizontal padding; for example, a maxWidth of 720
        // with 24 padding on each side gives 672.
        maxRowWidth = maxWidth - (v.getPaddingLeft() + v.getPaddingRight());

        hasHeader = true;

        String title = FlipboardApplication.instance.getString(R.string.related_topics_default_group);
        // Starts with no topics, and while it stays empty addCategory filters nothing out.
        defaultGroup = new RelatedTopicsPickerList$Group(this, title, title, null, null, true);
    }

    /**
     * Add the header row if applicable.
     */
    public final void addHeaderRow() {
        if (hasHeader) {
            rows.add(0, new RelatedTopicsPickerList$HeaderRow());
            adapter.notifyItemInserted(0);
        }
    }

    public final void setDisplayState(RelatedTopicsPickerList$DisplayState state) {
        this.displayState = state;
        // A full refresh is needed because getVisibleRows may now return a different list.
        adapter.notifyDataSetChanged();
    }

    public final List<RelatedTopicsPickerList$ItemRow> getVisibleRows() {
        return displayState == RelatedTopicsPickerList$DisplayState.HIDE_ALL ? Collections.<RelatedTopicsPickerList$ItemRow>emptyList() :
                displayState == RelatedTopicsPickerList$DisplayState.SEARCH_RESULTS ? searchRows : rows;
    }

    /**
     * Add a group to the list view.
     */
    public final void addCategory(RelatedTopicsPickerList$Group group) {
        List<TopicInfo> more;
        if (group.topics.size() > 0) {
            more = new ArrayList<>(group.topics.values());
            // Checks against the default group of the group's owner; topics already in it are left
            // out of this group.
            if (!group.showAll && group.owner.defaultGroup.topics.size() > 0) {
                Iterator<TopicInfo> it = more.iterator();
                while (it.hasNext()) {
                    TopicInfo t = it.next();
                    if (group.owner.defaultGroup.topics.containsKey(t.remoteid)) {
                        it.remove();
                    }
                }
            }
        } else {
            more = Collections.emptyList();
        }
        // A group left with no topics adds no header either.
        if (more.size() > 0) {
            rows.add(new RelatedTopicsPickerList$CategoryHeaderRow(group));
            adapter.notifyItemInserted(rows.size() - 1);
            // k is the adapter position of the first topic row, just after the header.
            int k = rows.size();
            int inserted = 0;
            // Each fillRow call on a fresh row removes at least one topic from more, either by
            // placing it or by dropping it as too wide, so this loop ends.
            while (!more.isEmpty()) {
                RelatedTopicsPickerList$TopicRow topicRow = new RelatedTopicsPickerList$TopicRow();
                fillRow(topicRow, more);
                rows.add(topicRow);
                inserted++;
            }
            adapter.notifyItemRangeInserted(k, inserted);
        }
    }

    /**
     * Moves topics from the front of more into the row, in order, until it holds four or the next
     * one would overflow maxRowWidth; the rest stay in more for the next row. Example with
     * maxRowWidth 600 and widths 200, 250, 180: the row takes 200 and 250 for 450, then 180 would
     * make 630, so it returns and 180 starts the next row.
     */
    public final void fillRow(RelatedTopicsPickerList$TopicRow topicRow, List<TopicInfo> more) {
        Iterator<TopicInfo> it = more.iterator();
        while (it.hasNext()) {
            TopicInfo topic = it.next();
            Integer width = textWidthCache.get(topic.title);
            if (width == null) {
                measureView.setText(topic.title);
                measureView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                width = FLViewGroup.getMeasuredWidthWithMargins(measureView);
                textWidthCache.put(topic.title, width);
            }
            // Drop topics that are too wide to fit on any row.
            if (width > maxRowWidth) {
                // Removed from more as well, so such a topic appears in no row.
                it.remove();
                continue;
            }
            int usedWidth = topicRow.usedWidth + width;
            // Stop once the row is full or the topic doesn't fit.
            if (topicRow.topics.size() < 4 &&
                    usedWidth <= maxRowWidth) {
                it.remove();
                topicRow.topics.add(topic);
                topicRow.usedWidth = usedWidth;
            } else {
                return;
            }
        }
    }
}
