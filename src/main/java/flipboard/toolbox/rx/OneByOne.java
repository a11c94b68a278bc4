package flipboard.toolbox.rx;

import rx.Observable;
import rx.functions.Func1;

/**
 * For flatMap: turns each collection in the stream into its elements, emitted one by one in order.
 * A null collection gives no elements.
 */
public class OneByOne<T> implements Func1<Iterable<T>, Observable<T>> {
    @Override
    public Observable<T> call(Iterable<T> items) {
        return items == null ? Observable.<T>empty() : Observable.from(items);
    }
}
