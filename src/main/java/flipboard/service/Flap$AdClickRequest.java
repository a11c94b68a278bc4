/*
 * Reports an ad click to the ad server: sendClick stores the click value, timestamp and observer
 * and executes, buildUrl supplies the /click URL to the retry base class, and the success and
 * error hooks forward results to the observer unchanged.
 */
package flipboard.service;

import flipboard.model.FlintObject;

class Flap$AdClickRequest extends Flap$RetryRequest {
    private long clickTimestamp;
    private String clickValue;
    Flap$TypedResultObserver<FlintObject> observer;
    final Flap flap;

    Flap$AdClickRequest(Flap flap, User user) {
        super(flap, user, true);
        this.flap = flap;
    }

    public final Flap$AdClickRequest sendClick(String clickValue, long clickTimestamp, Flap$TypedResultObserver<FlintObject> observer) {
        this.clickValue = clickValue;
        this.clickTimestamp = clickTimestamp;
        this.observer = observer;

        super.execute();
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
        // A null clickValue is left out of the query; the boxed timestamp is always sent, e.g. 0
        // gives click_timestamp=0.
        return flap.buildAdUrl("/click", user,
                "click_value", clickValue,
                "click_timestamp", clickTimestamp);
    }
}
