package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * The metric to report to the ad server for each action taken on a native ad.
 */
public class AdNativeImpressionValues extends JsonSerializable {
    public String like;
    public String comment;
    public String share;
    public String flip;
}
