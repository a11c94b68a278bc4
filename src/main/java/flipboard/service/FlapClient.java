package flipboard.service;

import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.util.Pair;

import flipboard.activities.FlipboardActivity;
import flipboard.io.NetworkManager;
import flipboard.json.JsonConverter;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.CommentaryResult;
import flipboard.model.FeedItem;
import flipboard.model.FlapObjectResult;
import flipboard.model.LengthenURLResponse;
import flipboard.model.ProfileSearchResult;
import flipboard.model.flapresponse.FlipboardBaseResponse;
import flipboard.model.flapresponse.ShortenURLResponse;
import flipboard.util.ImageToUpload;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.schedulers.Schedulers;

/**
 * Holds the Retrofit client of the flap server and the calls built on it. The base URL is the
 * server_baseurl setting; every path part {uid} becomes the current user's id, and such requests
 * carry the same common parameters as Flap.buildUrl.
 */
public class FlapClient {
    private static FlapNetwork client;
    private static String clientBaseUrl;

    /**
     * The client is built again when the server setting has changed.
     */
    public static synchronized FlapNetwork getClient() {
        String baseUrl = FlipboardManager.instance.serverBaseUrl;
        if (client == null || !baseUrl.equals(clientBaseUrl)) {
            OkHttpClient httpClient = NetworkManager.instance.client.newBuilder()
                    .addInterceptor(FlapClient::addUserToRequest)
                    .build();
            client = new Retrofit.Builder()
                    .client(httpClient)
                    .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(new JsonConverter())
                    .callbackExecutor(FlipboardManager.callbackExecutor)
                    .build()
                    .create(FlapNetwork.class);
            clientBaseUrl = baseUrl;
        }
        return client;
    }

    /**
     * Retrofit sends an unbound {uid} as %7Buid%7D: that segment gets the uid ("0" without a user)
     * and the query the common parameters.
     */
    private static Response addUserToRequest(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        int uidSegment = url.encodedPathSegments().indexOf("%7Buid%7D");
        if (uidSegment < 0) {
            return chain.proceed(request);
        }
        FlipboardManager manager = FlipboardManager.instance;
        User user = manager.user;
        HttpUrl.Builder builder = url.newBuilder().setPathSegment(uidSegment, user == null ? "0" : user.uid);
        HttpUrl common = HttpUrl.parse(manager.buildUrl("", user));
        for (int i = 0; i < common.querySize(); i++) {
            builder.addQueryParameter(common.queryParameterName(i), common.queryParameterValue(i));
        }
        return chain.proceed(request.newBuilder().url(builder.build()).build());
    }

