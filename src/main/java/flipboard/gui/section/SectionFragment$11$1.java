/*
 * Map step that merges newly observed sidebar groups into the fragment's sidebarGroups and emits a
 * copy of the result.
 */
package flipboard.gui.section;

import flipboard.model.SidebarGroup;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

class SectionFragment$11$1 implements Func1 {
    final SectionFragment$11 parent;

    SectionFragment$11$1(SectionFragment$11 parent) {
        this.parent = parent;
    }

    @Override
    public Object call(Object o) {
        List<SidebarGroup> newGroups = (List<SidebarGroup>) o;
        boolean containsSidebar;
        for (SidebarGroup newGroup : newGroups) {
            containsSidebar = false;
            // Scans the page groups and stops at the first whose sidebarGroup is on the same page
            // as newGroup; a group without a sidebarGroup never matches, so a new group is added
            // only when no page already shows it.
            for (int i = 0; i < parent.fragment.groups.size() && !containsSidebar; i++) {
                Group group = parent.fragment.groups.get(i);
                if (group.sidebarGroup == null || !group.sidebarGroup.samePage(newGroup)) {
                    containsSidebar = false;
                } else {
                    containsSidebar = true;
                }
            }
            if (!containsSidebar) {
                parent.fragment.sidebarGroups.add(newGroup);
            }
        }
        // A new ArrayList is returned, so later changes to sidebarGroups do not alter the emitted
        // list.
        return new ArrayList(parent.fragment.sidebarGroups);
    }
}
