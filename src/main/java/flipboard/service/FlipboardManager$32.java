package flipboard.service;

import flipboard.json.JsonSerializationWrapper;
import flipboard.model.ChinaConfigFirstLaunch;

class FlipboardManager$32 implements RemoteWatchedFile.Observer {
    final FlipboardManager manager;

    FlipboardManager$32(FlipboardManager flipboardManager) {
        this.manager = flipboardManager;
    }

    @Override
    public final void onFileLoaded(String fileName, byte[] data, boolean remoteFetched) {
        // Every load replaces the value, and a null parse result clears it. Failures only log,
        // which keeps the previous value.
        this.manager.chinaConfigFirstLaunch = JsonSerializationWrapper.fromJsonBytes(data, ChinaConfigFirstLaunch.class);
    }

    @Override
    public final void onLoadFailed(String message) {
        FlipboardManager.log.warn("fail loading configFirstLaunchChina: %s", message);
    }

    @Override
    public final void onMaintenance(String message) {
        FlipboardManager.log.warn("fail loading configFirstLaunchChina, maintenance: %s", message);
    }
}
