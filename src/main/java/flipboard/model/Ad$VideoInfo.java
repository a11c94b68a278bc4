/*
 * Holds the video details of an ad: its URL, click tracking, metric values and orientation.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

import java.util.List;

public class Ad$VideoInfo extends JsonSerializable {

    public String url;
    public List<String> clickTrackingUrls;
    public Ad$MetricValues metric_values;
    public String clickValue;
    public boolean vertical;

}
