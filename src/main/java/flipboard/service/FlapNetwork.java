/*
 * Declares the Retrofit interface for the app's calls to the Flap server, one method per endpoint,
 * each one mapping its arguments onto a URL path, query string, headers or form body. Most methods
 * return an RxJava Observable that yields the decoded response type, while the static file fetch
 * returns a plain Call so the caller controls execution and can read status and headers. Many
 * paths end in a {uid} segment that no method parameter binds, so whatever fills that segment sits
 * outside this interface.
 */
package flipboard.service;

import flipboard.model.CommentaryResult;
import flipboard.model.FlapObjectResult;
import flipboard.model.LengthenURLResponse;
import flipboard.model.MagazineListResult;
import flipboard.model.MentionLink;
import flipboard.model.TocClusterResponse;
import flipboard.model.UserInfo;
import flipboard.model.flapresponse.BlockedUsersResponse;
import flipboard.model.flapresponse.CheckUsernameResponse;
import flipboard.model.flapresponse.ContributorsResponse;
import flipboard.model.flapresponse.FlipboardBaseResponse;
import flipboard.model.flapresponse.FlipusResponse;
import flipboard.model.flapresponse.RecommendedMagazinesResponse;
import flipboard.model.flapresponse.ServerTopicPickerResponse;
import flipboard.model.flapresponse.ShortenSectionResponse;
import flipboard.model.flapresponse.ShortenURLResponse;
import flipboard.model.flapresponse.UnreadNotificationsResponse;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface FlapNetwork {
    /**
     * The fixed states=user query stays in the path and Retrofit appends revisions after it,
     * giving for example ?states=user&revisions=3.
     */
    @GET("v1/flipboard/userInfo/{uid}?states=user")
    Observable<UserInfo> userInfo(@Query("revisions") int revision);

    @GET("v1/curator/magazines/{uid}")
    Observable<MagazineListResult> getUserMagazines(
            @Query("ownerid") String ownerid);

    @GET("v1/flipboard/checkUsername/{uid}")
    Observable<CheckUsernameResponse> checkUsernameAvailability(@Query("username") String username);

    /**
     * The two conditional headers let the server skip the body when the cached copy is current;
     * Retrofit drops a header whose value is null, so passing nulls makes an unconditional fetch.
     */
    @GET("v1/static/{fileName}")
    Call<ResponseBody> fetchStaticFile(
            @Path("fileName") String fileName,
            @Header("If-None-Match") String etag,
            @Header("If-Modified-Since") String lastModified,
            @Query("lang") String language,
            @Query("locale") String locale);

    @GET("v1/flipboard/tocClusters/{uid}")
    Observable<TocClusterResponse> getTocClusters();

    /**
     * Retrofit repeats a List query once per element, so two ids give oid=a&oid=b, and the boolean
     * goes out as true or false.
     */
    @GET("v1/social/commentary/{uid}")
    Observable<CommentaryResult> commentary(
            @Query("oid") List<String> oid, @Query("global") boolean global);

    /**
     * The type argument picks the social endpoint itself, so the same decoding is applied to
     * whichever list that path returns.
     */
    @GET("v1/social/{type}/{uid}")
    Observable<CommentaryResult> fullCommentary(
            @Path("type") String type,
            @Query("pageKey") String pageKey,
            @Query("oid") List<String> oid);

    @FormUrlEncoded
    @POST("v1/social/unreadCount/{uid}")
    Observable<UnreadNotificationsResponse> getUnreadCount(@Field("service") String accountDomain);

    @GET("v1/content/flipus/{uid}")
    Observable<FlipusResponse> flipus(@Query("url") String originalUrl);

    @FormUrlEncoded
    @POST("v1/social/shortenURL/{uid}")
    Observable<ShortenURLResponse> shortenURL(@Field("url") String originalURL);

    @FormUrlEncoded
    @POST("v1/social/shortenSection/{uid}")
    Observable<ShortenSectionResponse> shortenSection(
            @Field("sectionid") String sectionId,
            @Field("title") String title,
            @Field("imageUrl") String imageUrl,
            @Field("createAction") String createAction);

    /**
     * The ts value is sent as a plain decimal long and undo as true or false, so the same call
     * both records and withdraws a preference.
     */
    @GET("v1/flipboard/positivePreferences/{uid}")
    Observable<FlapObjectResult> positivePreferences(
            @Query("type") String type,
            @Query("entity") String entity,
            @Query("context") String context,
            @Query("ts") long ts,
            @Query("undo") boolean undo);

    /**
     * Takes the same five arguments as positivePreferences and differs only in the endpoint path.
     */
    @GET("v1/flipboard/negativePreferences/{uid}")
    Observable<FlapObjectResult> negativePreferences(
            @Query("type") String type,
            @Query("entity") String entity,
            @Query("context") String context,
            @Query("ts") long ts,
            @Query("undo") boolean undo);


    @GET("v1/social/registerNotification/{uid}")
    Observable<FlapObjectResult> registerNotificationToken(@Query("registrationId") String registrationId);

    @GET("v1/social/unregisterNotification/{uid}")
    Observable<FlapObjectResult> unregisterNotificationToken(@Query("registrationId") String registrationId);

    @GET("v1/social/recommendedTopics/{uid}")
    Observable<ServerTopicPickerResponse> getRecommendedTopics(@Query("picker") boolean picker, @Query("limit") int limit);

    @GET("v1/social/multiRecommendedMagazines/{uid}")
    Observable<RecommendedMagazinesResponse> getRecommendedMagazinesForTopics(@Query("count") int count, @Query("remoteIds") List<String> rids);

    @GET("v1/flipboard/authorizeToken/{uid}")
    Observable<FlapObjectResult> authorizeToken(@Query("token") String token);

    /**
     * Hits the same follow endpoint as the method below but sends a single serviceUserid and no
     * username parameter.
     */
    @GET("v1/social/follow/{uid}")
    Observable<FlapObjectResult> followFlipboard(@Query("serviceUserid") String user, @Query("service") String service);

    /**
     * Each list entry becomes its own serviceUserid query parameter; a null screenName leaves
     * username out.
     */
    @GET("v1/social/follow/{uid}")
    Observable<FlapObjectResult> follow(
            @Query("serviceUserid") List<String> serviceUserid,
            @Query("service") String service,
            @Query("username") String screenName
            );

    @GET("v1/social/unfollow/{uid}")
    Observable<FlapObjectResult> unfollow(
            @Query("serviceUserid") List<String> serviceUserid,
            @Query("service") String service,
            @Query("username") String screenName
    );

    /**
     * The image bytes go as the raw request body, so the caller sets their media type; the size
     * and the reserved value ride in the query string.
     */
    @POST("v1/social/imageURL/{uid}")
    Observable<FlapObjectResult<String>> uploadImage(
            @Query("width") int width,
            @Query("height") int height,
            @Query("reserved") String reserved,
            @Body RequestBody body
    );

    /**
     * Both lists repeat their field once per element, and each MentionLink is turned into text
     * through Retrofit's string conversion before it is encoded.
     */
    @FormUrlEncoded
    @POST("v1/social/compose/{uid}")
    Observable<FlapObjectResult<String>> compose(
            @Field("message") String message, @Field("service") String service,
            @Field("url") String url, @Field("sectionid") String sectionId,
            @Field("target") List<String> target, @Field("link") List<MentionLink> link);

    /**
     * Fixed category and see_more options are written into the path, and the result comes back as
     * an undecoded body for the caller to parse.
     */
    @GET("v1/social/sectionSearch/{uid}?categories=medium2&see_more=profile")
    Observable<ResponseBody> getPeopleToMention(@Query("q") String tag);

    /**
     * This overload posts to a path without the {uid} segment and sends the package names as
     * repeated form fields.
     */
    @FormUrlEncoded
    @POST("v1/social/recommendedTopics")
    Observable<ServerTopicPickerResponse> getRecommendedTopics(@Field("packageNames") List<String> installedPackages);

    @GET("v1/social/blocks/{uid}")
    Observable<BlockedUsersResponse> blocks(@Query("service") String service);

    /**
     * Unblocks several users in one request by repeating serviceUserid for each entry.
     */
    @GET("v1/social/unblock/{uid}")
    Observable<FlapObjectResult> unblock(@Query("serviceUserid") List<String> users,
                                         @Query("service") String service);

    @GET("v1/social/block/{uid}")
    Observable<FlapObjectResult> block(@Query("serviceUserid") List<String> serviceUserId, @Query("service") String service);

    @GET("v1/curator/contributorMagazines/{uid}")
    Observable<MagazineListResult> getContributorMagazines(@Query("contributorid") String userId);

    @GET("v1/curator/magazineContributors/{uid}")
    Observable<ContributorsResponse> magazineContributors(@Query("sectionid") String sectionId);

    @GET("v1/social/comments/{uid}")
    Observable<CommentaryResult> getComments(@Query("oid") String oid);

    @FormUrlEncoded
    @POST("v1/flipboard/updateEmail/{uid}")
    Observable<FlapObjectResult<String>> updateEmail(@Field("email") String newEmail);

    /**
     * The boolean is form-encoded as true or false and the reply is decoded as a full UserInfo.
     */
    @FormUrlEncoded
    @POST("v1/flipboard/updateAccountProfile/{uid}")
    Observable<UserInfo> updateUserProfilePrivacy(@Field("privateProfile") boolean isOn);

    @FormUrlEncoded
    @POST("v1/social/reply/{uid}")
    Observable<FlapObjectResult<Map<String, Object>>> comment(
            @Field("oid") String parentOid, @Field("text") String replyText, @Field("link") List<MentionLink> mentionLinks
    );

    /**
     * The target field travels with the comment oid so the server can locate the reply to remove.
     */
    @FormUrlEncoded
    @POST("v1/social/replyRemove/{uid}")
    Observable<FlapObjectResult<Map<String, Object>>> removeComment(
            @Field("oid") String commentOid, @Field("target") String commentTarget);

    /**
     * All five values go in the query string of a GET, and any of them passed as null is omitted.
     */
    @GET("v1/social/flagItem/{uid}")
    Observable<FlipboardBaseResponse> flagComment(
            @Query("oid") String oid,
            @Query("section") String section,
            @Query("url") String url,
            @Query("type") String type,
            @Query("commentid") String commentid);


    @FormUrlEncoded
    @POST("v1/social/lengthenURL/{uid}")
    Observable<LengthenURLResponse> lengthenURL(@Field("url") String shortenedURL);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, not under any path in
     * the base URL; the map entries are added to the query string, not the form body, and a null
     * key or value makes Retrofit throw.
     */
    @FormUrlEncoded
    @POST("/v1/social/shortenWithIntent/{uid}")
    Observable<ShortenURLResponse> shortenWithIntent(@Field("intent") String intent, @Field("remoteid") String responseTarget, @Field("url") String originalUrl, @Field("oid") String oid, @QueryMap Map<String, String> extraFields);

    /**
     * Sent once per install with a random key that stands for the device, so the apps and the
     * followed topics are not tied to the user.
     */
    @FormUrlEncoded
    @POST("v1/social/installedApps/{uid}")
    Observable<FlapObjectResult> uploadTopicsWithInstalledApps(
            @Field("anonymousKey") String anonymousKey,
            @Field("packageNames") List<String> installedApps,
            @Field("remoteIds") List<String> remoteIds,
            @Field("force") boolean force);

}
