package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * A condition of a hint. The app reads none of its keys.
 */
public class ConfigHints$Condition extends JsonSerializable {
}
