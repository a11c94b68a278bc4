/*
 * Takes a (group, child generator) pair and returns only its Group, discarding the generator.
 */
package flipboard.gui.section;

import android.util.Pair;

import rx.functions.Func1;

class SectionFragment$37 implements Func1 {
    final SectionFragment fragment;

    SectionFragment$37(SectionFragment sectionFragment) {
        this.fragment = sectionFragment;
    }

    @Override
    public Object call(Object obj) {
        return (Group) ((Pair) obj).first;
    }
}
