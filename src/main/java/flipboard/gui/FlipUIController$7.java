/*
 * Observer for the upload that flipToMagazine starts. On success it stores the uploaded URL in
 * sourceUrl and clears isLocalImage, so the repeated flipToMagazine call skips the upload and goes
 * on with the same magazine. On error it shows the failure toast.
 */
package flipboard.gui;

import flipboard.app.R;
import flipboard.model.Magazine;
import flipboard.toolbox.rx.ObserverAdapter;

class FlipUIController$7 extends ObserverAdapter {
    final FlipUIController controller;
    final Magazine magazine;

    FlipUIController$7(FlipUIController controller, Magazine magazine) {
        this.controller = controller;
        this.magazine = magazine;
    }

    @Override
    public void onNext(Object url) {
        controller.sourceUrl = (String) url;
        controller.isLocalImage = false;
        controller.flipToMagazine(magazine);
    }

    @Override
    public void onError(Throwable e) {
        FLToast.showError(controller.activity, controller.activity.getResources().getString(R.string.flip_failed_toast));
    }
}
