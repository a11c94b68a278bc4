/*
 * The insert runs under the fragment's addingPages flag and is skipped while another page build
 * holds it. One page is built from a one-up group around a placeholder image item and an
 * AdItemView sized to the flip views. The group, the page and the scrubber count are then updated
 * together. A load error discards the ad at the same index through the ad manager.
 */
package flipboard.gui.section;

import android.graphics.Point;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.view.View;

import flipboard.app.R;
import flipboard.app.flipping.FlipTransitionViews;
import flipboard.gui.section.item.AdItemView;
import flipboard.model.FeedItem;
import flipboard.service.FLAdManager;
import flipboard.service.FLAdManager$AdAsset;
import flipboard.toolbox.rx.ObserverAdapter;

/**
 * Builds a full-page ad page and inserts it at index once the ad asset has loaded.
 */
class SectionFragment$63 extends ObserverAdapter<Pair<byte[], String>> {
    final FLAdManager$AdAsset asset;
    final SectionFragment fragment;
    final int index;
    final FLAdManager manager;

    SectionFragment$63(SectionFragment sectionFragment, FLAdManager$AdAsset fLAdManager$AdAsset, FLAdManager fLAdManager, int i) {
        this.fragment = sectionFragment;
        this.asset = fLAdManager$AdAsset;
        this.manager = fLAdManager;
        this.index = i;
    }

    @Override
    public void onCompleted() {
        // compareAndSet claims the flag only while it is false. When the flag is already set, the
        // ad is not inserted and a warning is logged instead.
        if (this.fragment.addingPages.compareAndSet(false, true)) {
            FragmentActivity activity = this.fragment.getActivity();
            if (activity != null) {
                FeedItem feedItem = new FeedItem();
                feedItem.type = "image";
                feedItem.service = this.fragment.section.tocSection.service;
                Group group = new Group(this.fragment.section, Grouper.getOneUpTemplate(), feedItem, this.asset);
                SectionAdPage adPage = new SectionAdPage(activity, group, this.fragment.section, this.fragment.navFrom, this.asset.ad);
                AdItemView adItemView = (AdItemView) View.inflate(activity, R.layout.item_ad, null);
                View view = this.fragment.flipViews;
                // Flip views that are missing or not yet laid out, meaning width or height is 0,
                // fall back to the screen size from FLAdManager.
                if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
                    Point size = FLAdManager.getScreenSize();
                    adItemView.setAdAsset(this.asset, size.x, size.y, "layout");
                } else {
                    adItemView.setAdAsset(this.asset, view.getWidth(), view.getHeight(), "layout");
                }
                adItemView.setVideoInfo(this.asset.ad);
                adPage.addItemView(adItemView);
                adPage.isCoverPage = true;
                FlipTransitionViews flipTransitionViews = this.fragment.flipViews;
                // With no flip views, the built page is dropped, but the flag is still released
                // below.
                if (flipTransitionViews != null) {
                    FLAdManager.log.debug("adding ad group to groupedItems adpage at %s - %s", Integer.valueOf(group.adAsset.ad.getPage()), Integer.valueOf(flipTransitionViews.getFlippableViews().size()));
                    // The group is inserted at the same index as the view, which keeps groups and
                    // flippable views aligned. The scrubber is then set to the new group count.
                    this.fragment.addGroupAt(this.index, group);
                    adPage.bindToolbar(this.fragment.titleClickListener);
                    adPage.applyItems();
                    FLAdManager.log.debug("1. inserting adpage at %s - %s", Integer.valueOf(this.index), Integer.valueOf(flipTransitionViews.getFlippableViews().size()));
                    flipTransitionViews.addFlippableView(this.index, adPage, null);
                    this.fragment.setScrubberPages(this.fragment.groups.size());
                }
            }
            // The flag is released on every path that claimed it, including the case of a missing
            // activity.
            this.fragment.addingPages.set(false);
            return;
        }
        FLAdManager.log.warn("someone was already creating pages, we can't insert ad pages at this time");
    }

    @Override
    public void onError(Throwable th) {
        FLAdManager.log.error("%-E", th);
        this.manager.discardAd(this.index, true);
    }
}
