/*
 * Builds the page for one group on demand for the flip container and sets it up like a page that
 * was built in advance.
 */
package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.app.flipping.FlipUtil;
import flipboard.app.flipping.FlippableChild;
import flipboard.app.flipping.FlippingContainer;

class SectionFragment$21$1 implements FlippingContainer.ChildGenerator {
    final SectionFragment$21 parent;
    final Group group;

    SectionFragment$21$1(SectionFragment$21 parent, Group group) {
        this.parent = parent;
        this.group = group;
    }

    @Override
    public final FlippableChild createChild() {
        SectionPage page = SectionViewAdapter.getPageForGroup((FlipboardActivity) parent.fragment.getActivity(), parent.fragment.section, group, parent.fragment.itemCount, parent.fragment, parent.fragment, parent.fragment.navFrom);
        // Only the first group's page gets a header: topic sections get the topic header, profile
        // sections the profile header, and others none.
        if (group == parent.fragment.groups.get(0)) {
            if (parent.fragment.section.isTopic()) {
                page.showTopicHeader();
            } else if (parent.fragment.section.isProfile()) {
                page.showProfileHeader();
            }
        }
        page.setIsOpenedFromThirdParty(parent.fragment.openedFromThirdParty);
        page.bindToolbar(parent.fragment.titleClickListener);
        // The offset is the page's distance from the current page; for example group 5 with
        // current page 3 gives 2.
        FlipUtil.initPage(page, parent.fragment.userVisible, parent.fragment.groups.indexOf(group) - parent.fragment.getCurrentPageIndex());
        page.applyItems();
        // The scrubber is attached last, after the items are applied.
        page.setScrubber(parent.fragment.scrubber);
        return page;
    }
}
