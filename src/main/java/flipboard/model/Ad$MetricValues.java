package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * Metric values of an ad's video, as sent by the ad server.
 */
public class Ad$MetricValues extends JsonSerializable {
}
