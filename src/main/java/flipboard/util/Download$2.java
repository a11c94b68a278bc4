/*
 * Rx mapping function that turns a URL string into the byte-and-content-type pair from
 * Download.fetchBytesAndType, using the client captured at construction.
 */
package flipboard.util;

import okhttp3.OkHttpClient;

import rx.functions.Func1;

final class Download$2 implements Func1 {
    final OkHttpClient client;

    Download$2(OkHttpClient okHttpClient) {
        this.client = okHttpClient;
    }

    @Override
    public final Object call(Object obj) {
        return Download.fetchBytesAndType((String) obj, this.client);
    }
}
