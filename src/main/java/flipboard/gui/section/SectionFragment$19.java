/*
 * Handles the section's current items: a non-empty list goes straight to processNewItems, while an
 * empty one starts a fetch whose completion shows the maintenance dialog.
 */
package flipboard.gui.section;

import java.util.List;

import rx.functions.Action1;

class SectionFragment$19 implements Action1 {
    final SectionFragment fragment;

    SectionFragment$19(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object o) {
        List oldItems = (List) o;
        if (oldItems.isEmpty()) {
            fragment.section.fetch(false, new SectionFragment$19$1(this), null);
        } else {
            fragment.processNewItems(oldItems, true);
        }
    }
}
