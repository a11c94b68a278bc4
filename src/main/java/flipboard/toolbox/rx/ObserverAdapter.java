package flipboard.toolbox.rx;

import rx.Observer;

/**
 * Observer that does nothing, for starting a chain without handlers or for overriding only some
 * callbacks. Errors are only printed.
 */
public class ObserverAdapter<T> implements Observer<T> {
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
