/*
 * Removes every element of each list it receives from the captured items list; an empty received
 * list leaves it unchanged.
 */
package flipboard.gui.section;

import java.util.List;

import rx.functions.Action1;

class SectionFragment$34 implements Action1 {
    final SectionFragment fragment;
    final List items;

    SectionFragment$34(SectionFragment sectionFragment, List list) {
        this.fragment = sectionFragment;
        this.items = list;
    }

    @Override
    public void call(Object obj) {
        this.items.removeAll((List) obj);
    }
}
