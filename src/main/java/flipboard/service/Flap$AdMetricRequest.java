/*
 * Reports an ad metric, a value with a duration and timestamp, to the ad server's /metric
 * endpoint: sendMetric stores the fields and observer and executes, buildUrl encodes them, and the
 * success and error hooks relay results to the observer.
 */
package flipboard.service;

import flipboard.model.FlintObject;

class Flap$AdMetricRequest extends Flap$RetryRequest {
    private String metricValue;
    private long metricDuration;
    private long metricTimestamp;
    Flap$TypedResultObserver<FlintObject> observer;
    final Flap flap;

    Flap$AdMetricRequest(Flap flap, User user) {
        super(flap, user, true);
        this.flap = flap;
    }

    public final Flap$AdMetricRequest sendMetric(String metricValue, long metricDuration, long metricTimestamp, Flap$TypedResultObserver<FlintObject> observer) {
        this.metricValue = metricValue;
        this.metricDuration = metricDuration;
        this.metricTimestamp = metricTimestamp;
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
        // Both longs are always appended, so a zero duration still sends metric_duration=0; only a
        // null metricValue is dropped.
        return flap.buildAdUrl("/metric", user,
                "metric_value", metricValue,
                "metric_duration", metricDuration,
                "metric_timestamp", metricTimestamp);
    }
}
