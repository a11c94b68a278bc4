package flipboard.model;

import flipboard.json.JsonSerializable;

import java.util.List;

/**
 * A first-launch section inserted at index on devices that meet the conditions.
 */
public class ConditionalSection extends JsonSerializable {
    public int index;
    public FirstRunSection section;
    public Conditions conditions;

    /**
     * Device filters. A null list is not tested; a match in any tested list is enough.
     */
    public static class Conditions extends JsonSerializable {
        /** Build.MODEL values. */
        public List<String> devices;
        /** Build.BRAND values. */
        public List<String> brands;
        /** Locales in the "en_US" form. */
        public List<String> locales;
        /** Build.MANUFACTURER values. */
        public List<String> manufacturers;
    }
}
