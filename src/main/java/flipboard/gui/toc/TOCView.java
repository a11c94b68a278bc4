/*
 * Splits the user's sections into TOCPages of SECTIONS_PER_PAGE each and adds them as flippable
 * views. While attached to a window, it observes the User. Section messages rebuild all pages, and
 * sync messages turn the spinner on or off. Both kinds of message are handled on the UI thread.
 * The view also tracks the single page whose panel is open, and the refreshing flag that newly
 * built pages copy.
 */
package flipboard.gui.toc;

import android.annotation.SuppressLint;

import flipboard.activities.TOCActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.flipping.FlipTransitionViews;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.service.User$Message;
import flipboard.toolbox.Observer;
import flipboard.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The tablet table of contents: the user's sections as flippable TOCPages of
 * TOCPage.ROWS x TOCPage.COLUMNS tiles. The pages are rebuilt when the user's sections change.
 * Flipping back past the first page refreshes the sections; the pages show a spinner while the
 * user's sections sync.
 */
@SuppressLint("ViewConstructor")
public class TOCView extends FlipTransitionViews implements Observer<User, User$Message, Object> {
    public static final Log log = Log.getLogger("toc");
    /**
     * This is six sections per page, because TOCPage has three rows of two.
     */
    private static final int SECTIONS_PER_PAGE = TOCPage.ROWS * TOCPage.COLUMNS;

    private final TOCActivity activity;
    private final List<TOCPage> pages = new ArrayList<>();
    /**
     * This is the page whose panel is open, or null when no panel is open. At most one page's
     * panel is open at a time.
     */
    private TOCPage panelPage;
    /**
     * The flag is kept here so that pages built later by buildPages start with the spinner in the
     * same state.
     */
    private boolean refreshing;

    public TOCView(TOCActivity activity) {
        super(activity, FlipboardApplication.instance.createFlipParams());
        this.activity = activity;
        buildPages();
    }

    /**
     * Replaces the pages with ones made from the user's current sections, staying on the same page
     * number where it still exists.
     */
    private void buildPages() {
        // The current index is read before the old pages are removed, so the user stays on the
        // same page number after a rebuild.
        int currentIndex = getCurrentViewIndex();
        // Closing the panel first means panelPage never points at a page that is about to be
        // removed.
        closePanel();
        while (getNumberOfPages() > 0) {
            removeFlippableAt(getNumberOfPages() - 1);
        }
        pages.clear();
        // The user's sections are copied before slicing, so the pages are cut from one fixed list.
        List<Section> sections = new ArrayList<>(FlipboardManager.instance.user.sections);
        // For example, 14 sections give pages starting at 0, 6 and 12, and the last page holds two
        // sections. Passing first as firstIndex keeps the tile colours cycling across the pages.
        for (int first = 0; first < sections.size(); first += SECTIONS_PER_PAGE) {
            List<Section> pageSections = new ArrayList<>(sections.subList(first, Math.min(first + SECTIONS_PER_PAGE, sections.size())));
            TOCPage page = new TOCPage(this, activity, pageSections, first);
            page.setRefreshing(refreshing);
            pages.add(page);
            addViewContainer(page);
        }
        // With no sections, no pages are built and the current index is left alone.
        if (!pages.isEmpty()) {
            // The saved index is clamped into range, and a negative index becomes 0. For example,
            // if the user was on index 2 and only two pages remain, the index becomes 1.
            setCurrentViewIndex(Math.min(Math.max(currentIndex, 0), pages.size() - 1));
        }
    }

    public List<TOCPage> getPages() {
        return pages;
    }

    public boolean isPanelOpen() {
        return panelPage != null;
    }

    void openPanel(TOCPage page) {
        // Closing any other page's panel first keeps at most one panel visible.
        closePanel();
        panelPage = page;
        page.setPanelVisible(true);
    }

    public void closePanel() {
        if (panelPage != null) {
            panelPage.setPanelVisible(false);
            panelPage = null;
        }
    }

    /**
     * Shows or hides the refresh spinner on every page.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        for (TOCPage page : pages) {
            page.setRefreshing(refreshing);
        }
    }

    @Override
    protected void onRefreshRequested() {
        super.onRefreshRequested();
        // The spinner shows right away. onNotify hides it again on SYNC_SUCCEEDED or SYNC_FAILED.
        setRefreshing(true);
        activity.refresh();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The observer is registered only while the view is attached. Removing it on detach stops
        // a detached view from rebuilding its pages.
        FlipboardManager.instance.user.addObserver(this);
    }

    @Override
    public void onDetachedFromWindow() {
        FlipboardManager.instance.user.removeObserver(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onNotify(User user, User$Message message, Object arg) {
        switch (message) {
            case SECTIONS_CHANGED:
            case SECTION_ADDED:
            case SECTION_REMOVED:
                // buildPages removes and adds views, so the rebuild is posted to the UI thread.
                FlipboardManager.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        log.info("Sections changed, rebuilding %d TOC pages", pages.size());
                        buildPages();
                    }
                });
                break;
            case SYNC_STARTED:
            case SYNC_SUCCEEDED:
            case SYNC_FAILED:
                // Only SYNC_STARTED turns the spinner on; success and failure both turn it off.
                // The value is worked out here because the Runnable needs a final value.
                final boolean syncing = message == User$Message.SYNC_STARTED;
                FlipboardManager.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setRefreshing(syncing);
                    }
                });
                break;
            default:
                break;
        }
    }
}
