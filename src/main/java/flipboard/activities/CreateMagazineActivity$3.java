/*
 * Subscriber for the title-change stream in onCreate. The first value it receives hides the
 * education hint and unsubscribes, so later edits do nothing; a stream error is rethrown as
 * RuntimeException.
 */
package flipboard.activities;

import flipboard.gui.hints.EducationHintView;
import flipboard.toolbox.rx.SubscriberAdapter;

class CreateMagazineActivity$3 extends SubscriberAdapter {
    final CreateMagazineActivity activity;
    final EducationHintView hintView;

    CreateMagazineActivity$3(CreateMagazineActivity activity, EducationHintView hintView) {
        super();
        this.activity = activity;
        this.hintView = hintView;
    }

    @Override
    public void onNext(Object obj) {
        this.hintView.hide();
        unsubscribe();
    }

    @Override
    public void onError(Throwable e) {
        throw new RuntimeException(e);
    }
}
