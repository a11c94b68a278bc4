package flipboard.service;

import flipboard.json.JsonSerializationWrapper;
import flipboard.toolbox.JavaUtil;

import java.io.IOException;
import java.util.Map;

/**
 * reportingId picks this device's entry under "device" in the API clients data.
 */
class FlipboardManager$31 implements RemoteWatchedFile.Observer {
    final Flap$TypedResultObserver observer;
    final FlipboardManager manager;
    final String reportingId;

    FlipboardManager$31(FlipboardManager flipboardManager, String str, Flap$TypedResultObserver typedResultObserver) {
        this.manager = flipboardManager;
        this.reportingId = str;
        this.observer = typedResultObserver;
    }

    @Override
    public final void onFileLoaded(String fileName, byte[] data, boolean remoteFetched) throws IOException {
        String clientKey = null;
        Map apiClients = JsonSerializationWrapper.fromJsonBytes(data, Map.class);
        if (apiClients == null) {
            throw new IOException("Bad data in apiClients.json");
        }
        if (apiClients.containsKey("device")) {
            Map devices = JavaUtil.getMap(apiClients, "device");
            if (devices.containsKey(this.reportingId)) {
                clientKey = JavaUtil.getString(devices, this.reportingId);
            }
        }
        this.manager.apiClientKey = clientKey;
        // Success is reported only when a key was found. A missing key reports neither success nor
        // failure.
        if (this.manager.apiClientKey != null && this.observer != null) {
            this.observer.onSuccess(apiClients);
        }
    }

    @Override
    public final void onLoadFailed(String message) {
        FlipboardManager.log.warn("fail loading apiClients: %s", message);
        // The observer is optional, and a null observer is skipped on every path.
        if (this.observer != null) {
            this.observer.onFailure(message);
        }
    }

    @Override
    public final void onMaintenance(String message) {
        FlipboardManager.log.warn("fail loading apiClients, maintenance: %s", message);
        if (this.observer != null) {
            this.observer.onFailure(message);
        }
    }
}
