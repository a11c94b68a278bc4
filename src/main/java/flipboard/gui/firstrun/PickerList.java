/*
 * Builds the rows a RecyclerView adapter shows in the topic picker: a header, a magazine row, and
 * topic rows packed left to right by measured text width. The constructor derives the usable row
 * width from a detached TextView. loadTopicRows gathers a batch of topics, first the children of
 * queued topics and then topics from the end of remainingTopics, then shuffles it and hands it to
 * addTopicRows. addTopicRows tops up the last topic row, appends new rows through fillTopicRow and
 * tells the adapter about each change. getVisibleRows chooses which list the adapter sees from
 * displayState.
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
import flipboard.model.FirstLaunchTopicInfo;
import flipboard.model.Magazine;
import flipboard.model.TopicInfo;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

public class PickerList {

    /**
     * loadTopicRows polls topics from here and offers their children first; polled topics are not
     * queued again here.
     */
    final Queue<TopicInfo> topicQueue = new ArrayDeque<>(22);

    /**
     * Batch built by loadTopicRows; it is cleared after addTopicRows, so each call starts counting
     * from an empty batch.
     */
    final List<TopicInfo> pendingTopics = new ArrayList<>(22);

    /**
     * Holds all topics that haven't been shown yet. Topics are taken from the end of the list.
     */
    final List<TopicInfo> remainingTopics = new ArrayList<>();

    /**
     * Topics already added to rows. When we pull from {@link #remainingTopics}, exclude topics that may already be in here
     * (e.g. a topic may be both top level in one category and subtopic in another).
     */
    public final List<TopicInfo> selectedTopics = new ArrayList<>();

    public final Map<String, TopicInfo> topicsByRemoteId = new HashMap<>();

    final Map<String, Magazine> magazinesByRemoteId = new HashMap<>();

    /**
     * fillTopicRow drops any topic whose remoteid is in this set instead of placing it.
     */
    final Set<String> excludedIds = new HashSet<>();

    /**
     * Rows shown while the original list is displayed.
     */
    public final List<PickerList$ItemRow> itemRows = new ArrayList<>();
    /**
     * Topic rows in the order they were appended, also present in itemRows; the last one is the
     * row addTopicRows tops up.
     */
    public final List<PickerList$TopicRow> topicRows = new ArrayList<>();

    /**
     * Cache of measured widths by topic title.
     */
    private final Map<String, Integer> measuredWidths = new HashMap<>();

    /**
     * A view used to measure text widths
     */
    private TextView measureView;

    /**
     * Room left for topics in one row, for example 1080 - 24 - 24 = 1032 for a 1080 wide list with
     * 24 padding on each side.
     */
    private int maxRowWidth;

    public final List<PickerList$ItemRow> searchResultRows = new ArrayList<>();
    public final List<TopicInfo> searchResults = new ArrayList<>();

    public final Set<String> addedRemoteIds = new HashSet<>();

    /**
     * loadTopicRows adds rows only in ORIGINAL_LIST.
     */
    PickerList$DisplayState displayState = PickerList$DisplayState.ORIGINAL_LIST;
    PickerList$TopMagazineRowDisplay topMagazineDisplay = PickerList$TopMagazineRowDisplay.HIDDEN;

    /**
     * Set at the end of the constructor; addHeaderRow does nothing until then.
     */
    private boolean ready = false;
    PickerList$MagazineRow magazineRow;
    FirstLaunchTopicInfo firstLaunchInfo;

    private RecyclerView.Adapter adapter;

    public PickerList(RecyclerView.Adapter adapter, int pickerRecyclerViewWidth, PickerList$TopMagazineRowDisplay topMagazineDisplay) {
        this.adapter = adapter;
        LayoutInflater inflater = LayoutInflater.from(FlipboardApplication.instance);
        ViewGroup hiddenView = (ViewGroup) inflater.inflate(R.layout.topic_picker_topic_row, null);
        //The TextView isn't attached to anything, but it still needs to be inflated with a parent to get layout params
        measureView = (TextView) inflater.inflate(R.layout.topic_picker_topic, hiddenView, false);
        // Subtracting the row layout's horizontal padding leaves the width the topic views
        // themselves can use.
        maxRowWidth = pickerRecyclerViewWidth - hiddenView.getPaddingLeft() - hiddenView.getPaddingRight();
        ready = true;
        this.topMagazineDisplay = topMagazineDisplay;
    }

    public final void addHeaderRow() {
        if (ready) {
            // Inserting at 0 shifts every existing row down by one, which notifyItemInserted(0)
            // reports.
            itemRows.add(0, new PickerList$HeaderRow());
            adapter.notifyItemInserted(0);
        }
    }

    public final void addMagazineRow() {
        if (magazineRow != null) {
            // Appended after whatever rows already exist, so the call order decides where the
            // magazine row appears; nothing happens while magazineRow is null.
            itemRows.add(magazineRow);
            // The row is appended, so its index is the last one.
            int index = itemRows.size() - 1;
            adapter.notifyItemInserted(index);
        }
    }

    public final void setDisplayState(PickerList$DisplayState displayState) {
        this.displayState = displayState;
        // The visible list is swapped as a whole, so positions are not reported one by one.
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the field lists themselves, not copies.
     */
    public final List<PickerList$ItemRow> getVisibleRows() {
        if (displayState == PickerList$DisplayState.HIDE_ALL) {
            return Collections.emptyList();
        } else if (displayState == PickerList$DisplayState.SEARCH_RESULTS) {
            return searchResultRows;
        }
        return itemRows;
    }

    // Adds rows of new topics, taking children of queued topics before the remaining ones
    public final void loadTopicRows() {
        if (displayState != PickerList$DisplayState.ORIGINAL_LIST) {
            return;
        }

        if (remainingTopics.isEmpty() && pendingTopics.isEmpty()) {
            return;
        }

        // Children quota: with an empty batch, (22 - 0) / 2 = 11. The quota is checked only
        // between queued topics, so one topic with many children can exceed it.
        int itemsToLoad = (22 - pendingTopics.size()) / 2;
        int itemsLoaded = 0;
        // Size taken once so the loop polls at most the entries present at the start.
        int topicQueueSize = topicQueue.size();
        for (int i = 0; i < topicQueueSize && itemsLoaded < itemsToLoad; i++) {
            TopicInfo topic = this.topicQueue.poll();
            List<TopicInfo> childTopics = topic.children;
            if (childTopics != null && !childTopics.isEmpty()) {
                for (TopicInfo childTopic : childTopics) {
                    // Skips children already shown or already in the batch; removing them from
                    // remainingTopics keeps them from being taken again below.
                    if (!selectedTopics.contains(childTopic) && !pendingTopics.contains(childTopic)) {
                        remainingTopics.remove(childTopic);
                        pendingTopics.add(childTopic);
                        itemsLoaded += 1;
                    }
                }
            }
        }

        // Tops the batch up to 22 from the end of remainingTopics; popped topics that are already
        // selected are discarded, not put back.
        while (pendingTopics.size() < 22 && !remainingTopics.isEmpty()) {
            TopicInfo topic = this.remainingTopics.remove(remainingTopics.size() - 1);
            if (!selectedTopics.contains(topic)) {
                pendingTopics.add(topic);
            }
        }

        if (!pendingTopics.isEmpty()) {
            // Shuffling mixes the children with the topics taken from remainingTopics.
            Collections.shuffle(pendingTopics);
            addTopicRows(pendingTopics);
            pendingTopics.clear();
        }
    }

    final void addTopicRows(List<TopicInfo> topics) {
        // Every topic in the batch is marked selected before placement, so loadTopicRows skips it
        // later even if fillTopicRow drops it.
        this.selectedTopics.addAll(topics);
        // Copy that fillTopicRow consumes, leaving the caller's list unchanged.
        List<TopicInfo> filledRows = new ArrayList<>(topics);
        List<PickerList$TopicRow> topicRows = this.topicRows;
        if (!topicRows.isEmpty()) {
            final int lastTopicRowIndex = topicRows.size() - 1;
            PickerList$TopicRow topicRow = topicRows.get(lastTopicRowIndex);
            // The last row is reported changed only if it actually gained a topic.
            if (fillTopicRow(topicRow, filledRows)) {
                adapter.notifyItemChanged(indexOfRow(topicRow));
            }
        }

        // New rows go at the end of itemRows, so their first position is its current size.
        int startIndex = this.itemRows.size();
        int count = 0;
        // Ends because fillTopicRow on an empty row always removes at least one topic: placed,
        // excluded or too wide.
        while(!filledRows.isEmpty()) {
            PickerList$TopicRow topicRow = new PickerList$TopicRow();
            this.fillTopicRow(topicRow, filledRows);
            topicRows.add(topicRow);
            this.itemRows.add(topicRow);
            count++;
        }
        adapter.notifyItemRangeInserted(startIndex, count);
    }

    /**
     * Fills the row with topics until all topics are used up or the row can't hold any more topics.
     */
    public final boolean fillTopicRow(PickerList$TopicRow topicRow, List<TopicInfo> topics) {
        boolean updatedRow = false;
        for(Iterator<TopicInfo> it = topics.iterator(); it.hasNext(); ) {
            TopicInfo topic = it.next();
            // Excluded topics leave the list for good.
            if (excludedIds.contains(topic.remoteid)) {
                it.remove();
                continue;
            }

            // Widths are cached by title, so each title is measured once.
            Integer width = this.measuredWidths.get(topic.title);
            if (width == null) {
                measureView.setText(topic.title);
                // The text is measured at its natural width.
                measureView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // The cached width includes the view's margins.
                int widthWithPadding = FLViewGroup.getMeasuredWidthWithMargins(measureView);
                width = widthWithPadding;
                measuredWidths.put(topic.title, width);
            }

            // A topic wider than a whole row could never fit, so it is removed.
            if (width > maxRowWidth) {
                it.remove(); // no sense trying to keep this around
                continue;
            }

            int newWidth = topicRow.width + width;
            // Stops at the first topic that doesn't fit and keeps it in the list to start the next
            // row: with 1000 room, a row at 700 and a topic of 350, 1050 > 1000 breaks.
            if (topicRow.topics.size() >= 4 || newWidth > maxRowWidth) {
                break;
            }

            // Only placed topics are removed here; the rest stay for later rows.
            it.remove();
            topicRow.topics.add(topic);
            updatedRow = true;
            topicRow.width = newWidth;
        }
        return updatedRow;
    }

    private int indexOfRow(PickerList$ItemRow row) {
        // Searches from the end because topic rows are appended there; matches by identity and
        // gives -1 if the row is absent.
        for (int i = this.itemRows.size() - 1; i >= 0; i--) {
            if (this.itemRows.get(i) == row) {
                return i;
            }
        }
        return -1;
    }
}
