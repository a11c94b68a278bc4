package flipboard.gui;

import flipboard.service.FlapClient;
import flipboard.util.ImageToUpload;

import rx.functions.Func1;

/**
 * Second step of uploadImage: sends the image to the URL reserved for it by FlipUIController$6
 * and emits the URL the image got.
 */
class FlipUIController$5 implements Func1 {
    final FlipUIController controller;

    FlipUIController$5(FlipUIController controller) {
        this.controller = controller;
    }

    @Override
    public Object call(Object image) {
        return FlapClient.uploadImage((ImageToUpload) image);
    }
}
