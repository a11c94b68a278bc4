/*
 * Relays each value emitted by the third-party ad pipeline to the query request's observer as a
 * success, casting it to Ad.
 */
package flipboard.service;

import flipboard.model.Ad;
import flipboard.toolbox.rx.ObserverAdapter;

class Flap$AdQueryRequest$1 extends ObserverAdapter {
    final Flap$AdQueryRequest request;

    Flap$AdQueryRequest$1(Flap$AdQueryRequest request) {
        this.request = request;
    }

    @Override
    public void onNext(Object value) {
        request.observer.onSuccess((Ad) value);
    }
}
