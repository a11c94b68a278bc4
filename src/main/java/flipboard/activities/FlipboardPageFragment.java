package flipboard.activities;

import android.support.v4.app.Fragment;
import android.view.View;

import flipboard.app.flipping.FlipUtil;
import flipboard.model.FeedItem;
import flipboard.util.Log;

import java.util.List;

/**
 * Base class for fragments shown as pages.
 * Subclasses can override showPage/hidePage to react when the page is shown or hidden.
 */
public abstract class FlipboardPageFragment extends FlipboardFragment {

    private static final Log log = Log.getLogger("pages");
    /**
     * Uses the runtime class, so log lines name the concrete subclass, not this base class.
     */
    private final String tag = getClass().getSimpleName();
    /**
     * Defaults to true, so a fragment that never receives a hint still shows itself on resume.
     */
    public boolean userVisible = true;

    /**
     * While resumed, a change of the visibility hint shows or hides the page.
     *
     * On resume and pause, showPage/hidePage is only called if both this fragment and its parent
     * fragment (if any) are visible to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isUserVisibleArg) {
        super.setUserVisibleHint(isUserVisibleArg);

        // Before resume the hint is only recorded; onResume reads it to decide whether to show.
        if (isResumed()) {
            if (isUserVisibleArg) {
                showPage(false);
            } else {
                hidePage(false);
            }
        }
        // Assigned after showPage/hidePage, so during those calls userVisible still holds the
        // previous hint.
        userVisible = isUserVisibleArg;
    }

    @Override
    public void onResume() {
        super.onResume();

        Fragment parent = getParentFragment();
        // A fragment without a parent counts its parent as visible.
        boolean parentUserVisible = (parent == null || parent.getUserVisibleHint());
        // page should be displayed only if getUserVisibleHint() returns true.
        boolean shouldShow = userVisible && parentUserVisible;

        if (shouldShow) {
            // onResume: set isResuming param in showPage as true.
            showPage(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Fragment parent = getParentFragment();
        boolean parentUserVisible = (parent == null || parent.getUserVisibleHint());
        // page should be hidden only if getUserVisibleHint() returns true.
        boolean shouldPause = userVisible && parentUserVisible;

        if (shouldPause) {
            // onPause: set isPausing param in hidePage as true.
            hidePage(true);
        }
    }

    /**
     * isResuming is true when called from onResume and false when called for a visibility hint
     * change.
     */
    public void showPage(boolean isResuming) {
        log.debug("> %s , isResuming: %s", tag, isResuming);
        // The view is null before onCreateView and after onDestroyView; then only the log line
        // runs.
        View view = getView();
        if (view != null) {
            FlipUtil.setPageVisible(view, true);
        }
    }


    public void hidePage(boolean isPausing) {
        log.debug("  %s < , isPausing: %s", tag, isPausing);
        View view = getView();
       if (view != null) {
           FlipUtil.setPageVisible(view, false);
       }
    }

    /**
     * Returns the FeedItems of this page; null by default.
     */
    public List<FeedItem> getFeedItems() {
        return null;
    }
}
