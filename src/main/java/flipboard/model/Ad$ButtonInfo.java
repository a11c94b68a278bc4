package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * The call-to-action button of an ad, as sent by the ad server.
 */
public class Ad$ButtonInfo extends JsonSerializable {
}
