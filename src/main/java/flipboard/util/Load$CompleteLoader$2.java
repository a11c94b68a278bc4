/*
 * Turns a URL string into the Observable from Download.fetchCachedWith, fetching through the
 * shared Load.client.
 */
package flipboard.util;

import rx.functions.Func1;

class Load$CompleteLoader$2 implements Func1 {
    final Load$CompleteLoader loader;

    Load$CompleteLoader$2(Load$CompleteLoader loader) {
        this.loader = loader;
    }

    @Override
    public Object call(Object o) {
        return Download.fetchCachedWith((String) o, Load.client);
    }
}
