/*
 * Handles navigation, bridge messages and font requests for the web view of one FlipmagDetailView,
 * reading and writing that view's package-private fields. When links stay in flipmag, page-finish
 * and pagination messages re-request the content size and collect anchor hrefs. Those hrefs are
 * resolved to source-magazine URLs, which shouldOverrideUrlLoading later consults. Audio bridge
 * URLs are parsed into a stream URL and an action that drive the shared FLAudioManager. One
 * observer, stored on the detail view, relays player state back to the page. Image, video and HTML
 * messages start activities, and font requests are answered from bundled assets.
 */
package flipboard.gui.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.flipboard.goldengate.Callback;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.ImagePopupActivity;
import flipboard.activities.VideoActivity;
import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.io.NetworkManager;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.audio.FLAudioManager;
import flipboard.service.audio.FLAudioManager$AudioMessage;
import flipboard.service.audio.FLMediaPlayer$PlayerState;
import flipboard.service.audio.MediaPlayerService;
import flipboard.toolbox.Observer;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.CommonEventData;
import flipboard.toolbox.usage.UsageEvent.EventAction;
import flipboard.toolbox.usage.UsageEvent.EventCategory;
import flipboard.usage.FlipboardUsageManager;
import flipboard.usage.UsageTracker;
import flipboard.util.ActivityUtil;
import flipboard.util.FLWebViewClient;
import flipboard.util.FlipboardUtil;
import flipboard.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class FlipmagDetailView$FlipmagWebViewClient extends FLWebViewClient {
    /**
     * Owning view; this client uses its bridge, audioManager, audioObserver, sourceLinks,
     * sourceMagazineUrls, socialBarStyles and pageLoadSubject.
     */
    final FlipmagDetailView detailView;
    /**
     * Last stream URL the page asked for, used to label every state change the observer relays. It
     * is only overwritten when a new URL arrives, so a pause message without a URL keeps reporting
     * under the previous track.
     */
    private String observedAudioUrl;

    public FlipmagDetailView$FlipmagWebViewClient(FlipmagDetailView detailView, Context context) {
        // The superclass receives detailView.item, so the item must already be set, which the
        // FlipmagDetailView constructor does before creating this client.
        super(context, detailView.item);
        this.detailView = detailView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        FlipmagDetailView.log.debug("onPageFinished %s", url);
        // The content size is fetched again after each finished load so getPageCount follows the
        // loaded page. resolveSourceMagazines only does work once sourceLinks has been filled by a
        // pagination-did-finish scan.
        this.detailView.requestScrollSize();
        if (this.detailView.openLinksInFlipmag) {
            this.detailView.resolveSourceMagazines();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        FlipmagDetailView.log.debug("Error code: %d - %s", Integer.valueOf(errorCode), description);
        super.onReceivedError(view, errorCode, description, failingUrl);
        log.debug("Error code: %d - %s", Integer.valueOf(errorCode), description);
        // hideLoadingIndicator also clears interactive, so after a load error links start being
        // opened instead of swallowed.
        this.detailView.hideLoadingIndicator();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        log.debug("load url %s - %s", url, Boolean.valueOf(this.detailView.interactive));
        // Purchase links are recognised by the text flipCart=1 anywhere in the URL. The count and
        // usage event are recorded before the navigation decision, so they happen even while the
        // view is still interactive.
        if (url != null && url.contains("flipCart=1")) {
            FlipboardManager.instance.addToCartCount++;
            UsageEvent.create(UsageEvent.EventAction.add_to_cart, UsageEvent.EventCategory.general).set(UsageEvent.CommonEventData.item_partner_id, this.detailView.item.getPartnerID()).set(UsageEvent.CommonEventData.url, this.detailView.item.sourceURL).set(UsageEvent.CommonEventData.item_id, this.detailView.item.id).submit();
        }
        // While interactive is true, from construction until hideLoadingIndicator, every
        // navigation is swallowed. After that, a link goes to its resolved source magazine when
        // one is known, otherwise it is opened with the item's section. Every branch returns true,
        // so the web view itself never navigates.
        if (super.shouldOverrideUrlLoading(view, url) || this.detailView.interactive) {
            return true;
        } else if (FlipboardManager.instance.sourceMagazineLinksEnabled && this.detailView.openLinksInFlipmag && this.detailView.sourceMagazineUrls != null && this.detailView.sourceMagazineUrls.containsKey(url)) {
            FlipboardUtil.openUrl(this.detailView.getContext(), this.detailView.sourceMagazineUrls.get(url));
            return true;
        } else {
            FlipboardUtil.openUrl(this.detailView.getContext(), url, this.detailView.item.sectionID);
            return true;
        }
    }

    @Override
    protected final boolean processFlipboardBridge(String url, Uri uri, WebView view) throws UnsupportedEncodingException {
        FlipmagDetailView.log.debug("processflipboardBridge %s", url);
        if (!super.processFlipboardBridge(url, uri, view) && url.startsWith("//audio")) {
            FLAudioManager.log.debug("uri %s", uri);
            String audioUrl = uri.getQueryParameter("audioURL");
            FLAudioManager.log.debug("audioUrl %s", audioUrl);
            String streamUrl = null;
            // Fallback when Uri parsing yields no audioURL but the raw text has one: the value
            // runs up to the next '&' or the end and is not URL-decoded. For example, a tail of
            // audioURL=a.mp3&action=pause yields a.mp3.
            if (audioUrl == null && url.contains("audioURL=")) {
                int paramPos = url.indexOf("audioURL=") + "audioURL=".length();
                if (paramPos >= 0) {
                    int end = url.indexOf("&", paramPos);
                    if (end >= 0) {
                        streamUrl = url.substring(paramPos, end);
                    } else {
                        streamUrl = url.substring(paramPos);
                    }
                }
            } else if (audioUrl != null) {
                try {
                    // A malformed percent escape throws IllegalArgumentException; it is logged and
                    // streamUrl stays null.
                    streamUrl = URLDecoder.decode(audioUrl, "UTF-8");
                } catch (IllegalArgumentException e) {
                    Log.mainLog.error("%-E", e);
                }
            }
            FLAudioManager.log.debug("audioUrl %s - streamUrl %s", audioUrl, streamUrl);
            String uriAction = uri.getQueryParameter("action");
            // URLs of the form //audio?title= skip this raw-text fallback and take their action
            // only from Uri parsing. Otherwise the value after action= is cut at the next '&'.
            if (uriAction == null && !url.startsWith("//audio?title=")) {
                int paramPos = url.indexOf("action=");
                if (paramPos >= 0) {
                    paramPos += "action=".length();
                    int end = url.indexOf("&", paramPos);
                    if (end >= 0) {
                        uriAction = url.substring(paramPos, end);
                    } else {
                        uriAction = url.substring(paramPos);
                    }
                }
            }
            FLAudioManager.log.debug("audioUrl %s - action %s", audioUrl, uriAction);
            // A message with neither a stream nor an action shows an error toast; the context must
            // be a FlipboardActivity for the cast.
            if (streamUrl == null && uriAction == null) {
                FLToast.showError((FlipboardActivity) this.detailView.getContext(), this.detailView.getResources().getString(R.string.media_playback_error_message));
                return true;
            }
            if (this.detailView.audioManager == null) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setDataAndType(Uri.parse(streamUrl), "audio/*");
                this.detailView.getContext().startActivity(intent);
                this.detailView.bridge.audioPlaybackDidFinish();
            } else {
                if (streamUrl != null) {
                    this.observedAudioUrl = streamUrl;
                }
                // Only one observer is created per detail view and kept on it so
                // onDetachedFromWindow can remove it. Later audio messages reuse it and pick up
                // the new URL through observedAudioUrl.
                if (this.detailView.audioObserver == null) {
                    final FlipmagDetailView flipmagDetailView = this.detailView;
                    Observer<FLAudioManager, FLAudioManager$AudioMessage, Object> observer = new Observer<FLAudioManager, FLAudioManager$AudioMessage, Object>() {
                        @Override
                        public final void onNotify(FLAudioManager service, FLAudioManager$AudioMessage message, final Object object) {
                            switch (message) {
                                case PLAYERSTATE_CHANGED:
                                    final FLMediaPlayer$PlayerState state = (FLMediaPlayer$PlayerState) object;
                                    FlipmagDetailView.log.debug("got playerstate changed with %s", state);
                                    // The state is relayed through runOnUiThread, so the bridge
                                    // built around the web view is called on the UI thread; the
                                    // URL is read at run time, not at notification time.
                                    FlipboardManager.instance.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            String observedUrl = FlipmagDetailView$FlipmagWebViewClient.this.observedAudioUrl;
                                            switch (state) {
                                                // PREPARED is reported to the page as the start of
                                                // buffering. States other than the four listed are
                                                // ignored.
                                                case PREPARED:
                                                    flipmagDetailView.bridge.audioBufferingDidStart(observedUrl);
                                                    return;
                                                case STARTED:
                                                    flipmagDetailView.bridge.audioPlaybackDidStart(observedUrl);
                                                    return;
                                                case PAUSED:
                                                    flipmagDetailView.bridge.audioPlaybackDidPause(observedUrl);
                                                    return;
                                                case STOPPED:
                                                    flipmagDetailView.bridge.audioPlaybackDidFinish(observedUrl);
                                                    return;
                                                default:
                                                    return;
                                            }
                                        }
                                    });
                                    return;
                                case PLAYER_ERROR:
                                    // Errors show a toast only when the context is a resumed
                                    // FlipboardActivity. The message depends on whether
                                    // NetworkManager reports the device online.
                                    if (flipmagDetailView.getContext() instanceof FlipboardActivity) {
                                        FlipboardActivity activity = (FlipboardActivity) flipmagDetailView.getContext();
                                        if (activity.resumed) {
                                            if (NetworkManager.instance.isOnline()) {
                                                FLToast.showError(activity, flipmagDetailView.getContext().getString(R.string.audio_failure_unknown));
                                                return;
                                            } else {
                                                FLToast.showError(activity, flipmagDetailView.getContext().getString(R.string.audio_failure_device_offline));
                                                return;
                                            }
                                        }
                                        return;
                                    }
                                    return;
                                default:
                                    return;
                            }
                        }
                    };
                    flipmagDetailView.audioObserver = observer;
                    flipmagDetailView.audioManager.addObserver(observer);
                }

                // No action means play. A FeedItem of this article matching the stream is
                // preferred so the manager gets the item and its section; otherwise the raw URL is
                // played with the title and artist query values.
                if (uriAction == null) {
                    FeedItem audioItem = this.detailView.item.getAudioItem(streamUrl);
                    if (audioItem != null) {
                        this.detailView.audioManager.play(audioItem, this.detailView.flipboardManager.user.findSection(this.detailView.item.sectionID), "playFromFlipmag");
                    } else {
                        this.detailView.audioManager.playUrl(streamUrl, uri.getQueryParameter("title"), uri.getQueryParameter("artist"), "playFromFlipmag");
                    }
                } else if (uriAction.equals("pause")) {
                    this.detailView.audioManager.pause("pauseFromFlipmag");
                } else if (uriAction.equals("")) {
                    FLAudioManager fLAudioManager = this.detailView.audioManager;
                    if (fLAudioManager.isServiceConnected()) {
                        MediaPlayerService mediaPlayerService = fLAudioManager.mediaPlayerService;
                        if (mediaPlayerService.currentItem == null || !mediaPlayerService.currentItem.url.equals(streamUrl)) {
                            mediaPlayerService.play(streamUrl, null, null);
                        } else {
                            mediaPlayerService.resume();
                        }
                    }
                }
            }
        }
        return true;
    }

    @Override
    protected final boolean processFlipmagBridge(String url, Uri uri, WebView view) throws UnsupportedEncodingException {
        if (!super.processFlipmagBridge(url, uri, view)) {
            log.debug("processFlipmagBridge - %s", url);
            // Pagination end means the page has its final layout. The indicator is hidden (which
            // clears interactive), the size is fetched again, and links are optionally collected.
            // Then true and completion are pushed to pageLoadSubject, whose replay lets later
            // subscribers still see them.
            if (url.equals("pagination-did-finish")) {
                this.detailView.hideLoadingIndicator();
                this.detailView.requestScrollSize();
                if (this.detailView.openLinksInFlipmag) {
                    final FlipmagDetailView detail = this.detailView;
                    detail.bridge.getHtml(new Callback<String>() {
                        @Override
                        public final void onResult(String html) {
                            // Scans for the literal text <a href=" (9 characters, hence the +9)
                            // and takes everything up to the next double quote. For example, <a
                            // href="x"> yields x. Only double-quoted hrefs written exactly this
                            // way are found, and repeated links are stored once.
                            int index = 0;
                            while (true) {
                                index = html.indexOf("<a href=\"", index);
                                if (index >= 0) {
                                    int s = index + 9;
                                    int end = html.indexOf("\"", s);
                                    String link = html.substring(s, end);
                                    if (detail.sourceLinks == null) {
                                        detail.sourceLinks = new ArrayList<String>();
                                    }
                                    if (!detail.sourceLinks.contains(link)) {
                                        detail.sourceLinks.add(link);
                                    }
                                    index = end;
                                } else {
                                    detail.resolveSourceMagazines();
                                    return;
                                }
                            }
                        }
                    });
                }
                this.detailView.pageLoadSubject.onNext(Boolean.valueOf(true));
                this.detailView.pageLoadSubject.onCompleted();
            } else if (url.equals("pageready")) {
                System.out.println("Page ready");
                // A timing event is sent only when UsageTracker's timer belongs to this item and
                // has a start time. The start time is then reset to 0 so a repeated pageready does
                // not report again.
                boolean timerIsActive = (UsageTracker.timerItemId == null || this.detailView.item == null || !this.detailView.item.id.equals(UsageTracker.timerItemId)) ? false : true;
                if (timerIsActive && UsageTracker.timerStartTime > 0) {
                    FlipboardUsageManager.submitTimingEvent(UsageEvent.EventAction.timing, "flipmag_load", null, this.detailView.item.sectionID, this.detailView.item.partnerID, this.detailView.originSection, this.detailView.webView != null ? this.detailView.webView.getUrl() : null, System.currentTimeMillis() - UsageTracker.timerStartTime);
                    UsageTracker.timerStartTime = 0;
                }
            } else if (url.startsWith("//log?msg=")) {
                url.substring("//log?msg=".length());
            } else if (url.startsWith("//play-video")) {
                String videoUrl = url.substring("//play-video".length());
                Uri videoUri = Uri.parse("flvideo://" + ((videoUrl.endsWith(".mp4") || videoUrl.contains("html5")) ? "h264" : "video") + videoUrl);
                Intent videoIntent = new Intent(this.detailView.getContext(), VideoActivity.class);
                videoIntent.putExtra("uri", videoUri);
                this.detailView.getContext().startActivity(videoIntent);
            } else if (url.startsWith("//showHTML")) {
                log.debug("FLBridge showHtml %s", url);
                Intent intent = ActivityUtil.createDetailIntent(this.detailView.getContext(), null, null, true, false, "detail");
                // The target is the message with the //showHTML?url= prefix removed; it is not
                // decoded.
                intent.putExtra("flipmag_show_html", url.replace("//showHTML?url=", ""));
                this.detailView.getContext().startActivity(intent);
            } else if (url.startsWith("//showImage")) {
                try {
                    String imageUrl = uri.getQueryParameter("url");
                    log.debug("FLBridge showImage %s, imageUrl %s", url, imageUrl);
                    String clientRectJson = uri.getQueryParameter("clientRect");
                    // Without clientRect the plain image detail opens. With it, the CSS rect is
                    // scaled by density into screen pixels for ImagePopupActivity: at density 2,
                    // left 10 and width 100 give a Rect from 20 to 220.
                    if (clientRectJson == null) {
                        this.detailView.openImageActivity(imageUrl);
                    } else {
                        try {
                            JSONObject clientRect = new JSONObject(clientRectJson);
                            float density = this.detailView.getContext().getResources().getDisplayMetrics().density;
                            int left = (int) (((float) clientRect.getInt("left")) * density);
                            int top = (int) (((float) clientRect.getInt("top")) * density);
                            int width = (int) (((float) clientRect.getInt("width")) * density);
                            int height = (int) (density * ((float) clientRect.getInt("height")));
                            Intent imageIntent = new Intent(this.detailView.getContext(), ImagePopupActivity.class);
                            imageIntent.putExtra("extra_image_url", imageUrl);
                            imageIntent.putExtra("extra_source_url", this.detailView.item.getSourceURL());
                            imageIntent.putExtra("extra_image_rect", new Rect(left, top, left + width, top + height));
                            imageIntent.putExtra("extra_background_color", this.detailView.getResources().getColor(R.color.image_detail_background));
                            this.detailView.getContext().startActivity(imageIntent);
                            ((Activity) context).overridePendingTransition(0, 0);
                        } catch (JSONException e) {
                            // Malformed rect JSON falls back to the plain image detail.
                            log.error("%-E", e);
                            this.detailView.openImageActivity(imageUrl);
                        }
                    }
                } catch (IllegalArgumentException e2) {
                    Log.mainLog.error("%-E", e2);
                }
            } else if (url.startsWith("//update-pagecount?pageCount=")) {
                try {
                    // The parsed count is only logged; the count that matters comes from the
                    // re-requested scroll size. Non-numeric text is logged and ignored.
                    int pageCount = Integer.parseInt(url.substring("//update-pagecount?pageCount=".length()));
                    log.debug("update pagecount for %d", Integer.valueOf(pageCount));
                    this.detailView.requestScrollSize();
                } catch (NumberFormatException e22) {
                    log.error("%-E", e22);
                }
            } else if (url.startsWith("//update-pageindex?pageIndex=")) {
                try {
                    log.debug("update page index for %d", Integer.valueOf(Integer.parseInt(url.substring("//update-pageindex?pageIndex=".length()))));
                } catch (NumberFormatException e222) {
                    log.error("%-E", e222);
                }
            } else if (url.startsWith("//update-snapshot?pageIndex=")) {
                try {
                    log.debug("update snapshot for %d", Integer.valueOf(Integer.parseInt(url.substring("//update-snapshot?pageIndex=".length()))));
                } catch (NumberFormatException e2222) {
                    log.error("%-E", e2222);
                }
            } else if (url.startsWith("//update-stats?stats=")) {
                // stats updates are not handled
            } else if (url.startsWith("//set-socialbar-styles?barstyles=")) {
                try {
                    // The payload is URL-decoded JSON keyed by page index; each value is stored as
                    // a string, and setCurrentPage and drawPage test it for hidden. For example,
                    // {"2":"hidden"} hides the bar on page 2. Any failure stops the loop, but keys
                    // already stored remain.
                    JSONObject o = new JSONObject(URLDecoder.decode(url.substring("//set-socialbar-styles?barstyles=".length()), "UTF-8"));
                    Iterator<String> i = o.keys();
                    while (i.hasNext()) {
                        String key = i.next();
                        this.detailView.socialBarStyles.put(Integer.valueOf(Integer.parseInt(key)), o.get(key).toString());
                    }
                } catch (Exception t2) {
                    Log.mainLog.error("%-E", t2);
                }
            } else if (url.startsWith("//request-jsonp?url=")) {
                String jsonpUrl;
                try {
                    jsonpUrl = URLDecoder.decode(url.substring("//request-jsonp?url=".length()), "UTF-8");
                    log.debug("request jsonp with %s", jsonpUrl);
                } catch (IllegalArgumentException e22222) {
                    Log.mainLog.error("%-E", e22222);
                }
            }
        }
        return true;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Any URL containing /assets/fonts/ is looked up by file name in the bundled fonts folder.
        // If that file is missing, the other extension is tried, so Serif.otf falls back to
        // Serif.ttf. Unbundled fonts and IO errors fall through to the default handling.
        if (url.contains("/assets/fonts/")) {
            try {
                String fontName = url.substring(url.lastIndexOf("/") + 1);
                if (isFontAvailable(fontName)) {
                    return new WebResourceResponse(fontMimeType(fontName), "UTF-8", this.detailView.getContext().getAssets().open("fonts/" + fontName));
                }
                String alternateFontName;
                if (fontName.endsWith(".otf")) {
                    alternateFontName = fontName.replace(".otf", ".ttf");
                } else {
                    alternateFontName = fontName.replace(".ttf", ".otf");
                }
                if (isFontAvailable(alternateFontName)) {
                    return new WebResourceResponse(fontMimeType(alternateFontName), "UTF-8", this.detailView.getContext().getAssets().open("fonts/" + alternateFontName));
                }
            } catch (IOException e) {
                Log.mainLog.error("%-E", e);
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    private boolean isFontAvailable(String fontName) throws IOException {
        // Lists the fonts asset folder on every call; names must match exactly.
        return Arrays.asList(this.detailView.getResources().getAssets().list("fonts")).contains(fontName);
    }

    private static String fontMimeType(String fontName) {
        // Anything not ending in .otf is labelled as TrueType.
        return fontName.endsWith(".otf") ? "font/otf" : "font/ttf";
    }
}
