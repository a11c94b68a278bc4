package flipboard.model;

import flipboard.json.JsonSerializable;

import java.util.List;

/**
 * The publisher magazines offered during first launch, with the title of their row.
 */
public class FirstLaunchPublisherMagazines extends JsonSerializable {
    public String title;
    public List<Magazine> magazines;
}
