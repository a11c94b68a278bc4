package flipboard.gui.section;

import flipboard.app.flipping.FlipTransitionViews;
import flipboard.app.flipping.FlippingContainer;

import rx.schedulers.Schedulers;

/**
 * Rebinds title images on every existing page, then rebuilds sidebarGroups from the section's
 * sidebar. Does nothing while there are no flip views.
 */
class SectionFragment$11 implements Runnable {
    final SectionFragment fragment;

    SectionFragment$11(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        FlipTransitionViews fv = fragment.flipViews;
        if (fv != null) {
            for (FlippingContainer pageContainer : fv.getFlippableViews()) {
                SectionPage page = (SectionPage) pageContainer.getChild();
                if (page != null) {
                    page.bindTitleImage();
                }
            }
            // Cleared first so the refill does not append to stale entries.
            fragment.sidebarGroups.clear();
            fragment.section.observeSidebar().map(new SectionFragment$11$1(this)).observeOn(Schedulers.computation()).subscribe();
        }
    }
}
