/*
 * Removes the URL's entry from Load.pendingObservables and logs how many remain, holding the
 * Load.movieCache monitor, the same lock taken when the movie cache is written.
 */
package flipboard.util;

import rx.functions.Action0;

class Load$CompleteLoader$5 implements Action0 {
    final Load$CompleteLoader loader;
    final String url;

    Load$CompleteLoader$5(Load$CompleteLoader loader, String url) {
        this.loader = loader;
        this.url = url;
    }

    @Override
    public void call() {
        synchronized (Load.movieCache) {
            Load.pendingObservables.remove(this.url);
            Load.gifLog.debug("Unsubscribed, removing observable, for url: %s, %d left", this.url, Integer.valueOf(Load.pendingObservables.size()));
        }
    }
}
