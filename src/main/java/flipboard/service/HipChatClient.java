/*
 * Builds a Retrofit service for the chat API on a derived OkHttp client, adding the header
 * interceptor, an RxJava call adapter, the app's JSON converter and the app's callback executor.
 */
package flipboard.service;

import flipboard.io.NetworkManager;
import flipboard.json.JsonConverter;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Issues calls to the HipChat.com API.
 */
public class HipChatClient {
    public static HipChatClient$HipChatNetwork createNetwork() {
        // newBuilder starts from the shared client's settings, so the interceptor added here
        // affects only the derived client.
        OkHttpClient.Builder clientBuilder = NetworkManager.instance.client.newBuilder();
        clientBuilder.networkInterceptors().add(new HipChatClient$1());
        return new Retrofit.Builder()
                .client(clientBuilder.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl("https://api.hipchat.com/")
                .callbackExecutor(FlipboardManager.callbackExecutor)
                .addConverterFactory(new JsonConverter())
                .build().create(HipChatClient$HipChatNetwork.class);
    }
}
