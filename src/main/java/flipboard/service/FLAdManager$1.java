package flipboard.service;

import flipboard.app.FlipboardApplication;
import flipboard.util.Load;

import java.util.Collection;

/**
 * Prefetches the images of the ads on pages the user jumped over, since going back shows them.
 */
class FLAdManager$1 implements Runnable {
    final FLAdManager manager;
    final Collection<FLAdManager$AdAsset> assets;

    FLAdManager$1(FLAdManager manager, Collection<FLAdManager$AdAsset> assets) {
        this.manager = manager;
        this.assets = assets;
    }

    @Override
    public final void run() {
        for (FLAdManager$AdAsset adAsset : assets) {
            if (adAsset.asset != null && adAsset.asset.url != null) {
                FLAdManager.log.debug("prefetching skipped ad asset %s", adAsset.asset.url);
                Load.createLoader(FlipboardApplication.instance).load(adAsset.asset.url).prefetch();
            }
        }
    }
}
