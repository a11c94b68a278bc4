package flipboard.service;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import flipboard.toolbox.usage.UsageEvent;

import java.io.IOException;

class FlipboardManager$35 implements Runnable {
    final String targetId;
    final FlipboardManager manager;

    FlipboardManager$35(FlipboardManager flipboardManager, String str) {
        this.manager = flipboardManager;
        this.targetId = str;
    }

    @Override
    public void run() {
        // Submits an app-enter usage event, adding the advertising ID when it is available.
        UsageEvent create = UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.app);
        create.set(UsageEvent.CommonEventData.target_id, this.targetId);
        try {
            // This call blocks and must not be made on the main thread.
            AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.manager.context);
            create.set("ads_tracking_id", advertisingIdInfo.getId());
            create.set("limit_ads_tracking", Boolean.valueOf(advertisingIdInfo.isLimitAdTrackingEnabled()));
        } catch (IOException e) {
            // The event is still submitted, just without the ad fields.
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            this.manager.adIdUnavailable = true;
        }
        // navFrom is used once. It is cleared after being attached so the next event does not
        // repeat it.
        if (this.manager.navFrom != null) {
            create.set(UsageEvent.CommonEventData.nav_from, this.manager.navFrom);
            this.manager.navFrom = null;
        }
        create.submit();
    }
}
