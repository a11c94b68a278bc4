/*
 * Sends an ad impression event to the ad server: sendImpression stores the value, event name,
 * timestamp and observer, executes, then logs the event. buildUrl turns the stored fields into
 * /impression query parameters, and the two hooks pass results or error text to the observer.
 */
package flipboard.service;

import flipboard.model.FlintObject;

class Flap$AdImpressionRequest extends Flap$RetryRequest {
    private String impressionEvent;
    private long impressionTimestamp;
    private String impressionValue;
    Flap$TypedResultObserver<FlintObject> observer;
    final Flap flap;

    Flap$AdImpressionRequest(Flap flap, User user) {
        super(flap, user, true);
        this.flap = flap;
    }

    public final Flap$AdImpressionRequest sendImpression(String impressionValue, String impressionEvent, long impressionTimestamp, Flap$TypedResultObserver<FlintObject> observer) {
        this.impressionValue = impressionValue;
        this.impressionEvent = impressionEvent;
        this.impressionTimestamp = impressionTimestamp;
        this.observer = observer;

        super.execute();
        FLAdManager.log.debug("impression: %s", impressionEvent);
        return this;
    }

    @Override
    protected final void onSuccess(FlintObject result) {
        observer.onSuccess(result);
    }

    @Override
    protected final void onError(String error) {
        observer.onFailure(error);
    }

    @Override
    protected final String buildUrl() {
        // Null strings are skipped by appendParams while the long timestamp is always sent; the
        // fields must be set before execute because this method reads them.
        return flap.buildAdUrl("/impression", user,
                "impression_value", impressionValue,
                "impression_event", impressionEvent,
                "impression_timestamp", impressionTimestamp);
    }
}
