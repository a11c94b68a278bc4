package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * One edition of the content guide, for a language and locale. currentEdition marks the one in use.
 */
public class ConfigEdition extends JsonSerializable {
    public String displayName;
    public String language;
    public String locale;
    public boolean currentEdition;
}
