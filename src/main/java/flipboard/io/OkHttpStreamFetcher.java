/*
 * Fetches one Glide image URL with OkHttp. loadData copies the GlideUrl's headers into a request
 * and runs it synchronously. It then returns the body stream tagged with its declared length,
 * keeping the body and stream in fields so that cleanup can close both later.
 */
package flipboard.io;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpStreamFetcher implements DataFetcher {
    private final OkHttpClient client;
    private final GlideUrl url;
    private ResponseBody responseBody;
    private InputStream stream;

    public OkHttpStreamFetcher(OkHttpClient client, GlideUrl url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public final Object loadData(Priority priority) throws IOException {
        String stringUrl = this.url.toStringUrl();
        Request.Builder requestBuilder = (new Request.Builder()).url(stringUrl);
        Iterator headers = this.url.getHeaders().entrySet().iterator();

        while (headers.hasNext()) {
            Map.Entry header = (Map.Entry) headers.next();
            requestBuilder.addHeader((String) header.getKey(), (String) header.getValue());
        }

        Request request = requestBuilder.build();
        Response response = this.client.newCall(request).execute();
        // A failed status closes the body, which frees the connection, and then throws with the
        // HTTP code.
        if (!response.isSuccessful()) {
            response.body().close();
            throw new IOException("Request failed with code: " + response.code());
        }
        this.responseBody = response.body();
        // ResponseBody.contentLength() is -1 when the server sends no length; that value goes into
        // the wrapper unchanged.
        long contentLength = this.responseBody.contentLength();
        this.stream = ContentLengthInputStream.obtain(this.responseBody.byteStream(), contentLength);
        return this.stream;
    }

    @Override
    public final void cleanup() {
        // The stream is closed before the body, and a close failure is ignored so the body still
        // gets closed.
        if (this.stream != null) {
            try {
                this.stream.close();
            } catch (IOException e) {
                // ignored
            }
        }

        if (this.responseBody != null) {
            this.responseBody.close();
        }

    }

    @Override
    public final void cancel() {
    }

    @Override
    public final String getId() {
        // Glide's cache key comes from the GlideUrl, so requests for the same URL share cached
        // data.
        return this.url.getCacheKey();
    }
}
