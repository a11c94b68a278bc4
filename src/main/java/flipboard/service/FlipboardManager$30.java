package flipboard.service;

import flipboard.json.JsonSerializationWrapper;
import flipboard.json.TypeDescriptor;

import java.util.List;

class FlipboardManager$30 implements RemoteWatchedFile.Observer {
    final FlipboardManager manager;

    FlipboardManager$30(FlipboardManager flipboardManager) {
        this.manager = flipboardManager;
    }

    @Override
    public final void onFileLoaded(String fileName, byte[] data, boolean remoteFetched) {
        // The anonymous subclass carries the List<String> type to the parser. Each load replaces
        // the list, and a null result clears it. Failures only log, which keeps the previous list.
        this.manager.trendingSearches = JsonSerializationWrapper.fromJsonBytes(data, new TypeDescriptor<List<String>>() {
        });
    }

    @Override
    public final void onLoadFailed(String message) {
        FlipboardManager.log.warn("fail loading trendingSearches: %s", message);
    }

    @Override
    public final void onMaintenance(String message) {
        FlipboardManager.log.warn("fail loading trendingSearches, maintenance: %s", message);
    }
}
