/*
 * On any received value, shows an error toast with the confirm_email_error_title string in the
 * fragment's activity; the value itself is ignored.
 */
package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLToast;

import rx.functions.Action1;

class SectionFragment$51 implements Action1 {
    final SectionFragment fragment;

    SectionFragment$51(SectionFragment sectionFragment) {
        this.fragment = sectionFragment;
    }

    @Override
    public void call(Object obj) {
        FLToast.showError((FlipboardActivity) this.fragment.getActivity(), this.fragment.getString(R.string.confirm_email_error_title));
    }
}
