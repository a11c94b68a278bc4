/*
 * Receives the result of an ad metric request: success is ignored and failure is logged.
 */
package flipboard.service;

final class FLAdManager$4 implements Flap$TypedResultObserver {
    FLAdManager$4() {
    }

    @Override
    public void onSuccess(Object result) {
    }

    @Override
    public void onFailure(String errorMessage) {
        FLAdManager.log.error("IMPRESSION FAIL %s", errorMessage);
    }
}
