/*
 * Receives the result of an ad click request: success is ignored and failure is logged as a
 * warning.
 */
package flipboard.service;

final class FLAdManager$5 implements Flap$TypedResultObserver {
    FLAdManager$5() {
    }

    @Override
    public void onSuccess(Object result) {
    }

    @Override
    public void onFailure(String errorMessage) {
        FLAdManager.log.warn("ad click request failed with error: %s", errorMessage);
    }
}
