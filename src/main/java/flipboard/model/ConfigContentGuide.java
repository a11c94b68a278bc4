package flipboard.model;

import flipboard.json.JsonSerializable;

import java.util.List;

/**
 * Root of contentGuide.json: the folders of the content guide and the editions it comes in.
 */
public class ConfigContentGuide extends JsonSerializable {
    public List<ConfigFolder> sections;
    public List<ConfigEdition> editions;
}
