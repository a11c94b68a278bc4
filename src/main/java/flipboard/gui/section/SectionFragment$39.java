/*
 * Turns a list of groups into (group, child generator) pairs in the same order, so each page view
 * is built only when its container asks for a child rather than at once.
 */
package flipboard.gui.section;

import android.util.Pair;

import flipboard.activities.FlipboardActivity;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

class SectionFragment$39 implements Func1 {
    final FlipboardActivity activity;
    final SectionFragment fragment;

    SectionFragment$39(SectionFragment sectionFragment, FlipboardActivity flipboardActivity) {
        this.fragment = sectionFragment;
        this.activity = flipboardActivity;
    }

    @Override
    public Object call(Object obj) {
        List<Group> list = (List) obj;
        // Presized to the input, since exactly one pair is made per group.
        List<Pair> arrayList = new ArrayList<>(list.size());
        for (Group group : list) {
            arrayList.add(new Pair(group, new SectionFragment$39$1(this, group)));
        }
        return arrayList;
    }
}
