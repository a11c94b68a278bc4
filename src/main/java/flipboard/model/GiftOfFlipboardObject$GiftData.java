package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * Section reference data stored as the gift's original.
 */
public class GiftOfFlipboardObject$GiftData extends JsonSerializable {
    public String remoteid;
    public String type;
    public String service;
    public String sectionTitle;
}
