/*
 * Handles short links that carry extra data. openLengthenedUrl takes a lengthened-link result and
 * first tries the gift path through receiveGift. receiveGift turns the gift into a feed item on a
 * section given to the user and returns an intent that opens it. When the gift path does not
 * apply, the URL goes to the app's own handler or to an external view intent. shortenGiftUrl works
 * the other way: it packs sharer and cover details into context entries and asks the API client to
 * shorten the link with the gift intent.
 */
package flipboard.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Pair;

import flipboard.model.FeedItem;
import flipboard.model.FlipItExtras;
import flipboard.model.GiftOfFlipboardObject;
import flipboard.model.Image;
import flipboard.model.LengthenURLResponse;
import flipboard.model.flapresponse.ShortenURLResponse;
import flipboard.service.Account;
import flipboard.service.FlapClient;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardUrlHandler;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.toolbox.Format;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class FlipItUtil {

    public static boolean hasValidUrl(LengthenURLResponse response) {
        // True only when success is set and every level down to result.url is present; callers
        // check this before reading result.
        return response != null
                && response.success
                && response.result != null
                && response.result.url != null;
    }

    public static boolean isGiftOfFlipboard(FlipItExtras extras) {
        // Every level, including the context map, must be present. The equals call is made on the
        // literal, so a null intent simply gives false.
        return extras != null
                && extras.data != null
                && extras.data.context != null
                && extras.data.gift_of_flipboard != null
                && extras.data.gift_of_flipboard.original != null
                && "gift_of_flipboard".equals(extras.data.intent);
    }

    public static void openLengthenedUrl(Context context, LengthenURLResponse.Result result,
                             String sourceLabel, Intent originalIntent) {
        Uri uri = Uri.parse(result.url);

        boolean wasHandled = false;
        // wasHandled stays false for non-gift intents and for gifts that receiveGift rejects, so
        // those fall back to opening the URL itself.
        if (result.branch_share != null) {
            FlipItExtras branchShare = result.branch_share;
            if (branchShare.data != null && !TextUtils.isEmpty(branchShare.data.intent)) {
                switch (branchShare.data.intent) {
                    case "gift_of_flipboard":
                        Pair<Intent, GiftOfFlipboardObject> gift = receiveGift(context, branchShare, sourceLabel);
                        if (gift != null) {
                            FlipboardManager.instance.giftOfFlipboard = gift.second;
                            context.startActivity(gift.first);
                            wasHandled = true;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        if (!wasHandled) {
            // URIs with the flipboard scheme stay inside the app through FlipboardUrlHandler; any
            // other scheme goes to a plain ACTION_VIEW intent.
            if (uri.getScheme().equals("flipboard")) {
                FlipboardUrlHandler.handleUrl(context, uri, sourceLabel, originalIntent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Attempts to receive a gift of flipboard from the flip.it object.
     * If it is a gift and receiving gifts is enabled in the app config, it returns an
     * Intent that should be used to start the activity that redirects to your gift, paired with the gift
     * @return the Intent and gift if the gift is allowed on this app, null otherwise
     */
    public static Pair<Intent, GiftOfFlipboardObject> receiveGift(Context context,
                                                                  FlipItExtras extras,
                                                                  final String src) {
        Pair<Intent, GiftOfFlipboardObject> result = null;
        // Both the payload check and the config switch must pass; otherwise result stays null.
        if (isGiftOfFlipboard(extras) && FlipboardManager.instance.getConfig().EnableGiftOfFlipboardReceiveFlow) {
            FlipItExtras.RelatedData data = extras.data;
            ArrayMap<String, String> flipItContext = data.context;
            GiftOfFlipboardObject gift = data.gift_of_flipboard;
            GiftOfFlipboardObject.GiftData giftItem = gift.original;

            // describe the gift as a feed item for its section
            FeedItem item = new FeedItem();
            item.title = giftItem.sectionTitle;
            if (flipItContext != null) {
                item.authorDisplayName = flipItContext.get("sharer_name");
                item.authorImage = new Image();
                item.authorImage.smallURL = flipItContext.get("sharer_avatar_url");
                item.imageURL = flipItContext.get("cover_image_url");
                // Tags arrive comma-joined, the same form shortenGiftUrl sends; "tech,news"
                // becomes ["tech", "news"]. An empty or missing value leaves categories unset.
                String categories = flipItContext.get("topic_tags");
                if (!TextUtils.isEmpty(categories)) {
                    item.categories = new ArrayList<String>(Arrays.asList(categories.split(",")));
                }
            }

            item.type = "gift";
            User user = FlipboardManager.instance.user;
            // Reuses the user's existing section with this remote id, or builds a new one from the
            // gift data.
            Section section = user.findSection(giftItem.remoteid);
            if (section == null) {
                section = new Section(giftItem.remoteid, giftItem.sectionTitle, giftItem.service, null, false);
            }
            section.giftCoverItem = item;

            // Users who need an account get the section only as transient. Otherwise the section
            // returned by addSection replaces the local reference, and the intent below uses that
            // one.
            if (user.needsFlipboardAccount()) {
                user.addTransientSection(section);
            } else {
                section = user.addSection(section, false, false, null);
            }
            Intent intent = ActivityUtil.createSectionOrLoginIntent(context, section.tocSection.remoteid, src);
            // CLEAR_TOP with SINGLE_TOP reuses an instance of the target activity already in the
            // task instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            result = new Pair<Intent, GiftOfFlipboardObject>(intent, gift);
        }
        // Logged for both outcomes, including null.
        Log.mainLog.warn(Format.format("receiveGiftOfFlipboard: %s", result));
        return result;
    }

    public static Observable<ShortenURLResponse> shortenGiftUrl(String url, Account account, String imageURL, List<String> tags) {
        ArrayMap<String, String> flipItContext = new ArrayMap(5);
        putContext(flipItContext, "sharer_username", account.userInfo.screenname);
        putContext(flipItContext, "sharer_id", account.userInfo.userid);
        putContext(flipItContext, "sharer_name", account.getName());
        putContext(flipItContext, "sharer_avatar_url", account.userInfo.getProfileImage());
        putContext(flipItContext, "cover_image_url", imageURL);
        putContext(flipItContext, "topic_tags", TextUtils.join(",", tags));
        return FlapClient.getClient().shortenWithIntent("gift_of_flipboard", url, null, null, flipItContext);
    }

    private static void putContext(Map<String, String> values, String key, String value) {
        // Each key gets a "context." prefix; for example, "sharer_name" becomes
        // "context.sharer_name".
        values.put(String.format("context.%s", key), value);
    }
}
