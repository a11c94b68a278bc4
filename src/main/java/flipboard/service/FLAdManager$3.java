package flipboard.service;

/**
 * Impression results are ignored; failures are only logged.
 */
final class FLAdManager$3 implements Flap$TypedResultObserver {
    FLAdManager$3() {
    }

    @Override
    public void onResult(Object result) {
    }

    @Override
    public void onError(String errorMessage) {
        FLAdManager.log.error("IMPRESSION FAIL %s", errorMessage);
    }
}
