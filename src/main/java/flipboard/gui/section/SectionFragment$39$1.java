package flipboard.gui.section;

import flipboard.app.flipping.FlipUtil;
import flipboard.app.flipping.FlippableChild;
import flipboard.app.flipping.FlippingContainer;

/**
 * Builds the page for one group lazily, when its container first needs a child.
 */
class SectionFragment$39$1 implements FlippingContainer.ChildGenerator {
    final SectionFragment$39 this$1;
    final Group val$group;

    SectionFragment$39$1(SectionFragment$39 sectionFragment$39, Group group) {
        this.this$1 = sectionFragment$39;
        this.val$group = group;
    }

    @Override
    public final FlippableChild createChild() {
        SectionPage pageForGroup = SectionViewAdapter.getPageForGroup(this.this$1.activity, this.this$1.fragment.section, this.val$group, this.this$1.fragment.itemCount, this.this$1.fragment, this.this$1.fragment, this.this$1.fragment.navFrom);
        // Topic or profile headers appear only on the first group's page.
        if (this.val$group == this.this$1.fragment.groups.get(0)) {
            if (this.this$1.fragment.section.isTopic()) {
                pageForGroup.showTopicHeader();
            } else if (this.this$1.fragment.section.isProfile()) {
                pageForGroup.showProfileHeader();
            }
        }
        pageForGroup.setScrubber(this.this$1.fragment.scrubber);
        pageForGroup.setIsOpenedFromThirdParty(this.this$1.fragment.openedFromThirdParty);
        pageForGroup.bindToolbar(this.this$1.fragment.titleClickListener);
        // The offset is relative to the current view. A group at index 5 with current view 3 gets
        // position 2.
        FlipUtil.initPage(pageForGroup, this.this$1.fragment.userVisible, this.this$1.fragment.groups.indexOf(this.val$group) - this.this$1.fragment.getCurrentPageIndex());
        // Items are applied last, after scrubber, toolbar and flip position are set.
        pageForGroup.applyItems();
        return pageForGroup;
    }
}
