/*
 * RecyclerView for the first-run picker: a vertical list of a header, an optional publisher
 * magazine row and rows of topic tags, kept in a PickerList and drawn by the list adapter.
 * setupPicker must run first; it creates the PickerList and requests recommended topics. The
 * subscriber stores them in topicInfo or falls back to loadTopics, and both paths end in
 * refreshPicker, which fills the list and attaches the adapter. Tag and tile clicks toggle
 * PickerList maps that the getters return, and search mode swaps in result rows.
 */
package flipboard.gui.firstrun;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import flipboard.app.R;
import flipboard.model.FirstLaunchPublisherMagazines;
import flipboard.model.FirstLaunchTopicInfo;
import flipboard.model.Magazine;
import flipboard.model.TopicInfo;
import flipboard.service.FlapClient;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.RecycleBin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TopicMagazinePickerCloud extends RecyclerView {
    /**
     * Current topic source. refreshPicker compares it by identity with pickerList.firstLaunchInfo
     * to decide whether to rebuild the rows.
     */
    FirstLaunchTopicInfo topicInfo;
    public List<TopicInfo> preselectedTopics;
    public PickerList pickerList;
    public TopicMagazinePickerCloud$TopicPickerListAdapter adapter;
    /**
     * Ids bound to a row so far, counted by the two count getters. As sets, they count an id once
     * even when its row is bound again after scrolling.
     */
    final Set<String> shownTopicIds = new HashSet<>();
    final Set<String> shownMagazineIds = new HashSet<>();

    /**
     * Pixel size of topic_picker_item_spacing, added on each side of a topic tag's touch area.
     */
    int itemSpacing;
    /**
     * Held here rather than passed to super, so dispatchTouchEvent can call it for each event
     * while normal dispatch still runs. Its return value is ignored.
     */
    private OnTouchListener touchListener;
    RecycleBin<String> recycledTopicIds = new RecycleBin<>(1, 25);
    public boolean showFollowSubtitle;
    TopicMagazinePickerCloud$OnSelectedTopicsChangedListener selectedTopicsListener;

    public TopicMagazinePickerCloud(Context context) {
        super(context);
        init(context);
    }

    public TopicMagazinePickerCloud(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopicMagazinePickerCloud(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        itemSpacing = context.getResources().getDimensionPixelSize(R.dimen.topic_picker_item_spacing);
        setHasFixedSize(true);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new TopicMagazinePickerCloud$TopicPickerListAdapter(this);
    }

    public final void loadTopics() {
        // Clearing first means a failed read leaves topicInfo null; refreshPicker then skips the
        // rebuild and only sets the adapter.
        topicInfo = null;
        try {
            topicInfo = FlipboardManager.instance.getFirstLaunchTopicInfo();
        } catch (IOException e) {
            e.printStackTrace();
        }
        refreshPicker();
    }

    public void setOnSelectedTopicsChangedListener(TopicMagazinePickerCloud$OnSelectedTopicsChangedListener listener) {
        this.selectedTopicsListener = listener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        this.touchListener = l;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            touchListener.onTouch(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    // Rebuilds the picker rows only when the topic source has changed, then attaches the adapter.
    public final void refreshPicker() {
        // pickerList is used without a null check, so setupPicker must have run before any call.
        PickerList pickerList = this.pickerList;
        FirstLaunchTopicInfo topicInfo = this.topicInfo;
        List<TopicInfo> preselectedTopics = this.preselectedTopics;
        if (topicInfo != null && pickerList.firstLaunchInfo != topicInfo) {
            // When an earlier source was installed, its rows and queues are cleared first.
            // topicsByRemoteId, magazinesByRemoteId and searchResults are not among them, so picks
            // survive a rebuild.
            if (pickerList.firstLaunchInfo != null) {
                pickerList.topicRows.clear();
                pickerList.itemRows.clear();
                pickerList.selectedTopics.clear();
                pickerList.excludedIds.clear();
                pickerList.pendingTopics.clear();
                pickerList.topicQueue.clear();
                pickerList.remainingTopics.clear();
            }
            pickerList.firstLaunchInfo = topicInfo;
            if (FlipboardManager.instance.debugMode) {
                topicInfo.checkDuplicates();
            }
            topicInfo.removeTopics(preselectedTopics);
            topicInfo.removeTopics(null);
            // Remote ids of the user's existing sections go into excludedIds; the magazine loop
            // below filters against it.
            for (Section section : FlipboardManager.instance.user.sections) {
                pickerList.excludedIds.add(section.tocSection.remoteid);
            }
            pickerList.addHeaderRow();
            if (pickerList.topMagazineDisplay == PickerList$TopMagazineRowDisplay.PUBLISHERS) {
                FirstLaunchPublisherMagazines magazines = FlipboardManager.instance.getFirstLaunchPublisherMagazines();
                if (magazines != null) {
                    PickerList$MagazineRow row = new PickerList$MagazineRow();
                    row.selected = true;
                    for (Magazine magazine : magazines.magazines) {
                        if (!pickerList.excludedIds.contains(magazine.remoteid)) {
                            row.magazines.add(magazine);
                        }
                    }
                    // If every publisher magazine is already one of the user's sections, the row
                    // stays empty and magazineRow keeps its earlier value.
                    if (!row.magazines.isEmpty()) {
                        pickerList.magazineRow = row;
                    }
                }
            } else {
                PickerList$TopMagazineRowDisplay display = PickerList$TopMagazineRowDisplay.PRESELECTED;
            }
            pickerList.addMagazineRow();
            // Order of rows: preselected topics first, marked selected and entered in the
            // selection map. Next come the first tranche in its given order, then the second
            // tranche shuffled. The third tranche waits in pendingTopics for the next loadTopicRows.
            if (preselectedTopics != null) {
                // Preselected topics enter topicsByRemoteId here, so getSelectedTopics includes
                // them before any tap.
                for (TopicInfo info : preselectedTopics) {
                    info.isSelected = true;
                    pickerList.topicsByRemoteId.put(info.remoteid, info);
                }
                pickerList.addTopicRows(preselectedTopics);
            }
            if (topicInfo.alwaysFirstTrancheTopics != null) {
                pickerList.addTopicRows(topicInfo.alwaysFirstTrancheTopics);
            }
            if (topicInfo.secondTrancheTopics != null) {
                // Shuffles a copy, so topicInfo's second tranche keeps its order.
                ArrayList<TopicInfo> list = new ArrayList<>(topicInfo.secondTrancheTopics);
                Collections.shuffle(list);
                pickerList.addTopicRows(list);
            }
            if (topicInfo.thirdTrancheTopics != null) {
                pickerList.pendingTopics.addAll(topicInfo.thirdTrancheTopics);
            }
            if (topicInfo.topicHierarchy != null) {
                // Flattens one level: a parent with two children adds three entries to
                // remainingTopics before the shuffle.
                for (TopicInfo info : topicInfo.topicHierarchy) {
                    pickerList.remainingTopics.add(info);
                    if (info.children != null && !info.children.isEmpty()) {
                        pickerList.remainingTopics.addAll(info.children);
                    }
                }
                Collections.shuffle(pickerList.remainingTopics);
            }
        }
        this.setAdapter(adapter);
    }

    public final void hideAllRows() {
        pickerList.setDisplayState(PickerList$DisplayState.HIDE_ALL);
    }

    public Map<String, TopicInfo> getSelectedTopics() {
        // Returns the live map, so callers see later toggles, and their own changes reach the
        // picker.
        return pickerList.topicsByRemoteId;
    }

    public Map<String, Magazine> getSelectedMagazines() {
        return pickerList.magazinesByRemoteId;
    }

    public int getShownTopicsCount() {
        return shownTopicIds.size();
    }

    public int getShownMagazinesCount() {
        return shownMagazineIds.size();
    }

    public int getSearchResultsSelectedCount() {
        // Counts the ids that exitSearchMode recorded for topics picked in search mode.
        return pickerList.addedRemoteIds.size();
    }

    /**
     * Creates the picker list and asks the server for recommended topics; the local topic info is
     * the fallback (TopicMagazinePickerCloud$1).
     */
    public final void setupPicker(List<TopicInfo> preselectedTopics, boolean inAppPicker, boolean showMagazines) {
        this.preselectedTopics = preselectedTopics;
        showFollowSubtitle = inAppPicker;
        // Replaces any earlier PickerList along with its rows and picks; the same adapter object
        // is passed in. showMagazines chooses PUBLISHERS, which makes refreshPicker build the
        // publisher magazine row, or HIDDEN.
        pickerList = new PickerList(adapter, AndroidUtil.getScreenWidth(), showMagazines ? PickerList$TopMagazineRowDisplay.PUBLISHERS : PickerList$TopMagazineRowDisplay.HIDDEN);
        // The request runs on the io scheduler and the subscriber on the main thread, since the
        // subscriber ends in refreshPicker, which sets the adapter.
        FlapClient.getClient().getRecommendedTopics(true, 50)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TopicMagazinePickerCloud$1(this));
    }

    public final void showSearchResults(List<TopicInfo> topics) {
        PickerList pickerList = this.pickerList;
        // A copy is needed because the loop below ends only once fillTopicRow has taken every
        // topic out of remaining; the caller's list keeps its items.
        List<TopicInfo> remaining = new ArrayList<>(topics);
        for (TopicInfo topic : remaining) {
            // Only the list is copied, so isSelected is set on the caller's TopicInfo objects
            // themselves.
            if (pickerList.topicsByRemoteId.containsKey(topic.remoteid)) {
                topic.isSelected = true;
            }
        }
        pickerList.searchResultRows.clear();
        while (!remaining.isEmpty()) {
            PickerList$TopicRow row = new PickerList$TopicRow();
            pickerList.fillTopicRow(row, remaining);
            if (!row.topics.isEmpty()) {
                pickerList.searchResultRows.add(row);
            }
        }
        pickerList.setDisplayState(PickerList$DisplayState.SEARCH_RESULTS);
    }

    /**
     * Back to the original list; topics picked from search results that are not in it yet are
     * added as new rows.
     */
    public final void exitSearchMode() {
        PickerList pickerList = this.pickerList;
        pickerList.searchResultRows.clear();
        pickerList.setDisplayState(PickerList$DisplayState.ORIGINAL_LIST);
        // Example: if searchResults holds A and B, and B is already in selectedTopics, both ids go
        // into addedRemoteIds and only A gets a new row.
        if (!pickerList.searchResults.isEmpty()) {
            List<TopicInfo> added = new ArrayList<>();
            for (TopicInfo topic : pickerList.searchResults) {
                pickerList.addedRemoteIds.add(topic.remoteid);
                if (!pickerList.selectedTopics.contains(topic)) {
                    added.add(topic);
                }
            }
            // Cleared before the rows are added, so the next search starts with no picks.
            pickerList.searchResults.clear();
            pickerList.addTopicRows(added);
        }
    }
}
