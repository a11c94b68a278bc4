/*
 * Given a page group that carries a sidebar group, removes that sidebar group from the fragment's
 * sidebarGroups; groups without one are ignored.
 */
package flipboard.gui.section;

import rx.functions.Action1;

class SectionFragment$36 implements Action1 {
    final SectionFragment fragment;

    SectionFragment$36(SectionFragment sectionFragment) {
        this.fragment = sectionFragment;
    }

    @Override
    public void call(Object obj) {
        Group group = (Group) obj;
        if (group.sidebarGroup != null) {
            this.fragment.sidebarGroups.remove(group.sidebarGroup);
        }
    }
}
