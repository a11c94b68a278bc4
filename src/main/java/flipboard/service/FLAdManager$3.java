/*
 * Receives the result of an impression request: success is ignored and failure is logged.
 */
package flipboard.service;

final class FLAdManager$3 implements Flap$TypedResultObserver {
    FLAdManager$3() {
    }

    @Override
    public void onSuccess(Object result) {
    }

    @Override
    public void onFailure(String errorMessage) {
        FLAdManager.log.error("IMPRESSION FAIL %s", errorMessage);
    }
}
