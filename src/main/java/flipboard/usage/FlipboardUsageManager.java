package flipboard.usage;

import android.content.Context;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import flipboard.abtest.Experiments;
import flipboard.app.FlipboardApplication;
import flipboard.io.NetworkManager;
import flipboard.json.JsonIterator;
import flipboard.json.JsonSerializationWrapper;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.toolbox.Connectivity;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent$ProductType;
import flipboard.toolbox.usage.UsageManager;
import flipboard.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.OkHttpClient;

/**
 * The app's usage manager: events are JSON, uploaded to the server the app talks to, and carry
 * the device, user and session. Its static helpers send the app's diagnostic events: a named
 * event ("unwanted" things that happened) and a timed one.
 */
public class FlipboardUsageManager extends UsageManager {
    static final Log log = Log.getLogger("usage");
    private static FlipboardUsageManager instance;

    private final String sessionId = UUID.randomUUID().toString();

    private FlipboardUsageManager(Context context, OkHttpClient client) {
        super(context, client);
    }

    /**
     * Creates the manager on first use and makes it the one UsageEvent submits to.
     */
    public static synchronized FlipboardUsageManager getInstance() {
        if (instance == null) {
            // The crash handler can ask from any thread while NetworkManager is being built: its
            // instance is set before its client exists.
            OkHttpClient client = NetworkManager.instance != null && NetworkManager.instance.client != null
                    ? NetworkManager.instance.client : new OkHttpClient();
            instance = new FlipboardUsageManager(FlipboardApplication.instance, client);
            if (UsageEvent.sharedUsageManager == null) {
                UsageEvent.sharedUsageManager = instance;
            }
        }
        return instance;
    }

    /**
     * Sends an event of the given action whose type is the name.
     */
    public static void logEvent(UsageEvent.EventAction action, String name) {
        getInstance();
        UsageEvent.create(action, UsageEvent.EventCategory.general)
                .set(UsageEvent.CommonEventData.type, name)
                .submit();
    }

    /**
     * Sends a timed event: duration in ms, plus where it was measured; null values are left out.
     */
    public static void submitTimingEvent(UsageEvent.EventAction action, String name, String jobId, String sectionId,
                                         String partnerId, String referringSectionId, String url, long duration) {
        getInstance();
        UsageEvent event = UsageEvent.create(action, UsageEvent.EventCategory.general)
                .set(UsageEvent.CommonEventData.type, name)
                .set(UsageEvent.CommonEventData.duration, duration);
        if (jobId != null) {
            event.set("job_id", jobId);
        }
        if (sectionId != null) {
            event.set(UsageEvent.CommonEventData.section_id, sectionId);
        }
        if (partnerId != null) {
            event.set(UsageEvent.CommonEventData.partner_id, partnerId);
        }
        if (referringSectionId != null) {
            event.set(UsageEvent.CommonEventData.referring_section_id, referringSectionId);
        }
        if (url != null) {
            event.set(UsageEvent.CommonEventData.url, url);
        }
        event.submit();
    }

    @Override
    public String serialize(Object object) {
        return JsonSerializationWrapper.toJson(object);
    }

    @Override
    public void serialize(Object object, OutputStream outStream) {
        try {
            Writer writer = new OutputStreamWriter(outStream, "UTF-8");
            writer.write(JsonSerializationWrapper.toJson(object));
            writer.flush();
        } catch (IOException e) {
            log.warn("can't write usage event: %s", e);
        }
    }

    /**
     * Reads back the cached events, which are written one JSON object after the other.
     */
    @Override
    public List<UsageEvent> readValues(InputStream inStream) {
        List<UsageEvent> events = new ArrayList<>();
        JsonIterator<UsageEvent> iterator = JsonSerializationWrapper.iterateJson(inStream, UsageEvent.class);
        try {
            while (iterator.hasNext()) {
                UsageEvent event = iterator.next();
                if (event != null) {
                    events.add(event);
                }
            }
        } finally {
            iterator.close();
        }
        return events;
    }

    @Override
    public String getVersion() {
        return constructAppVersionString(FlipboardApplication.getAppVersion(), FlipboardApplication.getBuildNumber(), FlipboardManager.debugBuild);
    }

    @Override
    public UsageEvent$ProductType getProductType() {
        return UsageEvent$ProductType.android;
    }

    @Override
    public String getUsageUrl() {
        return FlipboardManager.instance.resolveUrl("/v1/usage/events");
    }

    @Override
    protected boolean isNetworkAvailable() {
        return NetworkManager.instance == null || NetworkManager.instance.isOnline();
    }

    @Override
    public String getUDID() {
        return FlipboardManager.instance != null ? FlipboardManager.instance.udid : null;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    /**
     * The signed-in user's id, 0 when there is none or it is not numeric.
     */
    @Override
    public int getUserId() {
        User user = FlipboardManager.instance != null ? FlipboardManager.instance.user : null;
        if (user != null && user.uid != null) {
            try {
                return Integer.parseInt(user.uid);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    @Override
    public String getRunningExperiments() {
        return FlipboardManager.instance != null ? Experiments.getExperimentsSummary() : null;
    }

    @Override
    public String getNetwork() {
        NetworkInfo info = Connectivity.getActiveNetworkInfo(FlipboardApplication.instance);
        if (Connectivity.isWifi(info)) {
            return "wifi";
        } else if (Connectivity.isMobile(info)) {
            return "mobile";
        }
        return "none";
    }

    @Override
    public String getNetworkOperatorName() {
        TelephonyManager telephony = (TelephonyManager) FlipboardApplication.instance.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony != null ? telephony.getNetworkOperatorName() : null;
    }
}
