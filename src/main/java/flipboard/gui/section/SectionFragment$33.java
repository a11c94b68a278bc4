/*
 * Runs after a batch of new pages has been added, bringing the scrubber, flip containers and
 * fragment back in step. It marks every flippable container changed and ready, refreshes all
 * views, clears the fragment's addingPages flag, optionally returns to page one, then lets ads and
 * further loading run. At the end of a feed it may append a final refresh page, and it either
 * finishes the loading page of an empty section or, when the static fetchInProgress flag was set,
 * queues a synthetic rate-me item. Without flip views it only clears addingPages.
 */
package flipboard.gui.section;

import android.content.Context;
import android.content.SharedPreferences;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.app.flipping.FlipTransitionViews;
import flipboard.app.flipping.FlippingContainer;
import flipboard.gui.section.item.GenericSectionItemView;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.util.Log;

import java.util.List;

import rx.functions.Action0;

class SectionFragment$33 implements Action0 {
    final SectionFragment fragment;
    final boolean resetPosition;
    final boolean animated;

    SectionFragment$33(SectionFragment sectionFragment, boolean z, boolean z2) {
        this.fragment = sectionFragment;
        this.resetPosition = z;
        this.animated = z2;
    }

    @Override
    public void call() {
        this.fragment.setScrubberPosition(this.fragment.currentPageIndex);
        FlipTransitionViews flipTransitionViews = this.fragment.flipViews;
        if (flipTransitionViews != null) {
            this.fragment.setScrubberPages(this.fragment.groups.size());
            List<FlippingContainer> flippableViews = flipTransitionViews.getFlippableViews();
            for (FlippingContainer flippingContainer : flippableViews) {
                // Records whether the container was not ready before it is forced ready, so only
                // containers that have just become ready call onContainerReady on their parent.
                boolean z = !flippingContainer.contentReady;
                flippingContainer.changeTime = flippingContainer.readyTime = System.currentTimeMillis();
                flippingContainer.contentChanged = true;
                flippingContainer.contentReady = true;
                if (z) {
                    ((FlipTransitionViews) flippingContainer.getParent()).onContainerReady();
                }
            }
            flipTransitionViews.refreshViewsFrom(0);
            // getAndSet clears addingPages for the next batch; a false previous value means this
            // completion had no matching start, which is only logged.
            if (!this.fragment.addingPages.getAndSet(false)) {
                Log.mainLog.warn("Oops: just done updating, but according to the boolean we weren't updating at all.");
            }
            this.fragment.checkViewCount("adding pages");
            // With resetPosition the view returns to the first page, animated or by jumping
            // directly, and the fragment's current page index is set to match.
            if (this.resetPosition) {
                if (this.animated) {
                    flipTransitionViews.flipToFirstPage();
                } else {
                    flipTransitionViews.setCurrentViewIndex(0);
                }
                this.fragment.setCurrentPageIndex(0);
            }
            this.fragment.tryInsertAdPage(this.fragment.adManager);
            this.fragment.maybeLoadMore();
            // The final page is considered when the section reached its end, or when a refresh is
            // pending, no fetch is running and no items are waiting to be grouped.
            if ((this.fragment.section.endOfFeed || (this.fragment.needsRefresh && !this.fragment.section.inProgress.get() && this.fragment.ungroupedItems.isEmpty())) && this.fragment.flipViews != null && this.fragment.flipViews.getFlippableViews() != null) {
                FlippingContainer flippingContainer2 = this.fragment.flipViews.getFlippableViews().get(this.fragment.flipViews.getFlippableViews().size() - 1);
                flippingContainer2.ensureChild();
                // The refresh page is appended only while hintShown is false, which it then sets,
                // and only once the last existing container has a child view.
                if (flippingContainer2.getChild() != null && !this.fragment.hintShown) {
                    this.fragment.hintShown = true;
                    Group group = Grouper.createLastPageGroup(this.fragment.section);
                    this.fragment.addGroup(group);
                    SectionFragment sectionFragment = this.fragment;
                    Context context = this.fragment.flipViews.getContext();
                    SectionPage sectionPage = new SectionPage(context, group, this.fragment.section, this.fragment.navFrom);
                    sectionPage.setItemDisplayedCounter(sectionFragment.itemCount);
                    sectionPage.setBackgroundVisible(false);
                    sectionPage.addItemView(new GenericSectionItemView(context, sectionPage, R.layout.item_refresh));
                    sectionPage.bindToolbar(this.fragment.titleClickListener);
                    sectionPage.setScrubber(this.fragment.scrubber);
                    this.fragment.flipViews.addViewContainer(sectionPage);
                }
            }
            // An empty section finishes its loading page, except for a profile feed while the user
            // is logged out, where the method returns and the loading page stays as it is.
            if (this.fragment.groups.isEmpty() && this.fragment.loadingPage != null) {
                if ("profile".equals(this.fragment.section.tocSection.feedType) && !FlipboardManager.instance.isLoggedIn()) {
                    return;
                }
                this.fragment.loadingPage.finishLoading();
            } else if (SectionFragment.fetchInProgress.getAndSet(false)) {
                // The rate-me item goes in at index 0 of ungroupedItems, with an id made unique by
                // the current time; the launch count and time are saved under rate_launch and
                // rate_time.
                FeedItem feedItem = new FeedItem();
                feedItem.type = "synthetic-rate-me";
                feedItem.id = "synthethic-rate-me-" + System.currentTimeMillis();
                this.fragment.ungroupedItems.add(0, feedItem);
                SharedPreferences.Editor edit = FlipboardManager.instance.sharedPreferences.edit();
                FlipboardApplication flipboardApplication = FlipboardApplication.instance;
                edit.putInt("rate_launch", FlipboardApplication.getLaunchCount()).putLong("rate_time", System.currentTimeMillis()).apply();
            }
        } else {
            // With no flip views nothing can be updated, but addingPages is still cleared so the
            // flag does not stay set.
            this.fragment.addingPages.set(false);
        }
    }
}
