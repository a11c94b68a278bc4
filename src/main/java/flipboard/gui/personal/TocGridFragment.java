/*
 * Fragment that shows the user's sections as a draggable grid with a trash button and
 * pull-to-refresh. onCreateView wires the grid's adapter and its drag, touch and scroll listeners,
 * loads the sections and starts observing the user; SECTIONS_CHANGED reloads the grid on the UI
 * thread. The scroll listener keeps firstVisibleIndex and visibleCount current, and
 * refreshSections uses them to update only stale sections near the visible window. Observation
 * ends in onDestroyView.
 */
package flipboard.gui.personal;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import flipboard.activities.FlipboardPageFragment;
import flipboard.app.R;
import flipboard.gui.FLDynamicGridView;
import flipboard.service.Flap$UpdateRequest;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.service.User$Message;
import flipboard.toolbox.Observer;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.CommonEventData;
import flipboard.toolbox.usage.UsageEvent.EventAction;
import flipboard.toolbox.usage.UsageEvent.EventCategory;
import flipboard.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TocGridFragment extends FlipboardPageFragment implements SwipeRefreshLayout.OnRefreshListener, Observer {

    FLDynamicGridView gridView;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Set once in onCreate; it decides the column count and whether a synthetic topic-picker tile
     * is appended.
     */
    boolean topicPicker;
    int firstVisibleIndex;
    int visibleCount;
    /**
     * Written by the touch listener during a drag, then read and cleared by the adapter on drop.
     */
    boolean trashHovered;
    ImageButton trashButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.topicPicker = FlipboardManager.instance.shouldShowTopicPicker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = View.inflate(inflater.getContext(), R.layout.fragment_toc_grid, null);

        trashButton = (ImageButton) v.findViewById(R.id.toc_trash_button);

        gridView = (FLDynamicGridView) v.findViewById(R.id.toc_grid_view);

        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.toc_grid_swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.brand_accent);
        swipeRefresh.setOnRefreshListener(this);

        gridView.setViewAdapter(new TocGridFragment$TocViewAdapter(this));

        gridView.setOnDragListener(new TocGridFragment$1(this));

        gridView.setOnTouchListener(new TocGridFragment$2(this));

        gridView.setOnScrollListener(new TocGridFragment$3(this));

        // The grid is loaded before observation starts; later changes arrive through onNotify.
        updateSections(FlipboardManager.instance.user.sections);

        FlipboardManager.instance.user.addObserver(this);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FlipboardManager.instance.user.removeObserver(this);
    }

    @Override
    public final void showPage(boolean isFast) {
        super.showPage(isFast);
        UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.toc)
                .set(UsageEvent.CommonEventData.type, "all")
                .submit();
    }

    @Override
    public final void onNotify(Object o, Object arg, Object value) {
        final User user = (User) o;
        User$Message messageId = (User$Message) arg;
        if (messageId == User$Message.SECTIONS_CHANGED) {
            FlipboardManager.instance.runOnUiThread(new TocGridFragment$4(this, user));
        }
    }

    final void updateSections(List<Section> newSections) {
        List<Section> sections = new ArrayList<>(newSections);
        // Works on a copy so the user's list is left untouched, and the first entry is dropped
        // only when it is cover stories.
        Section firstSection = sections.get(0);
        if (firstSection != null && firstSection.isCoverStories()) {
            sections.remove(0);
        }
        if (topicPicker) {
            // The adapter gives the picker tile type to the section with this id; it carries the
            // current user's uid.
            Section section = new Section("synthetic/topicPicker", null, null, null, true);
            section.tocSection.userid = FlipboardManager.instance.user.uid;
            sections.add(section);
        }
        gridView.setItems(sections);
    }

    final void refreshSections(boolean force) {
        Flap$UpdateRequest requester = FlipboardManager.instance.updateRequest(FlipboardManager.instance.user, force);
        // Each refresh asks for at most 2 items per section.
        requester.itemLimit = 2;

        final List<Section> sections = new ArrayList<>(FlipboardManager.instance.user.sections);
        // The window starts two positions above the first visible one but never below index 1, and
        // extends two past the visible count, capped at the list size. For example,
        // firstVisibleIndex 5, visibleCount 4 and 20 sections give start 3 and end 9, so indexes 3
        // to 8 are checked.
        int startIndex = Math.max(firstVisibleIndex - 2, 1);
        int endIndex = Math.min(startIndex + visibleCount + 2, sections.size());
        String startName = String.valueOf(startIndex);
        String endName = String.valueOf(endIndex - 1);
        Log.getLogger("toc").info(String.format("Attempting to refresh sections %s to %s", startName, endName));

        long now = SystemClock.elapsedRealtime();
        for (int i = startIndex; i < endIndex; i++) {
            Section section = sections.get(i);
            // Only sections not refreshed within the last ten minutes (600000 ms of
            // elapsedRealtime) are queued.
            if (now - section.lastRefreshTime > 10 * 60 * 1000L) {
                String sectionName = section.getTitle();
                Log.getLogger("toc").info(String.format("Refreshing %s: %s", String.valueOf(i), sectionName));
                requester.queueSection(section, null, null);
            }
        }
        // The check is scheduled before execute; TocGridFragment$5 acts only if the spinner is
        // still showing after 800 ms.
        FlipboardManager.instance.postDelayed(800L, new TocGridFragment$5(this));

        requester.execute();
    }

    @Override
    public final void onRefresh() {
        for (Section section : FlipboardManager.instance.user.sections) {
            // Zeroing every lastRefreshTime makes every section in the window pass the ten-minute
            // check, and force is passed on to the update request.
            section.lastRefreshTime = 0;
        }
        refreshSections(true);
    }
}
