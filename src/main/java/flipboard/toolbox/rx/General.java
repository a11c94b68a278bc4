package flipboard.toolbox.rx;

import rx.functions.Func1;

/**
 * Reusable rx functions.
 */
public final class General {
    /** filter that lets only non-null items pass. */
    public static final Func1<Object, Boolean> nonNull = new Func1<Object, Boolean>() {
        @Override
        public Boolean call(Object o) {
            return o != null;
        }
    };

    private General() {
    }
}
