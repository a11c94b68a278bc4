/*
 * Action that throws a RuntimeException when the received Pair is null; any non-null value passes
 * through with no effect.
 */
package flipboard.gui.section;

import android.util.Pair;

import rx.functions.Action1;

class SectionFragment$62 implements Action1 {
    final SectionFragment fragment;

    SectionFragment$62(SectionFragment sectionFragment) {
        this.fragment = sectionFragment;
    }

    @Override
    public void call(Object obj) {
        if (((Pair) obj) == null) {
            throw new RuntimeException("unsuccessful download of ad");
        }
    }
}
