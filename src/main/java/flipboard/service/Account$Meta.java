package flipboard.service;

import flipboard.json.JsonSerializable;

import java.util.Map;

/**
 * Client-side data of an account, kept in the metaData column of its row.
 */
public class Account$Meta extends JsonSerializable {
    /**
     * The share targets last chosen for this account, by target id.
     */
    public Map<String, Object> selectedShareTargets;

    /**
     * transient keeps the flag out of the stored JSON, so a loaded Meta starts unmodified.
     */
    transient boolean modified;
}
