package flipboard.service;

/**
 * Metric results are ignored; failures are only logged.
 */
final class FLAdManager$4 implements Flap$TypedResultObserver {
    FLAdManager$4() {
    }

    @Override
    public void onResult(Object result) {
    }

    @Override
    public void onError(String errorMessage) {
        FLAdManager.log.error("IMPRESSION FAIL %s", errorMessage);
    }
}
