package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * A count shown for a profile or topic, e.g. the number of articles. value is the display form,
 * raw the unformatted number.
 */
public class Metric extends JsonSerializable {
    public String type;
    public String displayName;
    public String value;
    public int raw;
}
