/*
 * Bridges the reserveUrl callback into the Rx subscriber. Success emits an ImageToUpload that
 * pairs the "result" string from the reply with the local path; failure emits a FlapException
 * carrying the server message.
 */
package flipboard.gui;

import flipboard.service.Flap$TypedResultObserver;
import flipboard.service.FlapException;
import flipboard.toolbox.JavaUtil;
import flipboard.util.ImageToUpload;

import java.util.Map;

import rx.Subscriber;

class FlipUIController$6$1$1 implements Flap$TypedResultObserver {
    final FlipUIController$6$1 outer;
    final Subscriber subscriber;
    final String url;

    FlipUIController$6$1$1(FlipUIController$6$1 outer, Subscriber subscriber, String url) {
        this.outer = outer;
        this.subscriber = subscriber;
        this.url = url;
    }

    @Override
    public final void onSuccess(Object o) {
        Map result = (Map) o;
        subscriber.onNext(new ImageToUpload(JavaUtil.getString(result, "result"), url));
    }

    @Override
    public final void onFailure(String message) {
        subscriber.onError(new FlapException(message));
    }
}
