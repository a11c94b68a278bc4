package flipboard.toolbox.rx;

import rx.Subscriber;

/**
 * Subscriber that does nothing, like ObserverAdapter but able to unsubscribe itself. Errors are
 * only printed.
 */
public class SubscriberAdapter<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onNext(T t) {
    }
}
