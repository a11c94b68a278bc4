/*
 * Reacts to flip events: when the user flips past the last page to ask for more content, it
 * requests the section's next batch, puts the fragment into its loading state, and tells the flip
 * views about the request.
 */
package flipboard.gui.section;

import android.os.Bundle;

import flipboard.app.FlipboardApplication;
import flipboard.app.flipping.FlipTransitionViews;
import flipboard.app.flipping.FlipUtil;

import rx.functions.Action1;

class SectionFragment$31 implements Action1 {
    final SectionFragment fragment;
    final FlipTransitionViews views;

    SectionFragment$31(SectionFragment sectionFragment, FlipTransitionViews flipTransitionViews) {
        this.fragment = sectionFragment;
        this.views = flipTransitionViews;
    }

    @Override
    public void call(Object obj) {
        FlipUtil.FlipEvent flipUtil$FlipEvent = (FlipUtil.FlipEvent) obj;
        if (flipUtil$FlipEvent.message == FlipUtil.Message.FLIP_NEXT_TO_LOAD_MORE) {
            this.fragment.section.fetchMore(true, (String) null, (Bundle) null);
            this.fragment.setLoadingState(true);
            // Only in phone mode are the flip views themselves told that more content was
            // requested.
            if (FlipboardApplication.instance.isPhoneMode()) {
                this.views.onLoadMoreRequested();
            }
        }
    }
}
