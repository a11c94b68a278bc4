package flipboard.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import flipboard.app.flipping.FlippingBitmap;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.service.Section$Message;
import flipboard.toolbox.Observer;
import flipboard.util.ActivityUtil;

import java.util.Collections;
import java.util.List;

/**
 * Base of the screens that show a section's feed or one of its items. The section comes from the
 * "sid" extra and the item from "extra_current_item", both read before the subclass's onCreate
 * body runs. It also keeps the time the screen was in front and tells subclasses when the
 * section finished loading.
 */
public class FeedActivity extends FlipboardActivity {
    public Section section;
    /** Opened from another screen of the app rather than from outside, e.g. a widget. */
    public boolean openedInternally;
    /** Set by subclasses that show one item rather than the feed. */
    public boolean detailMode;
    /** Whether the swipe from the left edge may go back; subclasses turn it off while the content scrolls sideways. */
    public boolean swipeBackEnabled = true;
    /** Distance in pixels a flip must cover not to be cancelled. */
    public int minFlipDistance;
    /** Time in front before the current stretch. */
    public long activeTimeMillis;
    /** Start of the current stretch in front, 0 while in the background. */
    public long activeStartMillis;

    private Observer<Section, Section$Message, Object> sectionObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openedInternally = launchedByFlipboard;
        minFlipDistance = ViewConfiguration.get(this).getScaledPagingTouchSlop();

        Bundle extras = getIntent().getExtras();
        String sectionId = extras != null ? extras.getString("sid") : null;
        if (sectionId != null && flipboardManager.user != null) {
            section = flipboardManager.user.findSection(sectionId);
        }
        if (section != null) {
            String itemId = extras.getString("extra_current_item");
            if (itemId != null) {
                feedItem = section.findItem(itemId);
            }
            sectionObserver = new Observer<Section, Section$Message, Object>() {
                @Override
                public void onNotify(Section sender, Section$Message message, Object arg) {
                    if (message == Section$Message.END_UPDATE) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    onFeedLoaded();
                                }
                            }
                        });
                    }
                }
            };
            section.addObserver(sectionObserver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        activeStartMillis = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        if (activeStartMillis > 0) {
            activeTimeMillis += System.currentTimeMillis() - activeStartMillis;
            activeStartMillis = 0;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (section != null && sectionObserver != null) {
            section.removeObserver(sectionObserver);
        }
        super.onDestroy();
    }

    @Override
    protected boolean canSwipeBack() {
        return super.canSwipeBack() && swipeBackEnabled;
    }

    @Override
    public String getScreenName() {
        return detailMode ? "item" : "section";
    }

    /**
     * Name of what the screen shows, for usage events.
     */
    public String getUsageTag() {
        return "section";
    }

    protected String getSectionId() {
        return section != null ? section.getRemoteId() : getIntent().getStringExtra("sid");
    }

    /**
     * Address of what is shown: the item's source.
     */
    protected String getCurrentUrl() {
        return feedItem != null ? feedItem.getSourceURL() : null;
    }

    public List<FeedItem> getFeedItems() {
        return section != null ? section.items : Collections.<FeedItem>emptyList();
    }

    /**
     * Picture of the current page; by default a screenshot of the content.
     */
    public FlippingBitmap getCurrentBitmap() {
        return createScreenshot();
    }

    /**
     * The item changed, e.g. it became the section cover; the shown item is replaced by it.
     */
    public void onFeedItemUpdated(FeedItem updated) {
        if (feedItem != null && updated != null && feedItem.id != null && feedItem.id.equals(updated.id)) {
            feedItem = updated;
        }
    }

    /**
     * The section finished an update.
     */
    protected void onFeedLoaded() {
    }

    /**
     * Builds the section's view again; by default the activity is recreated.
     */
    protected void recreateSection() {
        recreate();
    }

    /**
     * The section with this remote id changed on the server; when it is the one shown, it is
     * built again.
     */
    public void refreshSection(String remoteId) {
        if (remoteId != null && remoteId.equals(getSectionId())) {
            recreateSection();
        }
    }

    /**
     * The network is there: the shown item's likes and comments are fetched.
     */
    public void onNetworkAvailable() {
        if (feedItem != null) {
            flipboardManager.requestCommentary(Collections.singletonList(feedItem), null);
        }
    }

    /**
     * Lays the content out again, e.g. after a configuration change.
     */
    public void refreshLayout() {
        View content = getContentView();
        if (content != null) {
            content.requestLayout();
        }
    }

    /**
     * Closes the screen. One opened from outside the app first opens its section, or the app,
     * so back does not leave the app.
     */
    public void finishToParent() {
        if (!openedInternally) {
            if (section != null) {
                startActivity(ActivityUtil.createSectionPageIntent(this, section.getRemoteId(), getUsageTag()));
            } else {
                ActivityUtil.openLaunch(this);
            }
        }
        finish();
    }

    /**
     * Debug options of the screen; returns true when it showed some.
     */
    public boolean showDebugOptions() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU && flipboardManager.debugMode && showDebugOptions()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The toolbar of an item page: its home button leaves through finishToParent.
     */
    public static void bindToolbar(FLToolbar toolbar, FeedItem item, Section section, final FeedActivity activity) {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finishToParent();
            }
        });
    }
}
