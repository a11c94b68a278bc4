/*
 * Vertical RecyclerView that shows a picker list as rows of topic tags and reports on the
 * selection. The selection lives in pickerList, which must be set before the adapter or the
 * getters run, since both read it directly. The init step sets the spacing and the layout manager
 * and creates the adapter, keeping it in a public field. Touches are handed to an optional
 * observer before normal dispatch. shownTopicIds collects every topic id bound so far.
 */
package flipboard.gui.firstrun;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import flipboard.app.R;
import flipboard.model.TopicInfo;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RelatedTopicsPickerCloud extends RecyclerView {
    RelatedTopicsPickerCloud$OnSelectedTopicsChangedListener selectedTopicsListener;
    public RelatedTopicsPickerList pickerList;

    int itemSpacing;
    final Set<String> shownTopicIds = new HashSet<>();
    public RelatedTopicsPickerCloud$Adapter adapter;
    private OnTouchListener touchListener;

    public RelatedTopicsPickerCloud(Context context, android.util.AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public RelatedTopicsPickerCloud(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RelatedTopicsPickerCloud(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        Resources r = context.getResources();
        // Used as the padding when the adapter enlarges each tag view's touch area.
        itemSpacing = r.getDimensionPixelSize(R.dimen.picker_item_padding);

        // Tells RecyclerView that adapter changes do not resize this view, so it can skip a full
        // relayout when items change.
        setHasFixedSize(true);
        setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false));
        setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        adapter = new RelatedTopicsPickerCloud$Adapter(this);
    }

    public void setOnSelectedTopicsChangedListener(RelatedTopicsPickerCloud$OnSelectedTopicsChangedListener callback) {
        this.selectedTopicsListener = callback;
    }

    @Override
    public void setOnTouchListener(OnTouchListener touchListener) {
        // Stored instead of passed to super, so dispatchTouchEvent calls it and its return value
        // is ignored.
        this.touchListener = touchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener only observes touches; normal dispatch always follows.
        if (touchListener != null) {
            touchListener.onTouch(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public final void hideAll() {
        pickerList.setDisplayState(RelatedTopicsPickerList$DisplayState.HIDE_ALL);
    }

    public Map<String, TopicInfo> getSelectedTopics() {
        // Returns the picker list's own map, so changes by the caller alter the selection.
        return pickerList.topicsById;
    }
    public int getSearchResultsSelectedCount() {
        return pickerList.selectedIds.size();
    }
    public int getShownTopicsCount() {
        // Counts distinct ids bound at least once. Nothing in this class removes entries, so the
        // count only grows as rows are bound.
        return shownTopicIds.size();
    }
}
