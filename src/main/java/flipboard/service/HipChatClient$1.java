/*
 * OkHttp network interceptor that rebuilds each outgoing request with an Authorization bearer
 * header and a JSON content-type header, then passes it down the chain.
 */
package flipboard.service;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the authorization and content type headers to every request.
 */
final class HipChatClient$1 implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        builder.addHeader("Authorization", "Bearer IAMATOKEN");
        builder.addHeader("content-type", "application/json");
        return chain.proceed(builder.build());
    }
}
