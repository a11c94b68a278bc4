package flipboard.service;

import android.support.v4.util.ArrayMap;

import flipboard.json.JsonSerializationWrapper;
import flipboard.toolbox.JavaUtil;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.usage.FlipboardUsageManager;
import flipboard.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;

/** Callback when dynamic strings are downloaded from the server or loaded from file. */
class FlipboardManager$29 implements RemoteWatchedFile.Observer {
    final FlipboardManager manager;

    FlipboardManager$29(FlipboardManager flipboardManager) {
        this.manager = flipboardManager;
    }

    @Override
    public final void onFileLoaded(String id, byte[] data, boolean remoteFetched) throws FileNotFoundException {
        try {
            long startTime = System.currentTimeMillis();
            Locale current = Locale.getDefault();
            String language = current.getLanguage();
            // This is the full locale string, e.g. "en_US", while language is just "en".
            String country = current.toString();
            String fallback = FlipboardManager.resolveLocale(language, country);
            // There is no separator before the locale, e.g. "/data/dynamicStrings.json" + "en_US"
            // gives "/data/dynamicStrings.jsonen_US".
            String stringsFilename = this.manager.remoteFiles.get(id).file.getAbsolutePath() + country;
            Map map = null;
            File stringsFile = new File(stringsFilename);
            if (!remoteFetched && stringsFile.exists()) {
                FlipboardManager.log.warn("Only loading the relevant language");
                FileInputStream is = new FileInputStream(stringsFile);
                try {
                    map = JsonSerializationWrapper.fromJsonStream(is, Map.class);
                } catch (ArrayIndexOutOfBoundsException e) {
                    // The bad cache file is deleted and map stays null. This same call then falls
                    // through to the full data and rewrites the file.
                    FlipboardUsageManager.logEvent(UsageEvent.EventAction.unwanted, "loadDynamicStrings_parseFLObject_ArrayIndexOutOfBoundsException");
                    stringsFile.delete();
                }
            }
            // Lookup order is the full locale, then the resolved fallback, then "zh-Hans" in China
            // or "en" elsewhere, then an empty map.
            if (map == null) {
                String key;
                FlipboardManager.log.warn("Have to load all languages this time");
                map = JsonSerializationWrapper.fromJsonBytes(data, Map.class);
                if (map != null) {
                    if (map.containsKey(country)) {
                        map = JavaUtil.getMap(map, country);
                    } else if (map.containsKey(fallback)) {
                        map = JavaUtil.getMap(map, fallback);
                    } else {
                        if (FlipboardManager.isChina) {
                            key = "zh-Hans";
                        } else {
                            key = "en";
                        }
                        if (map.containsKey(key)) {
                            map = JavaUtil.getMap(map, key);
                        } else {
                            Log.mainLog.warn("unable to find dynamic strings for %s: keys=%s", fallback, map.keySet());
                            map = new ArrayMap();
                        }
                    }
                    // Also written when the map is empty, so later local loads get the empty map
                    // without warning again.
                    new FlipboardManager$29$1(this, "write-localized-dynamicstrings", map, stringsFile).start();
                }
            }
            // Null when neither the cache file nor the raw data parsed.
            this.manager.dynamicStrings = map;
            FlipboardManager.log.debug("Loading strings took %s ms", Long.valueOf(System.currentTimeMillis() - startTime));
        } catch (IOException e) {
            FlipboardManager.log.warn("failed to parse dynamicStrings.json: %-E", e);
            // Logged here but rethrown, so the caller still sees the failure.
            throw e;
        }
    }

    @Override
    public final void onLoadFailed(String message) {
        FlipboardManager.log.warn("fail loading dynamicStrings: %s", message);
    }

    @Override
    public final void onMaintenance(String message) {
        FlipboardManager.log.warn("fail loading dynamicStrings, maintenance: %s", message);
    }
}
