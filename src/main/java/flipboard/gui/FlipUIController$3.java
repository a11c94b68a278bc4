package flipboard.gui;

import flipboard.app.R;
import flipboard.toolbox.rx.ObserverAdapter;

/**
 * Upload result for onCreateNewMagazine.
 */
class FlipUIController$3 extends ObserverAdapter {
    final FlipUIController controller;

    FlipUIController$3(FlipUIController controller) {
        this.controller = controller;
    }

    @Override
    public void onNext(Object url) {
        // Clearing isLocalImage before retrying is what stops onCreateNewMagazine from uploading again.
        controller.sourceUrl = (String) url;
        controller.isLocalImage = false;
        controller.onCreateNewMagazine();
    }

    @Override
    public void onError(Throwable e) {
        FLToast.showError(controller.activity, controller.activity.getResources().getString(R.string.flip_failed_toast));
    }
}
