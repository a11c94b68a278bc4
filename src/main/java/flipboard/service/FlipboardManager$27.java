package flipboard.service;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.GenericFragmentActivity;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.ConfigSetting;
import flipboard.toolbox.JavaUtil;
import flipboard.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import rx.Observable;
import rx.schedulers.Schedulers;

/** Callback from the local cache (RemoteWatchedFile) after the config file is loaded. */
class FlipboardManager$27 implements RemoteWatchedFile.Observer {
    final FlipboardManager manager;

    FlipboardManager$27(FlipboardManager flipboardManager) {
        this.manager = flipboardManager;
    }

    @Override
    public final void onFileLoaded(String id, byte[] data, boolean remoteFetched) throws IOException {
        boolean loadCachedFile;
        // Any successful delivery clears the maintenance flag, so an earlier onMaintenance does
        // not stay set.
        this.manager.configMaintenance = false;
        // The processed copy sits beside the watched file, e.g. "/data/config.json" becomes
        // "/data/config.json_processed".
        String processedFilename = this.manager.remoteFiles.get(id).file.getAbsolutePath() + "_processed";
        File processedConfigFile = new File(processedFilename);
        // The processed copy is only used for local loads. A fresh server download is always
        // reprocessed so an old processed copy cannot hide it.
        if (!remoteFetched && processedConfigFile.exists()) {
            loadCachedFile = true;
        } else {
            loadCachedFile = false;
        }
        if (loadCachedFile) {
            this.manager.configSettings = JsonSerializationWrapper.fromJsonFile(processedConfigFile, ConfigSetting.class);
        }
        // Also covers a processed copy that exists but parses to null.
        if (!loadCachedFile || this.manager.configSettings == null) {
            Map config = JsonSerializationWrapper.fromJsonBytes(data, Map.class);
            if (config == null) {
                throw new IOException("Invalid config.json");
            }
            // Overlays apply in order: idiom, then the china variant, then the store. Each putAll
            // overwrites earlier values for the same key. The container key is removed only when a
            // matching entry was found.
            if (config.containsKey("idioms")) {
                Map idioms = JavaUtil.getMap(config, "idioms");
                if (idioms.containsKey(this.manager.idiom)) {
                    config.putAll(JavaUtil.getMap(idioms, this.manager.idiom));
                    config.remove("idioms");
                }
            }
            if (FlipboardManager.isChina && config.containsKey("variants")) {
                Map variants = JavaUtil.getMap(config, "variants");
                if (variants.containsKey("china")) {
                    config.putAll(JavaUtil.getMap(variants, "china"));
                    config.remove("variants");
                }
            }
            String store = null;
            if (FlipboardManager.isKindle) {
                store = "kindle";
            } else if (FlipboardManager.isNook) {
                store = "nook";
            }
            // The store overlay is looked up under the literal key "stores." + store, e.g.
            // "stores.kindle", and then the "stores" key is removed.
            if (store != null && config.containsKey("stores." + store)) {
                config.putAll(JavaUtil.getMap(config, "stores." + store));
                config.remove("stores");
            }
            // The merged map goes through JSON again so it can be bound to ConfigSetting.
            this.manager.configSettings = JsonSerializationWrapper.fromJson(JsonSerializationWrapper.toJson(config), ConfigSetting.class);
            Observable.just(processedConfigFile).subscribeOn(Schedulers.io()).doOnNext(new FlipboardManager$27$2(this, processedConfigFile)).subscribe(new FlipboardManager$27$1(this));
        }
        // Set on both paths and before onUserLoaded, so user loading sees configSettings in place.
        this.manager.configLoaded = true;
        if (this.manager.user != null && this.manager.user.isLoggedIn()) {
            this.manager.onUserLoaded(this.manager.user);
        }
        FlipboardActivity currentActivity = this.manager.currentActivity;
        // Type 18 is the verify screen. This check keeps the screen from being launched on top of
        // itself.
        if (this.manager.checkVerification && !FlipboardManager.isVerified() && currentActivity != null && currentActivity.getIntent().getIntExtra("generic_fragment_type", -1) != 18) {
            this.manager.startVerification();
            currentActivity.startActivity(GenericFragmentActivity.createIntent(currentActivity, "Verify", 18, currentActivity.getScreenName()));
        }
    }

    @Override
    public final void onLoadFailed(String message) {
        this.manager.configMaintenance = false;
        Log.mainLog.warn("fail loading config: %s", message);
    }

    @Override
    public final void onMaintenance(String message) {
        this.manager.configMaintenance = true;
        Log.mainLog.warn("fail loading config, maintenance: %s", message);
    }
}
