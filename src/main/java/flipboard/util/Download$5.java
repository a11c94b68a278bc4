/*
 * flatMap function for Download.downloadToFile: emits the URL's temp file at once if it already
 * exists, otherwise requests the body and saves it to that file.
 */
package flipboard.util;

import java.io.File;

import okhttp3.OkHttpClient;

import rx.Observable;
import rx.functions.Func1;

final class Download$5 implements Func1 {
    final OkHttpClient client;
    final String url;

    Download$5(String str, OkHttpClient okHttpClient) {
        this.url = str;
        this.client = okHttpClient;
    }

    @Override
    public final Object call(Object obj) {
        File tempFile = Download.getTempFile(this.url);
        // Existence alone counts as a hit; a file is only left behind after a complete copy.
        if (tempFile.exists()) {
            return Observable.just(tempFile);
        }
        return Download.requestBody(this.url, this.client).map(new Download$5$1(this));
    }
}
