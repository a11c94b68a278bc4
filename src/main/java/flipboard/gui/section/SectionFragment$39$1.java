/*
 * Builds the page view for one group only when its flip container asks for a child. It gets a
 * SectionPage from SectionViewAdapter, adds a topic or profile header if this is the fragment's
 * first group, and wires the scrubber, third-party flag and toolbar. It then initialises the page
 * with its distance from the current page and applies its items.
 */
package flipboard.gui.section;

import flipboard.app.flipping.FlipUtil;
import flipboard.app.flipping.FlippableChild;
import flipboard.app.flipping.FlippingContainer;

class SectionFragment$39$1 implements FlippingContainer.ChildGenerator {
    final SectionFragment$39 outer;
    final Group group;

    SectionFragment$39$1(SectionFragment$39 sectionFragment$39, Group group) {
        this.outer = sectionFragment$39;
        this.group = group;
    }

    @Override
    public final FlippableChild createChild() {
        SectionPage pageForGroup = SectionViewAdapter.getPageForGroup(this.outer.activity, this.outer.fragment.section, this.group, this.outer.fragment.itemCount, this.outer.fragment, this.outer.fragment, this.outer.fragment.navFrom);
        // This is an identity comparison, so only the exact first Group instance gets a header.
        if (this.group == this.outer.fragment.groups.get(0)) {
            if (this.outer.fragment.section.isTopic()) {
                pageForGroup.showTopicHeader();
            } else if (this.outer.fragment.section.isProfile()) {
                pageForGroup.showProfileHeader();
            }
        }
        pageForGroup.setScrubber(this.outer.fragment.scrubber);
        pageForGroup.setIsOpenedFromThirdParty(this.outer.fragment.openedFromThirdParty);
        pageForGroup.bindToolbar(this.outer.fragment.titleClickListener);
        // The offset is the group's index minus the current page, e.g. group 5 while on page 3
        // gives 2; indexOf gives -1 for a group no longer in groups.
        FlipUtil.initPage(pageForGroup, this.outer.fragment.userVisible, this.outer.fragment.groups.indexOf(this.group) - this.outer.fragment.getCurrentPageIndex());
        pageForGroup.applyItems();
        return pageForGroup;
    }
}
