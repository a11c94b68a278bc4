/*
 * Timer action that closes the activity's bottom sheet with no completion callback, ignoring the
 * emitted value; in the shown caller it runs on the main thread.
 */
package flipboard.gui.hints;

import flipboard.activities.FlipboardActivity;

import rx.functions.Action1;

class ContributorGetStartedView$1 implements Action1<Object> {
    final ContributorGetStartedView view;
    final FlipboardActivity activity;

    ContributorGetStartedView$1(ContributorGetStartedView view, FlipboardActivity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        activity.bottomSheet.dismissSheet((Runnable) null);
    }
}
