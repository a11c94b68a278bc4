/*
 * OkHttp interceptor that passes each request through unchanged and rewrites the response's
 * Cache-Control header to public with a long max-age, so responses become cacheable whatever the
 * server sent.
 */
package flipboard.util;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UseCacheInterceptor implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        // Rebuilt from the original request with no changes.
        Request request = chain.request().newBuilder().build();
        Response response = chain.proceed(request);
        // re-write response header to force use of cache
        return response.newBuilder().header("Cache-Control", "public,max-age=30758400").build();
    }
}
