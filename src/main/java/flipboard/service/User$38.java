/*
 * State change that renumbers the sections in list order and adds each section whose position
 * changed to changedSections. The user's sections are re-sorted only when something changed, and
 * the method then returns true.
 */
package flipboard.service;

import java.util.List;

class User$38 implements User$StateChanger {
    final User user;
    final List sections;
    final List changedSections;

    User$38(User user, List list, List list2) {
        this.user = user;
        this.sections = list;
        this.changedSections = list2;
    }

    @Override
    public final boolean changeState() {
        Object obj;
        // Position 0 is only taken when the first section is a pinned one
        int i = ((Section) this.sections.get(0)).pinned ? 0 : 1;
        // The list must hold at least one section. Example: with an unpinned first section and
        // positions [1,3,4], they become [1,2,3], and the second and third sections are recorded
        // as changed.
        for (Section section : (List<Section>) this.sections) {
            if (section.position != i) {
                section.position = i;
                this.changedSections.add(section);
            }
            i++;
        }
        if (this.changedSections.size() > 0) {
            this.user.sortSections();
            obj = 1;
        } else {
            obj = null;
        }
        return obj != null;
    }
}
