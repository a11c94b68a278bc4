/*
 * Rx mapping function behind Download.requestBody: executes a blocking GET for the URL on the
 * captured client and emits the still-open ResponseBody. Whoever receives a non-null body owns it
 * and must close it; only the body of a failed response is closed here.
 */
package flipboard.util;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import rx.functions.Func1;

final class Download$4 implements Func1 {
    final OkHttpClient client;

    Download$4(OkHttpClient okHttpClient) {
        this.client = okHttpClient;
    }

    @Override
    public final Object call(Object obj) {
        return fetchBody((String) obj);
    }

    /**
     * Returns null when the response is not successful or the call throws IOException. The
     * exception is only printed.
     */
    private ResponseBody fetchBody(String url) {
        ResponseBody body = null;
        try {
            Response response = this.client.newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful()) {
                // Closing the failed response's body releases its connection before null is
                // returned.
                response.body().close();
                return null;
            }
            body = response.body();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return body;
    }
}