    /**
     * A static file in the language of the device (for the content guide, the one chosen in
     * settings). The response comes as it is, 304 and 418 included.
     */
    public static Observable<retrofit2.Response<ResponseBody>> getStaticFile(String fileName, String etag, String lastModified) {
        Locale locale = Locale.getDefault();
        String localeString = locale.toString();
        String language = Flap.normalizeLocale(locale.getLanguage(), localeString);
        if (fileName.equals("contentGuide.json")) {
            SharedPreferences prefs = FlipboardManager.instance.sharedPreferences;
            language = prefs.getString("content_guide_language", language);
            localeString = prefs.getString("content_guide_locale", localeString);
        }
        Call<ResponseBody> call = getClient().fetchStaticFile(fileName, etag, lastModified, language, localeString);
        return Observable.<retrofit2.Response<ResponseBody>>create(subscriber -> {
            try {
                subscriber.onNext(call.clone().execute());
                subscriber.onCompleted();
            } catch (IOException e) {
                subscriber.onError(e);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * A plain GET of a URL, sending the validators of the copy at hand.
     */
    public static Observable<Response> getRemoteFile(String url, String etag, String lastModified) {
        Request.Builder builder = NetworkManager.instance.newRequestBuilder().url(url);
        if (etag != null) {
            builder.header("If-None-Match", etag);
        }
        if (lastModified != null) {
            builder.header("If-Modified-Since", lastModified);
        }
        Request request = builder.build();
        return Observable.<Response>create(subscriber -> {
            try {
                subscriber.onNext(NetworkManager.instance.client.newCall(request).execute());
                subscriber.onCompleted();
            } catch (IOException e) {
                subscriber.onError(e);
            }
        }).subscribeOn(Schedulers.io());
    }

    public static Observable<List<CommentaryResult.Item>> getCommentary(FeedItem... items) {
        List<String> ids = new ArrayList<>(items.length);
        Map<String, FeedItem> itemMap = new HashMap<>();
        for (FeedItem item : items) {
            ids.add(item.getActivityId());
            itemMap.put(item.getActivityId(), item);
        }
        // The items take the fetched commentary on the main thread, where their observers update views.
        FlipboardManager$14 merge = new FlipboardManager$14(FlipboardManager.instance, itemMap, ids);
        return getClient().commentary(ids, FlipboardManager.instance.getConfig().enableGlobalCommentary)
                .observeOn(AndroidSchedulers.mainThread()).doOnNext(merge::onSuccess).map(result -> result.items);
    }

    /**
     * One page of the likes, shares or comments of an item; usePrimaryItem asks for those of the
     * item's primary item.
     */
    public static Observable<CommentaryResult> getCommentaryPage(String type, String pageKey, boolean usePrimaryItem, FeedItem item) {
        FeedItem target = usePrimaryItem ? item.getPrimaryItem() : item;
        return getClient().fullCommentary(type, pageKey, Collections.singletonList(target.getActivityId()));
    }

    public static Observable<FlipboardBaseResponse> flagItem(Section section, FeedItem item, String commentId, String type) {
        return getClient().flagComment(item.getSocialId(), section.getRemoteId(), item.sourceURL, type, commentId);
    }

    public static void removeContributor(String magazineTarget, String userId) {
        FlipboardManager manager = FlipboardManager.instance;
        new Flap$RemoveContributorRequest(manager, manager.user).removeContributor(magazineTarget, userId, new LoggingObserver("removeContributor"));
    }

    public static Observable<ProfileSearchResult> searchProfiles(String text) {
        return getClient().getPeopleToMention(text).map(body -> {
            try {
                return JsonSerializationWrapper.fromJsonStream(body.byteStream(), ProfileSearchResult.class);
            } finally {
                body.close();
            }
        });
    }

    /**
     * Uploads the image file to the URL reserved for it; emits the URL the image got.
     */
    public static Observable<String> uploadImage(ImageToUpload image) {
        return Observable.<FlapObjectResult<String>>defer(() -> {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(image.imagePath, bounds);
            String mimeType = bounds.outMimeType != null ? bounds.outMimeType : "image/jpeg";
            RequestBody body = RequestBody.create(MediaType.parse(mimeType), new File(image.imagePath));
            return getClient().uploadImage(bounds.outWidth, bounds.outHeight, image.reservedUrl, body);
        }).map(result -> {
            if (!result.success) {
                throw Exceptions.propagate(new FlapException(result.errormessage));
            }
            return result.result;
        }).subscribeOn(Schedulers.io());
    }

    public static Observable<ShortenURLResponse> shortenUrl(FlipboardActivity activity, String url) {
        return getClient().shortenURL(url).subscribeOn(Schedulers.io());
    }

    public static Observable<LengthenURLResponse> lengthenUrl(String url) {
        return getClient().lengthenURL(url);
    }

    /**
     * The short link of a section, as (link, link), delivered on the main thread while the
     * activity shows progress. invite asks for a link that invites to contribute to the magazine.
     */
    public static Observable<Pair<String, String>> createSectionLink(FlipboardActivity activity, String remoteId, String title, String imageUrl, boolean invite) {
        return getClient().shortenSection(remoteId, title, imageUrl, invite ? "invite" : null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(response -> {
                    String link = response.getPermalink();
                    return new Pair<>(link, link);
                })
                .compose(activity.newProgressDialogParams().asTransformer());
    }

    /**
     * Logs the outcome of a request whose caller does not wait for it.
     */
    static class LoggingObserver implements Flap$TypedResultObserver<Map<String, Object>> {
        final String name;

        LoggingObserver(String name) {
            this.name = name;
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            Flap.log.info("%s: %s", name, result);
        }

        @Override
        public void onFailure(String message) {
            Flap.log.warn("%s failed: %s", name, message);
        }
    }
}
