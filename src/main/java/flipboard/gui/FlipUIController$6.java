/*
 * First flatMap stage of uploadImage. A denied permission throws, which ends the chain in onError;
 * a granted one returns a deferred observable that reserves an upload URL only when subscribed.
 */
package flipboard.gui;

import rx.Observable;
import rx.functions.Func1;

class FlipUIController$6 implements Func1 {
    final FlipUIController controller;
    final String url;

    FlipUIController$6(FlipUIController controller, String url) {
        this.controller = controller;
        this.url = url;
    }

    @Override
    public Object call(Object granted) {
        if (!((Boolean) granted).booleanValue()) {
            throw new RuntimeException("User denied permission!");
        } else {
            return Observable.create(new FlipUIController$6$1(this));
        }
    }
}
