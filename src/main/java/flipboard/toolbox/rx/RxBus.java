/*
 * Posts go into one serialized PublishSubject; observe() hands subscribers every event with
 * backpressure buffering, and events() adds a filter on the enum type.
 */
package flipboard.toolbox.rx;

import rx.Observable;
import rx.internal.operators.OperatorOnBackpressureBuffer;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * Passes events around using RxJava Observables.
 */
public final class RxBus<T extends RxBus$Event, M extends Enum> {
    /**
     * Serializing lets post() run on several threads; subscribers miss events posted before they
     * subscribe.
     */
    public final Subject<T, T> subject = PublishSubject.<T>create().toSerialized();

    public final void post(T event) {
        subject.onNext(event);
    }

    public final Observable<T> observe() {
        return subject.lift(OperatorOnBackpressureBuffer.instance());
    }

    @SafeVarargs
    public final Observable<T> events(final M... types) {
        return subject.lift(OperatorOnBackpressureBuffer.instance()).filter(new RxBus$1(this, types));
    }
}
