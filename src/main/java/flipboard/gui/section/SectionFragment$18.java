/*
 * Click handler that reads the current page index at click time and, if a scrubber exists, posts a
 * SectionFragment$44 task with that index to the flip renderer's queue. It does not cancel flips,
 * and does nothing without flip views.
 */
package flipboard.gui.section;

import android.view.View;

import flipboard.app.flipping.FlipTransitionViews;

class SectionFragment$18 implements View.OnClickListener {
    final SectionFragment fragment;

    SectionFragment$18(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        SectionFragment sectionFragment = fragment;
        FlipTransitionViews fv = sectionFragment.flipViews;
        if (fv != null) {
            int pageIndex = fv.getCurrentViewIndex();
            SectionScrubber s = sectionFragment.scrubber;
            if (s != null) {
                fv.getRenderer().post(new SectionFragment$44(sectionFragment, s, pageIndex));
            }
        }
    }
}
