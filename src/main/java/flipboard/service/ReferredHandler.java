/*
 * Handles the install-referrer broadcast by reading its "referrer" extra as a URL query string.
 * When a "flipit" parameter is present, it asks FlapClient on io threads to lengthen that URL. The
 * result is saved to shared preferences and emitted once into the static lengthenResponses
 * subject, which then completes. An install_attribution usage event records the utm parameters and
 * the flipit value. Every broadcast is then handed on to CampaignTrackingReceiver.
 */
package flipboard.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

import flipboard.model.LengthenURLResponse;
import flipboard.toolbox.rx.ObserverAdapter;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.CommonEventData;
import flipboard.toolbox.usage.UsageEvent.EventAction;
import flipboard.toolbox.usage.UsageEvent.EventCategory;
import flipboard.util.Log;

import okhttp3.HttpUrl;

import rx.schedulers.Schedulers;
import rx.subjects.ReplaySubject;
import rx.subjects.Subject;

public class ReferredHandler extends BroadcastReceiver {

    public static final Long retryDelayMs = 2000L;
    /**
     * A ReplaySubject keeps past values, so code that subscribes after the broadcast still gets
     * the lengthened URL or the error. toSerialized serializes the calls that arrive from io
     * threads.
     */
    public static Subject<LengthenURLResponse, LengthenURLResponse> lengthenResponses =
            ReplaySubject.<LengthenURLResponse>create().toSerialized();

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The extra is a raw query string, for example "utm_source=a&flipit=b". If it is missing
        // or empty, nothing is parsed, but the intent is still forwarded below.
        String queryString = intent.getStringExtra("referrer");
        Log.mainLog.info("ReferredHandler.onReceive");
        if (!TextUtils.isEmpty(queryString)) {
            Log.mainLog.info("ReferredHandler queryString: %s", queryString);
            // Putting a fixed https URL and "?" in front lets HttpUrl decode the query parameters.
            // parse returns null when the result is not a valid URL, and then only the forwarding
            // step runs.
            HttpUrl fakeURL = HttpUrl.parse("https://play.google.com/store/apps/details?" + queryString);
            if (fakeURL != null) {
                Log.mainLog.info("ReferredHandler url: %s", fakeURL);
                HttpUrl url = fakeURL;
                String flipItURL = url.queryParameter("flipit");
                if (!TextUtils.isEmpty(flipItURL)) {
                    Log.mainLog.info("ReferredHandler flipitURL: %s", flipItURL);
                    // The request is made and delivered on io threads, so onReceive returns before
                    // any response arrives. The preference write in onNext also runs off the main
                    // thread.
                    FlapClient.lengthenUrl(flipItURL).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new ObserverAdapter() {
                        @Override
                        public void onNext(Object response) {
                            LengthenURLResponse lengthenURLResponse = (LengthenURLResponse) response;
                            Log.mainLog.info("ReferredHandler lengthenURLResponse: %s", lengthenURLResponse);
                            // Mode 0 is Context.MODE_PRIVATE. The whole response is stored as its
                            // toString text.
                            context.getSharedPreferences("flipboard_settings", 0).edit().putString("key_playstore_flipit_redirect", lengthenURLResponse.toString()).apply();
                            lengthenResponses.onNext(lengthenURLResponse);
                            // The subject completes after its first value, so subscribers see
                            // exactly one response followed by completion.
                            lengthenResponses.onCompleted();
                        }

                        @Override
                        public void onError(Throwable e) {
                            lengthenResponses.onError(e);
                        }
                    });
                }
                // This event is sent whether or not flipit was present. queryParameter gives null
                // for any missing utm_ parameter, and the url field carries flipItURL, which may
                // be null or empty.
                UsageEvent.create(UsageEvent.EventAction.install_attribution, UsageEvent.EventCategory.app).set(UsageEvent.CommonEventData.target_id, url.queryParameter("utm_campaign")).set(UsageEvent.CommonEventData.type, url.queryParameter("utm_content")).set(UsageEvent.CommonEventData.item_type, url.queryParameter("utm_term")).set(UsageEvent.CommonEventData.source, url.queryParameter("utm_source")).set(UsageEvent.CommonEventData.method, url.queryParameter("utm_medium")).set(UsageEvent.CommonEventData.url, flipItURL).submit();
            }
        }
        // This runs on every broadcast, even when the referrer is empty or cannot be parsed, so
        // campaign tracking always sees the intent.
        new CampaignTrackingReceiver().onReceive(context, intent);
    }
}
