/*
 * Subscription body of the upload observable. It loads share data for the controller's URL to get
 * a path, marks the subscriber started, then asks FlipboardManager to reserve an upload URL;
 * FlipUIController$6$1$1 delivers the answer.
 */
package flipboard.gui;

import flipboard.service.FlipboardManager;
import flipboard.util.ShareHelper;

import rx.Observable;
import rx.Subscriber;

class FlipUIController$6$1 implements Observable.OnSubscribe {
    final FlipUIController$6 outer;

    FlipUIController$6$1(FlipUIController$6 outer) {
        this.outer = outer;
    }

    @Override
    public void call(Object o) {
        Subscriber subscriber = (Subscriber) o;
        String path = ShareHelper.loadShareData(outer.controller.activity, outer.url);
        FlipboardManager manager = FlipboardManager.instance;
        subscriber.onStart();
        manager.reserveUrl(new FlipUIController$6$1$1(this, subscriber, path));
    }
}
