/*
 * Click handler that stops any running flips and then, if a scrubber exists, posts a
 * SectionFragment$43 task with it to the flip renderer's queue. Nothing happens while there are no
 * flip views.
 */
package flipboard.gui.section;

import android.view.View;

import flipboard.app.flipping.FlipTransitionViews;

class SectionFragment$17 implements View.OnClickListener {
    final SectionFragment fragment;

    SectionFragment$17(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        SectionFragment sectionFragment = fragment;
        FlipTransitionViews fv = sectionFragment.flipViews;
        if (fv != null) {
            fv.cancelFlips();
            SectionScrubber s = sectionFragment.scrubber;
            if (s != null) {
                fv.getRenderer().post(new SectionFragment$43(sectionFragment, s));
            }
        }
    }
}
